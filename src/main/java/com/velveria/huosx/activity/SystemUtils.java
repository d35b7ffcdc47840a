/*
 * Finds a running process by exact name among those the ActivityManager reports, and answers
 * either whether it exists or what its pid is as text. Both public methods share findProcess, a
 * linear search over the reported list.
 */
package com.velveria.huosx.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

/**
 * 查询应用进程的状态
 */
public class SystemUtils {

	/**
	 * 包名为 packageName 的进程的 pid（文本），没有这个进程时为 null
	 */
	public static String getAppPidNum(Context context, String packageName) {
		RunningAppProcessInfo info = findProcess(context, packageName);
		return info == null ? null : String.valueOf(info.pid);
	}

	/**
	 * 包名为 packageName 的进程是否在运行
	 */
	public static boolean isAppAlive(Context context, String packageName) {
		return findProcess(context, packageName) != null;
	}

	private static RunningAppProcessInfo findProcess(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// getRunningAppProcesses can return null when nothing is reported; that is treated the
		// same as not found.
		if (processes != null) {
			for (RunningAppProcessInfo info : processes) {
				// Matches the process name exactly, so a process named with a ":suffix" after the
				// package is not found.
				if (packageName.equals(info.processName)) {
					return info;
				}
			}
		}
		return null;
	}
}
