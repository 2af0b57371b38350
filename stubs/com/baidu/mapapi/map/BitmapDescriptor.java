// Stand-in for the Baidu map SDK (stubs/, see README): a plain model that keeps what the app gives it.
package com.baidu.mapapi.map;

/**
 * Wraps no bitmap, unlike the Baidu class.
 */
public final class BitmapDescriptor {
}
