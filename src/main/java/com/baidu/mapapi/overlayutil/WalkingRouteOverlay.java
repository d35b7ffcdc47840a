/*
 * Turns one WalkingRouteLine into overlay options for OverlayManager. setData only stores the
 * route; getOverlayOptions, called from addToMap, builds one polyline from the start node through
 * every step's way points to the terminal node, plus start and end markers. The markers appear
 * only when a subclass returns icons from getStartMarker and getTerminalMarker. onMarkerClick
 * claims a click only for markers this overlay added.
 */
package com.baidu.mapapi.overlayutil;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上画一条步行路线：起点经各段的途经点到终点连成一条折线；
 * 起点、终点的标记图标由子类的 getStartMarker()/getTerminalMarker() 给出，返回 null 时不加该标记
 * （本应用没有自带起终点图标，地图也不接受没有图标的标记）。
 */
public class WalkingRouteOverlay extends OverlayManager {
	/** 路线颜色：半透明蓝 */
	private static final int LINE_COLOR = Color.argb(178, 0, 120, 255);
	private static final int LINE_WIDTH = 10;

	private WalkingRouteLine mRouteLine;

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	/**
	 * 设置要画的路线
	 */
	public void setData(WalkingRouteLine line) {
		// The new route reaches the map only on the next addToMap; the overlays already drawn stay
		// until then.
		mRouteLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		// With no route set, the empty list makes addToMap simply clear the route that was drawn
		// before.
		if (mRouteLine == null) {
			return options;
		}
		LatLng start = locationOf(mRouteLine.getStarting());
		LatLng terminal = locationOf(mRouteLine.getTerminal());
		// 折线：起点、各段途经点、终点（相邻的重复点只留一个）
		List<LatLng> points = new ArrayList<LatLng>();
		addPoint(points, start);
		if (mRouteLine.getAllStep() != null) {
			for (WalkingRouteLine.WalkingStep step : mRouteLine.getAllStep()) {
				if (step.getWayPoints() != null) {
					for (LatLng point : step.getWayPoints()) {
						addPoint(points, point);
					}
				}
			}
		}
		addPoint(points, terminal);
		// A polyline needs at least two points. For example, a route whose start, way points and
		// terminal all lie on one spot collapses to a single point after addPoint drops the
		// repeats, so no line is drawn and only the markers can appear.
		if (points.size() >= 2) {
			// zIndex 0 here and 10 on the markers keeps the start and end markers drawn above the
			// line.
			options.add(new PolylineOptions().points(points).width(LINE_WIDTH).color(LINE_COLOR).zIndex(0));
		}
		BitmapDescriptor startIcon = getStartMarker();
		if (start != null && startIcon != null) {
			options.add(new MarkerOptions().position(start).icon(startIcon).zIndex(10));
		}
		BitmapDescriptor terminalIcon = getTerminalMarker();
		if (terminal != null && terminalIcon != null) {
			options.add(new MarkerOptions().position(terminal).icon(terminalIcon).zIndex(10));
		}
		return options;
	}

	/**
	 * 起点图标，子类覆盖；null 表示不加起点标记
	 */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/**
	 * 终点图标，子类覆盖；null 表示不加终点标记
	 */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	/**
	 * 本路线的标记被点击时算作已处理，其余标记不管
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// mOverlayList holds the Overlay objects that addOverlay returned. A marker added by any
		// other manager is not in the list, so false leaves its click to other listeners.
		return mOverlayList.contains(marker);
	}

	private static LatLng locationOf(RouteNode node) {
		return node == null ? null : node.getLocation();
	}

	private static void addPoint(List<LatLng> points, LatLng point) {
		if (point == null) {
			return;
		}
		// Only the last point is compared, so a point that comes back later, as on a route that
		// loops, is kept. The comparison uses exact double equality, so points that differ only
		// slightly both stay.
		if (!points.isEmpty()) {
			LatLng last = points.get(points.size() - 1);
			if (last.latitude == point.latitude && last.longitude == point.longitude) {
				return;
			}
		}
		points.add(point);
	}
}
