// Stand-in for the Baidu map SDK (com.baidu.mapapi): a pop-up view shown over the map at a point
// (with a vertical pixel offset). BaiduMap.showInfoWindow puts its view into the MapView, so it
// can be found and clicked like any other view.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	final View view;
	final LatLng position;
	final int yOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		if (view == null || position == null) {
			throw new IllegalArgumentException("view and position can not be null");
		}
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}

	/** 替身自有：弹窗的 View */
	public View getView() {
		return view;
	}

	/** 替身自有：弹窗所在的点 */
	public LatLng getPosition() {
		return position;
	}
}
