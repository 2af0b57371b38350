/*
 * Lazily creates one manager under a class lock, so every caller of getInstance shares the same
 * OkHttpClient and with it one dispatcher of calls.
 */
package com.xp.http;

import com.squareup.okhttp.OkHttpClient;

/**
 * Holds the one OkHttpClient that every request of the app goes through.
 */
public class OkHttpClientManager {
	private static OkHttpClientManager mInstance;
	private final OkHttpClient mOkHttpClient = new OkHttpClient();

	public static synchronized OkHttpClientManager getInstance() {
		if (mInstance == null) {
			mInstance = new OkHttpClientManager();
		}
		return mInstance;
	}

	public OkHttpClient getOkHttpClient() {
		return mOkHttpClient;
	}
}
