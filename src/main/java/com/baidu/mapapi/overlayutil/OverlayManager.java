/*
 * Keeps every overlay it puts on a BaiduMap in mOverlayList, so the whole group can be replaced,
 * removed or framed at once. addToMap gets options from the subclass through getOverlayOptions,
 * first removes what the previous call added, then adds each option and records the overlay the
 * map returns. removeFromMap and zoomToSpan work only from that list, so overlays that other code
 * adds to the same map are never removed or counted.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组覆盖物的管理基类（百度地图的 overlayutil 辅助类随应用源码一起提供，SDK 包里没有）。
 * 子类用 getOverlayOptions() 给出覆盖物，本类负责把它们加到地图上、从地图上移除，
 * 以及把地图缩放到能看全它们。子类还要处理自己的标记被点击（OnMarkerClickListener）。
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	protected final BaiduMap mBaiduMap;
	/** 已加到地图上的覆盖物 */
	protected final List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/**
	 * 要加到地图上的覆盖物
	 */
	public abstract List<OverlayOptions> getOverlayOptions();

	/**
	 * 把覆盖物加到地图上（先移除上次加的）
	 */
	public final void addToMap() {
		// Removing first means that calling addToMap twice leaves one copy of each overlay on the
		// map, not two.
		removeFromMap();
		List<OverlayOptions> options = getOverlayOptions();
		if (options == null) {
			return;
		}
		for (OverlayOptions option : options) {
			Overlay overlay = mBaiduMap.addOverlay(option);
			if (overlay != null) {
				mOverlayList.add(overlay);
			}
		}
	}

	/**
	 * 从地图上移除本管理器加的覆盖物
	 */
	public final void removeFromMap() {
		for (Overlay overlay : mOverlayList) {
			overlay.remove();
		}
		// Clearing the list after removal means a second removeFromMap call does nothing, and a
		// later addToMap starts from an empty list.
		mOverlayList.clear();
	}

	/**
	 * 缩放地图，使所有覆盖物（标记的位置、折线的各点）都在视野内
	 */
	public void zoomToSpan() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		int count = 0;
		for (Overlay overlay : mOverlayList) {
			if (overlay instanceof Marker) {
				builder.include(((Marker) overlay).getPosition());
				count++;
			} else if (overlay instanceof Polyline) {
				for (LatLng point : ((Polyline) overlay).getPoints()) {
					builder.include(point);
					count++;
				}
			}
		}
		// Overlays that are neither markers nor polylines add no points; with no points at all,
		// count stays 0 and the map status is left unchanged instead of being built from empty
		// bounds.
		if (count > 0) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
		}
	}
}
