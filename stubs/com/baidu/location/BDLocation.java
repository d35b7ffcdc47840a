// Stand-in for the Baidu location SDK (com.baidu.location): one position fix as LocationClient
// reports it. Latitude, longitude and the optional address come from the system property
// huosx.location (see LocationClient); the time is the moment of the fix.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
	/** 定位结果类型：GPS 定位结果（与 SDK 的取值相同） */
	public static final int TypeGpsLocation = 61;

	private final double latitude;
	private final double longitude;
	private final String addrStr;
	private final String time;

	BDLocation(double latitude, double longitude, String addrStr, Date time) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
		this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time);
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 地址；只有 LocationClientOption.setIsNeedAddress(true) 且设置里给了地址时才有，否则为 null */
	public String getAddrStr() {
		return addrStr;
	}

	/** 这里的每个结果都来自设置里的位置，按 GPS 定位结果报告 */
	public int getLocType() {
		return TypeGpsLocation;
	}

	/** 定位时间，格式 yyyy-MM-dd HH:mm:ss */
	public String getTime() {
		return time;
	}
}
