// Stand-in for the Baidu map SDK's route search (stubs/, see README): one straight route line, answered on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Arrays;
import java.util.Collections;

public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = plan(new WalkingRouteResult(), option);
		return handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onGetWalkingRouteResult(result);
			}
		});
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = plan(new DrivingRouteResult(), option);
		return handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onGetDrivingRouteResult(result);
			}
		});
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		final TransitRouteResult result = plan(new TransitRouteResult(), option);
		return handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onGetTransitRouteResult(result);
			}
		});
	}

	/** No answer reaches the listener after this. */
	public void destroy() {
		listener = null;
	}

	/** One straight line from the start to the end; none when both are the same point. */
	private static <R extends RoutePlanResult> R plan(R result, RoutePlanOption<?> option) {
		LatLng from = option.from.location, to = option.to.location;
		if (from.latitude == to.latitude && from.longitude == to.longitude) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.error = SearchResult.ERRORNO.NO_ERROR;
			result.routeLines = Collections.singletonList(new RouteLine(Arrays.asList(from, to)));
		}
		return result;
	}
}
