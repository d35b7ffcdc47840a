/*
 * Shows one account's location track for a chosen day on a Baidu map. getTrack sends a Q0008 query
 * on a worker thread. On success it replaces that day's rows in HistoryLocationDao and signals
 * 8888, and the handler reads the rows back on the main thread into infoList and draws them.
 * infoList is shared by the drawing code, the marker click listener and the list dialog, and is
 * replaced only on the main thread. The map view follows the activity's resume, pause and destroy.
 */
package com.velveria.huosx.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.google.gson.Gson;
import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.R;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.db.bean.HistoryLocationInfo;
import com.velveria.huosx.db.dao.HistoryLocationDao;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.DialogUtils;
import com.velveria.huosx.util.RequestUtils;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.view.InfoWindowView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 历史轨迹：在地图上画出某个帐号（extra "locationusername"）某一天的位置轨迹，并可列出各点。
 * 日期默认今天，点标题栏右边的日期换一天。轨迹向服务器查询（Q0008），存入 HistoryLocationDao 后读出显示。
 */
public class Activity_showHistoryLocation extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.bmapViewHistoryLocation)
	private MapView mMapView;
	@ViewInject(R.id.biaotilan_fanhui)
	private FrameLayout titleBack;
	@ViewInject(R.id.biaotilan_biaoti_)
	private TextView titleCenter;
	@ViewInject(R.id.biaotilan_gongneng)
	private FrameLayout titleRight;
	@ViewInject(R.id.biaotilan_gongneng_2)
	private TextView tvDate;
	@ViewInject(R.id.tv_historylocation_list)
	private TextView tvList;
	private BaiduMap mBaiduMap;
	private String username;
	/**
	 * The selected day. It starts as now and changes only through the date picker.
	 */
	private Calendar date = Calendar.getInstance();
	/**
	 * Starts empty, and showTrack turns a null from the DAO into an empty list, so the list
	 * button's isEmpty check always has a list.
	 */
	private List<HistoryLocationInfo> infoList = new ArrayList<HistoryLocationInfo>();
	private Gson gson = new Gson();

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the page has begun finishing are ignored, so the map is
			// not touched.
			if (isFinishing()) {
				return;
			}
			if (msg.what == 8888) {
				// Rows are read back by account and the compact yyyyMMdd key, the same key the
				// worker deleted under.
				infoList = HistoryLocationDao.queryUser(username, format("yyyyMMdd"));
				showTrack();
			} else {
				// Any other code carries the error text in obj.
				Utils.showToast(Activity_showHistoryLocation.this, (String) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK must be initialized before setContentView inflates a layout holding a
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_showhistorylocation);
		// The layout is set only here, after BaseActivity.onCreate, so the inject call is repeated
		// now that the views exist.
		x.view().inject(this);
		SysApplication.getInstance().addActivity(this);
		username = getIntent().getStringExtra("locationusername");
		titleCenter.setText(R.string.historytrack);
		titleBack.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		tvList.setOnClickListener(this);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The only markers are the start and the end, and each carries its position in
				// infoList under "index".
				HistoryLocationInfo info = infoList.get(marker.getExtraInfo().getInt("index"));
				View view = InfoWindowView.getView(getApplicationContext(), Activity_showHistoryLocation.this, info, username);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mBaiduMap.hideInfoWindow();
					}
				});
				// Tapping the window closes it, and returning true marks the marker click as
				// handled.
				mBaiduMap.showInfoWindow(new InfoWindow(view, marker.getPosition(), -30));
				return true;
			}
		});
		getTrack();
	}

	private String format(String pattern) {
		// Each call creates a new formatter, which uses the default locale and time zone.
		return new SimpleDateFormat(pattern).format(date.getTime());
	}

	/**
	 * 向服务器查询所选日期的轨迹，存入本地
	 */
	private void getTrack() {
		tvDate.setText(format("yyyy-MM-dd"));
		// The server query uses the dashed form, and the local store uses the compact key captured
		// here before the thread starts.
		final String day = format("yyyyMMdd");
		final String json = new RequestUtils(this, "Q0008").getRequestTrack(username, format("yyyy-MM-dd"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				String[] response = WebServiceEngine.getInstance().sendReq(json, Activity_showHistoryLocation.this);
				// Any engine status other than "0" sends the engine's text as the error.
				if (!"0".equals(response[0])) {
					mHandler.obtainMessage(9999, response[1]).sendToTarget();
					return;
				}
				DataBase data = gson.fromJson(response[1], DataBase.class);
				if ("0000".equals(data.getGII_HEAD().getRESCODE())) {
					// Old rows for this account and day are deleted before the insert, so
					// repeating the query does not duplicate points.
					HistoryLocationDao.delete(username, day);
					HistoryLocationDao.insert(data.getGII_IBD().getMULTIINFO());
					mHandler.sendEmptyMessage(8888);
				} else {
					mHandler.obtainMessage(9999, data.getGII_HEAD().getMSG()).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * 画出轨迹：各点连线，起点、终点加标记
	 */
	private void showTrack() {
		// Clearing first removes the previous track even when the new day has no points.
		mBaiduMap.clear();
		if (infoList == null || infoList.isEmpty()) {
			infoList = new ArrayList<HistoryLocationInfo>();
			Utils.showToast(this, getString(R.string.historylocation_empty));
			return;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		for (HistoryLocationInfo info : infoList) {
			LatLng point = new LatLng(Double.parseDouble(info.getLatitude()), Double.parseDouble(info.getLongitude()));
			points.add(point);
			bounds.include(point);
		}
		// A polyline needs at least two points; with a single point only the markers are drawn.
		if (points.size() > 1) {
			mBaiduMap.addOverlay(new PolylineOptions().points(points).width(8).color(getResources().getColor(R.color.blue)));
		}
		// With a single point, both markers use index 0 and sit in the same place.
		addMarker(0, R.drawable.icon_st);
		addMarker(points.size() - 1, R.drawable.icon_en);
		// With several points the camera fits their bounding box. A single point has no box, so it
		// is centered at zoom 16.
		if (points.size() > 1) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()));
		} else {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(points.get(0), 16.0f));
		}
	}

	private void addMarker(int index, int icon) {
		HistoryLocationInfo info = infoList.get(index);
		LatLng point = new LatLng(Double.parseDouble(info.getLatitude()), Double.parseDouble(info.getLongitude()));
		Marker marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(icon)).zIndex(9));
		Bundle bundle = new Bundle();
		// The stored index lets the click listener find the row in infoList.
		bundle.putInt("index", index);
		marker.setExtraInfo(bundle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaotilan_fanhui:
			finish();
			break;
		case R.id.biaotilan_gongneng:
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					// DatePicker months are 0-based like Calendar's, so they are passed unchanged.
					// getTrack then refreshes the title date and reruns the query.
					date.set(year, month, dayOfMonth);
					getTrack();
				}
			}, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.tv_historylocation_list:
			if (infoList.isEmpty()) {
				Utils.showToast(this, getString(R.string.historylocation_empty));
			} else {
				DialogUtils.showHistoryLocationListDialog(this, infoList, username);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView lifecycle calls are forwarded so the map pauses and resumes with the page.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}
