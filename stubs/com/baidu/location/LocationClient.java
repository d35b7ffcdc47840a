// Stand-in for the Baidu location SDK (com.baidu.location): the location device. There is no
// GPS or network positioning here; the position is a setting, the Java system property
// "huosx.location" with the value "lat,lng" or "lat,lng,address" (for example
// "28.233737,112.857898" or "28.233737,112.857898,长沙市岳麓区"). The coordinates are reported as
// written, in whatever coordinate type the option asks for (no conversion).
// start() posts a fix on the main looper to every registered listener; with a scan span of
// 1000 ms or more it repeats every scan span until stop(). The property is read at each fix, so
// it may change while the client runs. While the property is unset or unreadable the device has
// no fix and nothing is reported (a warning is logged).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class LocationClient {
	private static final String TAG = "LocationClient";
	/** 设置：系统属性名 */
	private static final String LOCATION_PROPERTY = "huosx.location";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = readLocation();
			if (location != null) {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	/** context 只为与 SDK 的构造方法一致；这里没有需要它的定位服务 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}

	/** 从设置读出当前位置；没有设置或格式不对时返回 null（无定位结果） */
	private BDLocation readLocation() {
		String value = System.getProperty(LOCATION_PROPERTY);
		if (value == null || value.trim().length() == 0) {
			Log.w(TAG, LOCATION_PROPERTY + " is not set: no location fix");
			return null;
		}
		String[] parts = value.split(",", 3);
		if (parts.length < 2) {
			Log.w(TAG, LOCATION_PROPERTY + " is not \"lat,lng[,address]\": " + value);
			return null;
		}
		double latitude;
		double longitude;
		try {
			latitude = Double.parseDouble(parts[0].trim());
			longitude = Double.parseDouble(parts[1].trim());
		} catch (NumberFormatException e) {
			Log.w(TAG, LOCATION_PROPERTY + " is not \"lat,lng[,address]\": " + value);
			return null;
		}
		String address = null;
		if (option.isNeedAddress && parts.length == 3 && parts[2].trim().length() > 0) {
			address = parts[2].trim();
		}
		return new BDLocation(latitude, longitude, address, new Date());
	}
}
