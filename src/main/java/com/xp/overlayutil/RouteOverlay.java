/*
 * Keeps the points of the RouteLine given to setData and draws them on the BaiduMap passed in:
 * addToMap adds a start marker, an end marker and a polyline, in that order, and zoomToSpan frames
 * them. setData must come first, as both read points.
 */
package com.xp.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.xp.bicycle.R;

import java.util.List;

/**
 * Draws one route line: a marker at its start, one at its end and a line through its points.
 */
public class RouteOverlay implements BaiduMap.OnMarkerClickListener {
	private final BaiduMap mBaiduMap;
	private List<LatLng> points;

	public RouteOverlay(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public void setData(RouteLine routeLine) {
		points = routeLine.points;
	}

	public void addToMap() {
		// Needs at least one point; with a single point both markers sit on it.
		mBaiduMap.addOverlay(new MarkerOptions().position(points.get(0))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location)));
		mBaiduMap.addOverlay(new MarkerOptions().position(points.get(points.size() - 1))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.rent_bike_icon)));
		mBaiduMap.addOverlay(new PolylineOptions().points(points));
	}

	/** Centres the map on the route's points and zooms so that their larger span fits. */
	public void zoomToSpan() {
		// The extremes start inverted so that the first point sets all four; an empty list leaves
		// them so and ends centred on 0,0 at zoom 21.
		double north = -90, south = 90, east = -180, west = 180;
		for (LatLng point : points) {
			north = Math.max(north, point.latitude);
			south = Math.min(south, point.latitude);
			east = Math.max(east, point.longitude);
			west = Math.min(west, point.longitude);
		}
		// The floor keeps 360 / span finite when every point is the same.
		double span = Math.max(Math.max(north - south, east - west), 0.0001);
		// Zoom is log2 of how many times the span fits into 360 degrees, capped at 21: a span of
		// 0.012 gives log2(30000), about 14.87.
		float zoom = (float) Math.min(21, Math.log(360 / span) / Math.log(2));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
				.target(new LatLng((north + south) / 2, (east + west) / 2)).zoom(zoom).build()));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
