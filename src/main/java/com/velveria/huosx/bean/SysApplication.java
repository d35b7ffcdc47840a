/*
 * Process-wide registry of activities. Activities add themselves on creation. exit finishes every
 * activity still open and then kills the process. The list is guarded by the instance lock.
 */
package com.velveria.huosx.bean;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 保存打开过的 Activity，退出程序时全部关闭。
 */
public class SysApplication {
	private static SysApplication instance;
	private final List<Activity> activityList = new LinkedList<Activity>();

	private SysApplication() {
	}

	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	/**
	 * 添加 Activity 到容器中
	 */
	public synchronized void addActivity(Activity activity) {
		// An activity already registered is not added again, so repeated calls keep one entry.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * 关闭所有 Activity 并结束进程
	 */
	public void exit() {
		List<Activity> list;
		synchronized (this) {
			// The list is copied and cleared while locked, and the finishing loop works on the
			// copy outside the lock.
			list = new LinkedList<Activity>(activityList);
			activityList.clear();
		}
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// The process is killed right after the finishing loop.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
