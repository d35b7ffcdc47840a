// Stand-in for the Baidu map SDK (com.baidu.mapapi): makes the MapStatusUpdate values that
// BaiduMap applies (change zoom, centre on a point at a zoom, a whole status, fit a bounds).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

	private MapStatusUpdateFactory() {
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(MapStatusUpdate.ZOOM_TO, null, zoom, null, null);
	}

	public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new MapStatusUpdate(MapStatusUpdate.NEW_LATLNG_ZOOM, latLng, zoom, null, null);
	}

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		if (status == null) {
			throw new IllegalArgumentException("MapStatus can not be null");
		}
		return new MapStatusUpdate(MapStatusUpdate.NEW_MAP_STATUS, null, 0, status, null);
	}

	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		if (bounds == null) {
			throw new IllegalArgumentException("LatLngBounds can not be null");
		}
		return new MapStatusUpdate(MapStatusUpdate.NEW_LATLNG_BOUNDS, null, 0, null, bounds);
	}
}
