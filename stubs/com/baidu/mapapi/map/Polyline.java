// Stand-in for the Baidu map SDK (stubs/, see README): a plain model that keeps what the app gives it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
	public final List<LatLng> points;

	Polyline(List<LatLng> points) {
		this.points = points;
	}
}
