// Stand-in for the Baidu map SDK (com.baidu.mapapi): a walking route (start, terminal, steps).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

	/** 步行路线的一段 */
	public static class WalkingStep extends RouteStep {
	}
}
