// Stand-in for the Baidu map SDK (com.baidu.mapapi): a circle on the map with the centre, radius
// (metres) and fill colour of its CircleOptions (nothing is drawn).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Circle extends Overlay {
	LatLng center;
	int radius;
	int fillColor;

	Circle() {
	}

	public LatLng getCenter() {
		return center;
	}

	public int getRadius() {
		return radius;
	}
}
