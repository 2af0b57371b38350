// Stand-in for the Baidu map SDK (stubs/, see README): a plain model that keeps what the app gives it.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

	/** The stand-in draws no markers, so the image is not loaded. */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
