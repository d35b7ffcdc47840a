// Stand-in for the Baidu map SDK (com.baidu.mapapi): the options of a line (its points, width,
// colour, z-index). As in the SDK, a line needs at least two points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
	private List<LatLng> points;
	private int width = 5;
	private int color = 0xFF000000;
	private int zIndex;

	public PolylineOptions points(List<LatLng> points) {
		if (points == null) {
			throw new IllegalArgumentException("points list can not be null");
		}
		if (points.size() < 2) {
			throw new IllegalArgumentException("points count can not less than 2");
		}
		if (points.contains(null)) {
			throw new IllegalArgumentException("points list can not contains null");
		}
		this.points = Collections.unmodifiableList(new ArrayList<LatLng>(points));
		return this;
	}

	public PolylineOptions width(int width) {
		if (width > 0) {
			this.width = width;
		}
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	@Override
	Overlay createOverlay() {
		if (points == null) {
			throw new IllegalStateException("when you add polyline, you must at least supply 2 points");
		}
		Polyline polyline = new Polyline();
		polyline.points = points;
		polyline.width = width;
		polyline.color = color;
		polyline.zIndex = zIndex;
		return polyline;
	}
}
