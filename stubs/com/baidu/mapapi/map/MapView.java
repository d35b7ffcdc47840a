// Stand-in for the Baidu map SDK (com.baidu.mapapi): the map view, a plain FrameLayout (it can be
// made from XML) that owns one BaiduMap. No tiles are drawn; its only children are the views of
// the InfoWindows the map shows. It keeps whether zoom controls are shown and where the scale
// bar goes; onResume/onPause have no renderer to resume or pause; onDestroy clears the map and
// drops its listeners.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class MapView extends FrameLayout {
	private final BaiduMap map;
	private boolean zoomControlsShown = true;
	private Point scaleControlPosition;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	public void setScaleControlPosition(Point position) {
		scaleControlPosition = position;
	}

	/** 没有渲染器需要恢复 */
	public void onResume() {
	}

	/** 没有渲染器需要暂停 */
	public void onPause() {
	}

	public void onDestroy() {
		map.destroy();
	}
}
