// Stand-in for the Baidu map SDK's route search (stubs/, see README): one straight route line, answered on the main thread.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class RoutePlanResult extends SearchResult {
	List<RouteLine> routeLines;

	public List<RouteLine> getRouteLines() {
		return routeLines;
	}
}
