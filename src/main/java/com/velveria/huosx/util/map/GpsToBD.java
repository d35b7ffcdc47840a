/*
 * Converts a GPS (WGS-84) LatLng to Baidu BD-09 coordinates in two steps, first WGS-84 to GCJ-02
 * and then GCJ-02 to BD-09, with each step returning {latitude, longitude}. The helper methods are
 * pure functions. The singleton holds no state.
 */
package com.velveria.huosx.util.map;

import com.baidu.mapapi.model.LatLng;

/**
 * GPS 坐标（WGS-84）转百度地图坐标（BD-09）。
 * 先按公开的 GCJ-02 偏移公式（克拉索夫斯基椭球）把 WGS-84 转成 GCJ-02，中国境外的点不加偏移；
 * 再按百度公开的公式把 GCJ-02 转成 BD-09。
 */
public class GpsToBD {
	private static final double PI = Math.PI;
	/**
	 * X_PI is π scaled by 3000/180 and is used only in the BD-09 step.
	 */
	private static final double X_PI = Math.PI * 3000.0 / 180.0;
	/** 克拉索夫斯基椭球长半轴 */
	private static final double A = 6378245.0;
	/** 克拉索夫斯基椭球第一偏心率的平方 */
	private static final double EE = 0.00669342162296594323;

	private static GpsToBD instance;

	private GpsToBD() {
	}

	/**
	 * Lazy creation is synchronized so concurrent first calls get the same instance.
	 */
	public static synchronized GpsToBD getInstance() {
		if (instance == null) {
			instance = new GpsToBD();
		}
		return instance;
	}

	/**
	 * WGS-84 坐标转 BD-09 坐标
	 *
	 * @param gps GPS 坐标
	 * @return 百度坐标
	 */
	public LatLng getBDLalng(LatLng gps) {
		// The latitude and longitude order must be kept between the two steps, because both
		// helpers take and return latitude first.
		double[] gcj = wgs84ToGcj02(gps.latitude, gps.longitude);
		double[] bd = gcj02ToBd09(gcj[0], gcj[1]);
		return new LatLng(bd[0], bd[1]);
	}

	/** 返回 {纬度, 经度} */
	private static double[] wgs84ToGcj02(double lat, double lng) {
		// Points outside the box pass through this step unshifted but still get the BD-09 step.
		if (outOfChina(lat, lng)) {
			return new double[] { lat, lng };
		}
		// transformLat and transformLng give offsets in metres from the point's position relative
		// to 105°E, 35°N.
		double dLat = transformLat(lng - 105.0, lat - 35.0);
		double dLng = transformLng(lng - 105.0, lat - 35.0);
		// magic becomes 1 − e²·sin²(lat), which both radii of curvature below use.
		double radLat = lat / 180.0 * PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// The latitude offset is divided by the meridian radius a(1−e²)/(1−e²sin²)^(3/2) and then
		// converted from radians to degrees.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
		// The longitude offset is divided by the parallel's radius, a/√(1−e²sin²)·cos(lat), and
		// converted to degrees.
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
		return new double[] { lat + dLat, lng + dLng };
	}

	/** 返回 {纬度, 经度} */
	private static double[] gcj02ToBd09(double lat, double lng) {
		// The point is treated in polar form: z is its radius and theta its angle, and each gets a
		// small sine or cosine perturbation.
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
		// Converting back from polar form, each coordinate then receives a fixed shift.
		return new double[] { z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065 };
	}

	private static boolean outOfChina(double lat, double lng) {
		// This is a simple bounding box. For example, longitude 139 is greater than 137.8347, so
		// that point counts as outside.
		return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320.0 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}
}
