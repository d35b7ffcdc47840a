// Stand-in for the Baidu map SDK (com.baidu.mapapi): a marker image. It holds what it was made
// from (a drawable resource id); nothing is decoded, since nothing is drawn.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** 替身自有：图片的资源 id（供测试查看标记用的是哪张图） */
	public int getResourceId() {
		return resourceId;
	}
}
