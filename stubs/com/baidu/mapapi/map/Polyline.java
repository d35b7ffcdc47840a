// Stand-in for the Baidu map SDK (com.baidu.mapapi): a line on the map through the points of its
// PolylineOptions, with its width and colour (nothing is drawn).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
	List<LatLng> points;
	int width;
	int color;

	Polyline() {
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
