/*
 * Small static helpers: a blank-string test that trims before measuring, and a connectivity check.
 */
package com.velveria.huosx.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 推送相关的小工具
 */
public class JpushUtils {

	/**
	 * 字符串为 null、空或只有空白时为 true
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * 当前是否有已连接的网络
	 */
	@SuppressWarnings("deprecation")
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or an active one that is not yet connected, gives false.
		return info != null && info.isConnected();
	}
}
