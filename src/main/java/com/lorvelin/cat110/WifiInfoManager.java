/*
 * Wraps the system WifiManager for CellLocationManager: startScan asks for a scan, and scanResults
 * turns the latest list into comparable text. A missing service or permission becomes false or ""
 * instead of an exception.
 */
package com.lorvelin.cat110;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * 身边的 Wi-Fi 热点 (CellLocationManager 用它描述手机所在的地方).
 */
public class WifiInfoManager {
	private WifiManager mWifiManager;

	public WifiInfoManager(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** 请系统扫描一次; 结果随 WifiManager.SCAN_RESULTS_AVAILABLE_ACTION 广播而来. */
	public boolean startScan() {
		try {
			// false covers both a missing WifiManager and a request the system declines or
			// forbids.
			return mWifiManager != null && mWifiManager.startScan();
		} catch (SecurityException e) {
			return false;
		}
	}

	/** 最近一次扫描到的热点, 每个 "BSSID,信号强度dBm;", 没有权限或没有结果时为 "". */
	public String scanResults() {
		StringBuilder sb = new StringBuilder();
		try {
			List<ScanResult> results = mWifiManager == null ? null : mWifiManager.getScanResults();
			if (results != null) {
				for (ScanResult r : results) {
					// Entries keep the system's order, and each includes the signal level, so the
					// same hotspots in another order, or with a changed level, give a different
					// string.
					sb.append(r.BSSID).append(',').append(r.level).append(';');
				}
			}
		} catch (SecurityException e) {
		}
		return sb.toString();
	}
}
