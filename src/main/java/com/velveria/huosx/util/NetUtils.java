/*
 * Reports whether a network is connected by delegating to JpushUtils.isConnected.
 */
package com.velveria.huosx.util;

import android.content.Context;

/**
 * 网络状态
 */
public class NetUtils {

	/**
	 * 当前是否有可用（已连接）的网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		return JpushUtils.isConnected(context);
	}
}
