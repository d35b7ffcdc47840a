// Stand-in for the Baidu map SDK (com.baidu.mapapi): a marker on the map; it keeps the position,
// icon and anchor of the MarkerOptions it was made from.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	LatLng position;
	BitmapDescriptor icon;
	float anchorX;
	float anchorY;

	Marker() {
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
