// Stand-in for the Baidu map SDK (com.baidu.mapapi): the options an overlay is made from;
// BaiduMap.addOverlay turns them into the overlay it keeps.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	OverlayOptions() {
	}

	/** 按这些选项生成覆盖物 */
	abstract Overlay createOverlay();
}
