// Stand-in for the Baidu map SDK (com.baidu.mapapi): SDK start-up. The real SDK loads its
// native engine and checks the API key here; the stand-in has neither, so initialize() has
// nothing to do and every map, geocoder and route-search object works without it.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private SDKInitializer() {
	}

	/** 无需初始化：替身里没有原生引擎，也不校验 key */
	public static void initialize(Context context) {
	}
}
