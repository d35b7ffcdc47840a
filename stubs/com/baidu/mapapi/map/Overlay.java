// Stand-in for the Baidu map SDK (com.baidu.mapapi): something BaiduMap keeps on the map (a
// marker or a line), with its z-index and extra-info Bundle; remove() takes it off the map.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
	BaiduMap map;
	int zIndex;
	Bundle extraInfo;

	Overlay() {
	}

	public int getZIndex() {
		return zIndex;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
		}
	}
}
