/*
 * Adds nothing to RouteOverlay; only its class sets this route kind apart.
 */
package com.xp.overlayutil;

import com.baidu.mapapi.map.BaiduMap;

public class DrivingRouteOverlay extends RouteOverlay {

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}
}
