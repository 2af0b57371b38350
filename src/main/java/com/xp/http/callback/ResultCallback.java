/*
 * Base for request callbacks; subclasses should name T directly, because OkHttpRequest.post reads
 * T from the subclass's generic superclass to choose the JSON parse type, while onBefore and
 * onAfter default to doing nothing.
 */
package com.xp.http.callback;

import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * Callbacks of one request, all on the main thread: onBefore, then onResponse or onError, then
 * onAfter. T, the subclass's type argument, is the type the JSON answer is parsed into.
 */
public abstract class ResultCallback<T> {

	public void onBefore(Request request) {
	}

	public void onAfter() {
	}

	public abstract void onResponse(T response);

	public abstract void onError(Request request, Exception e);

	public abstract void onError(Map<String, String> map);
}
