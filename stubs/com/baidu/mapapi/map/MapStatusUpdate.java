// Stand-in for the Baidu map SDK (com.baidu.mapapi): a change of the map status, made by
// MapStatusUpdateFactory and applied by BaiduMap.setMapStatus / animateMapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
	static final int ZOOM_TO = 1;
	static final int NEW_LATLNG_ZOOM = 2;
	static final int NEW_MAP_STATUS = 3;
	static final int NEW_LATLNG_BOUNDS = 4;

	private final int kind;
	private final LatLng target;
	private final float zoom;
	private final MapStatus status;
	private final LatLngBounds bounds;

	MapStatusUpdate(int kind, LatLng target, float zoom, MapStatus status, LatLngBounds bounds) {
		this.kind = kind;
		this.target = target;
		this.zoom = zoom;
		this.status = status;
		this.bounds = bounds;
	}

	/** 把本次变化作用到当前状态上；width、height 为地图控件的像素大小（未布局时为 0） */
	MapStatus applyTo(MapStatus current, int width, int height) {
		switch (kind) {
			case ZOOM_TO:
				return new MapStatus(current.target, zoom);
			case NEW_LATLNG_ZOOM:
				return new MapStatus(target, zoom);
			case NEW_MAP_STATUS:
				return status;
			case NEW_LATLNG_BOUNDS:
				return new MapStatus(bounds.getCenter(), zoomToFit(current.zoom, width, height));
			default:
				throw new IllegalStateException("unknown MapStatusUpdate " + kind);
		}
	}

	/** 能把整个范围放进控件的最大级别；控件未布局或范围只是一个点时保持当前级别 */
	private float zoomToFit(float currentZoom, int width, int height) {
		double spanX = Projection.worldX(bounds.northeast.longitude, 0) - Projection.worldX(bounds.southwest.longitude, 0);
		double spanY = Projection.worldY(bounds.southwest.latitude, 0) - Projection.worldY(bounds.northeast.latitude, 0);
		if (width <= 0 || height <= 0 || (spanX <= 0 && spanY <= 0)) {
			return currentZoom;
		}
		double scale = Double.MAX_VALUE;
		if (spanX > 0) {
			scale = Math.min(scale, width / spanX);
		}
		if (spanY > 0) {
			scale = Math.min(scale, height / spanY);
		}
		float fit = (float) (Math.log(scale) / Math.log(2));
		return Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, fit));
	}
}
