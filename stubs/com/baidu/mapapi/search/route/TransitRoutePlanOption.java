// Stand-in for the Baidu map SDK's route search (stubs/, see README): one straight route line, answered on the main thread.
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption extends RoutePlanOption<TransitRoutePlanOption> {
	/** The stand-in's line is straight, so the city is not kept. */
	public TransitRoutePlanOption city(String city) {
		return this;
	}
}
