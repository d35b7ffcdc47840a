/*
 * A sticky started service that requests a location update every 30 seconds and posts each one to
 * the server as request B0016, together with the username from the start intent. A successful
 * reply's MULTIINFO is stored through CurrentLocationDao for that user. The LocationClient is
 * built and started only on the first start command; later starts only replace username, and
 * onDestroy stops the client.
 */
package com.velveria.huosx.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.velveria.huosx.db.dao.CurrentLocationDao;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.RequestUtils;

/**
 * 登录后由 Activity_Home 启动（extra "username"），退出登录时由 Fragment_wode 停止。
 * 用百度定位（LocationClient）每 30 秒取一次位置，上报服务器（B0016）；
 * 服务器回复本人和家人各自最近的位置（MULTIINFO），存入 CurrentLocationDao，家人地图从那里读取。
 */
public class LocationService extends Service {

	private static final String TAG = "LocationService";
	/** 上报位置 */
	private static final String REPORT = "B0016";

	/** 登录用户 */
	private String username;
	private LocationClient mLocClient;
	private Gson gson = new Gson();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start without the extra keeps the current username; after a sticky restart with a null
		// intent it stays null, so no reports are sent.
		if (intent != null && intent.getStringExtra("username") != null) {
			username = intent.getStringExtra("username");
		}
		Log.i(TAG, "LocationService started for " + username);
		if (mLocClient == null) {
			mLocClient = new LocationClient(getApplicationContext());
			mLocClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					report(location);
				}
			});
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			// 与家人地图用同一坐标类型，地图直接画服务器存的坐标
			option.setCoorType("bd09ll");
			// The scan span is in milliseconds: one update every 30 s.
			option.setScanSpan(30000);
			option.setIsNeedAddress(true);
			mLocClient.setLocOption(option);
			mLocClient.start();
		}
		return START_STICKY;
	}

	/**
	 * 上报一次位置，把回复的位置存入本地
	 */
	private void report(BDLocation location) {
		// Updates that arrive before any username is known are dropped.
		if (username == null) {
			return;
		}
		// Captured here so that a later username change does not alter which user this reply is
		// stored for.
		final String user = username;
		final String json = new RequestUtils(this, REPORT).getRequest(user,
				String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()),
				location.getAddrStr());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String[] response = WebServiceEngine.getInstance().sendReq(json, LocationService.this);
				// Only a first element of "0" counts as success; then the second element is parsed
				// as JSON, and otherwise it is logged as the failure text.
				if (!"0".equals(response[0])) {
					Log.w(TAG, "上报位置失败：" + response[1]);
					return;
				}
				DataBase data = gson.fromJson(response[1], DataBase.class);
				// Both RESCODE 0000 and a non-null MULTIINFO are required before anything is
				// written.
				if ("0000".equals(data.getGII_HEAD().getRESCODE()) && data.getGII_IBD().getMULTIINFO() != null) {
					CurrentLocationDao.insert(data.getGII_IBD().getMULTIINFO(), user);
				} else {
					Log.w(TAG, "上报位置失败：" + data.getGII_HEAD().getMSG());
				}
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}
}
