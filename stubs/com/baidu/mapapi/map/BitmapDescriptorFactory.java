// Stand-in for the Baidu map SDK (com.baidu.mapapi): makes BitmapDescriptors; each holds the
// resource id it was made from.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
