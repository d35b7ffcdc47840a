// Stand-in for the Baidu map SDK (com.baidu.mapapi): how the "my location" layer is shown
// (mode, whether the direction is drawn, the marker image); BaiduMap keeps the one it is given.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public final LocationMode locationMode;
	public final boolean enableDirection;
	public final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode == null ? LocationMode.NORMAL : mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}

	/**
	 * Only NORMAL is defined here; the SDK's LocationMode also has FOLLOWING and COMPASS.
	 */
	public enum LocationMode {
		NORMAL
	}
}
