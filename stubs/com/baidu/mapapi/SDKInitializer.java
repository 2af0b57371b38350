// Stand-in for the Baidu map SDK (stubs/, see README): a plain model that keeps what the app gives it.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/** The stand-in has no engine to load. */
	public static void initialize(Context context) {
	}
}
