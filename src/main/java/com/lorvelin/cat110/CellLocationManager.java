/*
 * Connects WifiInfoManager and CellInfoManager to two callbacks. start registers a scan-results
 * receiver and a cell-location listener, then requests a scan. A cell change calls
 * onLocationChanged and requests another scan. Each scan result rebuilds the combined text, which
 * reaches onInfoChanged only when it differs from the last one reported. mStarted makes repeated
 * start or stop calls do nothing.
 */
package com.lorvelin.cat110;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 看手机在哪里 (推送服务的家居触发用): start() 后, 每次 Wi-Fi 扫描有了结果, 把身边的热点与基站写成一段描述,
 * 描述变了就交给 onInfoChanged; 手机换了基站时调用 onLocationChanged 并重新扫描. 须在有 Looper 的线程 (主线程)
 * 上 start / stop.
 */
public abstract class CellLocationManager {
	private final Context mContext;
	private final CellInfoManager mCellManager;
	private final WifiInfoManager mWifiManager;
	/**
	 * Null at first, so the first scan result is always reported. stop does not reset it, so after
	 * a restart an unchanged place is not reported again.
	 */
	private String mInfo = null;
	private boolean mStarted = false;

	public CellLocationManager(Context context, CellInfoManager cellManager, WifiInfoManager wifiManager) {
		mContext = context;
		mCellManager = cellManager;
		mWifiManager = wifiManager;
	}

	/** 手机换了基站 */
	public abstract void onLocationChanged();

	/** 身边的热点与基站变了: "wifi:热点...|cell:基站..." (格式见 WifiInfoManager 与 CellInfoManager) */
	public abstract void onInfoChanged(String info);

	private final BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String info = "wifi:" + mWifiManager.scanResults() + "|cell:" + mCellManager.cells();
			// Calling equals on the new string copes with mInfo still being null.
			if (!info.equals(mInfo)) {
				mInfo = info;
				onInfoChanged(info);
			}
		}
	};

	private final PhoneStateListener mCellListener = new PhoneStateListener() {
		@Override
		public void onCellLocationChanged(CellLocation location) {
			onLocationChanged();
			// A fresh scan after a cell change makes the receiver read Wi-Fi and cells again at
			// the new place.
			mWifiManager.startScan();
		}
	};

	public void start() {
		// Without this guard, a second start would register the same receiver and listener again.
		if (mStarted) {
			return;
		}
		mStarted = true;
		mContext.registerReceiver(mScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		TelephonyManager tm = mCellManager.getTelephonyManager();
		try {
			if (tm != null) {
				tm.listen(mCellListener, PhoneStateListener.LISTEN_CELL_LOCATION);
			}
		} catch (SecurityException e) {
			// 没有位置权限时只凭 Wi-Fi 扫描
		}
		// The first description arrives only when this scan, or a later one, broadcasts results.
		mWifiManager.startScan();
	}

	public void stop() {
		if (!mStarted) {
			return;
		}
		mStarted = false;
		// unregisterReceiver throws for a receiver that is not registered; the mStarted check
		// keeps an unstarted stop from reaching this line.
		mContext.unregisterReceiver(mScanReceiver);
		TelephonyManager tm = mCellManager.getTelephonyManager();
		try {
			if (tm != null) {
				tm.listen(mCellListener, PhoneStateListener.LISTEN_NONE);
			}
		} catch (SecurityException e) {
		}
	}
}
