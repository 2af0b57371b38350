// Stand-in for the Baidu map SDK's route search (stubs/, see README): one straight route line, answered on the main thread.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Holds only points, with no steps, distance or duration as Baidu's route line has.
 */
public class RouteLine {
	public final List<LatLng> points;

	public RouteLine(List<LatLng> points) {
		this.points = points;
	}
}
