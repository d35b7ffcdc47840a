// Stand-in for the Baidu map SDK (com.baidu.mapapi): the options of a circle (centre, radius in
// metres, fill colour, z-index). As in the SDK, a circle needs a centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class CircleOptions extends OverlayOptions {
	private LatLng center;
	private int radius;
	private int fillColor = 0xFF000000;
	private int zIndex;

	public CircleOptions center(LatLng center) {
		if (center == null) {
			throw new IllegalArgumentException("circle center can not be null");
		}
		this.center = center;
		return this;
	}

	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions fillColor(int color) {
		this.fillColor = color;
		return this;
	}

	public CircleOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	@Override
	Overlay createOverlay() {
		if (center == null) {
			throw new IllegalStateException("when you add circle, you must at least supply the center");
		}
		Circle circle = new Circle();
		circle.center = center;
		circle.radius = radius;
		circle.fillColor = fillColor;
		circle.zIndex = zIndex;
		return circle;
	}
}
