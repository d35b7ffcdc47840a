package com.velveria.huosx.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 登录后由 Activity_Home 启动（extra "username"），退出登录时由 Fragment_wode 停止。
 * 读取定位（com.baidu LocationClient）并上报服务器的工作随定位功能一起完成，
 * 现在只记下登录用户。
 */
public class LocationService extends Service {

	private static final String TAG = "LocationService";

	/** 登录用户 */
	private String username;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getStringExtra("username") != null) {
			username = intent.getStringExtra("username");
		}
		Log.i(TAG, "LocationService started for " + username);
		// 定位上报：随定位功能实现
		return START_STICKY;
	}
}
