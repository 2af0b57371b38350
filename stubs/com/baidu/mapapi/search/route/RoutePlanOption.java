// Stand-in for the Baidu map SDK's route search (stubs/, see README): one straight route line, answered on the main thread.
package com.baidu.mapapi.search.route;

public abstract class RoutePlanOption<T extends RoutePlanOption<T>> {
	PlanNode from;
	PlanNode to;

	@SuppressWarnings("unchecked")
	public T from(PlanNode node) {
		from = node;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T to(PlanNode node) {
		to = node;
		return (T) this;
	}
}
