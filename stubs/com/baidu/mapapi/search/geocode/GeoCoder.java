// Stand-in for the Baidu map SDK (com.baidu.mapapi): the geocoder. reverseGeoCode answers on the
// main looper through the listener set at the time of the answer (so the listener may be set
// just after the request, as the app does), with the point written as "lat,lng" for the address
// (no address database here); a request without a point answers RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null) {
			throw new IllegalArgumentException("option can not be null");
		}
		LatLng location = option.mLocation;
		final ReverseGeoCodeResult result;
		if (location == null) {
			result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
		} else {
			String address = String.format(Locale.US, "%.6f,%.6f", location.latitude, location.longitude);
			result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, address, location);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}
}
