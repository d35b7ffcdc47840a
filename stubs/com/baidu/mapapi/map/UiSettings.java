// Stand-in for the Baidu map SDK (com.baidu.mapapi): the map's gesture and control settings;
// keeps whether the compass is shown (nothing is drawn).
package com.baidu.mapapi.map;

public final class UiSettings {
	private boolean compassEnabled = true;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}
}
