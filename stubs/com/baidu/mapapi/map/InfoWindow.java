// Stand-in for the Baidu map SDK (stubs/, see README): a plain model that keeps what the app gives it.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	public final View view;

	/** The view is shown centred over the map view, so position and offset are not kept. */
	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
	}
}
