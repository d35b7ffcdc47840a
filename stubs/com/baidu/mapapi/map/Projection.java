// Stand-in for the Baidu map SDK (com.baidu.mapapi): converts between map points and pixels of
// the map view, with a spherical Mercator projection (256 px world at zoom 0, doubling at each
// level) centred on the current map status (target at the middle of the view; no target yet
// counts as 0,0).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
	private static final double MAX_LATITUDE = 85.05112878;

	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	public Point toScreenLocation(LatLng latLng) {
		MapStatus status = map.getMapStatus();
		double cx = worldX(targetLongitude(status), status.zoom);
		double cy = worldY(targetLatitude(status), status.zoom);
		double x = worldX(latLng.longitude, status.zoom) - cx + map.getViewWidth() / 2.0;
		double y = worldY(latLng.latitude, status.zoom) - cy + map.getViewHeight() / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		MapStatus status = map.getMapStatus();
		double x = point.x - map.getViewWidth() / 2.0 + worldX(targetLongitude(status), status.zoom);
		double y = point.y - map.getViewHeight() / 2.0 + worldY(targetLatitude(status), status.zoom);
		double size = worldSize(status.zoom);
		double longitude = x / size * 360.0 - 180.0;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
		return new LatLng(latitude, longitude);
	}

	private static double targetLatitude(MapStatus status) {
		return status.target == null ? 0 : status.target.latitude;
	}

	private static double targetLongitude(MapStatus status) {
		return status.target == null ? 0 : status.target.longitude;
	}

	static double worldSize(float zoom) {
		return 256.0 * Math.pow(2, zoom);
	}

	static double worldX(double longitude, float zoom) {
		return (longitude + 180.0) / 360.0 * worldSize(zoom);
	}

	static double worldY(double latitude, float zoom) {
		double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * worldSize(zoom);
	}
}
