package com.xp.overlayutil;

import com.baidu.mapapi.map.BaiduMap;

/**
 * Adds nothing to RouteOverlay; only its class sets this route kind apart.
 */
public class TransitRouteOverlay extends RouteOverlay {

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}
}
