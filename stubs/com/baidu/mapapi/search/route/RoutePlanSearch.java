// Stand-in for the Baidu map SDK (com.baidu.mapapi): route search. There is no road network here:
// walkingSearch answers on the main looper, through the listener set at the time of the answer,
// with one route line going straight from the start point to the end point (one step whose way
// points are the two points), error NO_ERROR; when the start or end has no point it answers
// RESULT_NOT_FOUND with no lines. After destroy() it accepts no request.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
	private OnGetRoutePlanResultListener listener;
	private boolean destroyed;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		if (option == null || option.mFrom == null || option.mTo == null) {
			throw new IllegalArgumentException("option or from or to can not be null");
		}
		if (destroyed) {
			return false;
		}
		LatLng start = option.mFrom.getLocation();
		LatLng end = option.mTo.getLocation();
		final WalkingRouteResult result;
		if (start == null || end == null) {
			result = new WalkingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		} else {
			WalkingRouteLine.WalkingStep step = new WalkingRouteLine.WalkingStep();
			List<LatLng> wayPoints = new ArrayList<LatLng>();
			wayPoints.add(start);
			wayPoints.add(end);
			step.setWayPoints(wayPoints);
			List<WalkingRouteLine.WalkingStep> steps = new ArrayList<WalkingRouteLine.WalkingStep>();
			steps.add(step);
			WalkingRouteLine line = new WalkingRouteLine();
			line.setStarting(RouteNode.location(start));
			line.setTerminal(RouteNode.location(end));
			line.setSteps(steps);
			result = new WalkingRouteResult(SearchResult.ERRORNO.NO_ERROR, Collections.singletonList(line));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
