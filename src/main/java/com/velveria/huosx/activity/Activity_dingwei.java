/*
 * Fetches one position for a watch and shows it on a map. onCreate initializes the map SDK,
 * inflates the layout and calls init, which sets up the map view and starts getPosition. A worker
 * thread sends the request and posts the outcome to mHandler, either a position record (what 8888)
 * or a message string. The handler runs on the main thread, converts the point and calls
 * showPosition, which adds the marker, moves the camera and opens an info window. mMapView is
 * shared state: the handler ignores results once onDestroy has set it to null.
 */
package com.velveria.huosx.activity;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.R;
import com.velveria.huosx.bean.GetPositionBean;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.RequestUtils;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.util.map.GpsToBD;

/**
 * 定位地图
 * 老人详情的“定位”打开（extra "oldmanId"、"userName"、"deviceId" 手表 IMEI），
 * 向服务器查询手表最近的位置（Q0011），GPS 坐标转成百度坐标后显示。
 */
public class Activity_dingwei extends BaseActivity {
	private static final String LTAG = Activity_dingwei.class.getSimpleName();
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;

	/**
	 * Created in showPosition and reused by the marker click listener; it stays null until a
	 * position has arrived, which is why both listeners check it.
	 */
	private InfoWindow mInfoWindow;

	private Gson gson = new Gson();

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// onDestroy sets mMapView to null, so a response that arrives after the activity is
			// gone is dropped here instead of touching a destroyed map.
			if (mMapView == null) {
				return;
			}
			// 8888 carries a Position record; any other code carries a String to toast, either the
			// server's MSG or the raw response text.
			if (msg.what == 8888) {
				GetPositionBean.GII_IBD.Position position = (GetPositionBean.GII_IBD.Position) msg.obj;
				// LAT and LON arrive as strings; parseDouble throws on a null or non-numeric
				// value, and nothing here catches it.
				LatLng point = new LatLng(Double.parseDouble(position.getLAT()), Double.parseDouble(position.getLON()));

				point = GpsToBD.getInstance().getBDLalng(point);
				showPosition(point, position.getAddr() + "\n" + position.gettime());
			} else {
				Utils.showToast(Activity_dingwei.this, (String) msg.obj);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_dingwei);
		SysApplication.getInstance().addActivity(this);

		init();

	}

	/***
	 * 初始化
	 */
	private void init() {
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 设置地图类型
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		mMapView.showZoomControls(false);

		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {

				// The scale control is placed only once the map has loaded; 10 and 100 are pixel
				// offsets inside the map view.
				mMapView.setScaleControlPosition(new Point(10, 100));

			}
		});
		// Called last so that mMapView and mBaiduMap exist before any handler message can arrive.
		getPosition();
	}

	/**
	 * 查询手表最近的位置
	 */
	private void getPosition() {
		GII_IBD ibd = new GII_IBD();
		ibd.setUSERNAME(getIntent().getStringExtra("userName"));
		ibd.setOLDMANID(getIntent().getStringExtra("oldmanId"));
		ibd.setDEVICEID(getIntent().getStringExtra("deviceId"));
		final String json = new RequestUtils(this, "Q0011").getRequestAddTdcare(ibd);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// sendReq blocks, so it runs off the main thread; response[0] is a status and
				// response[1] the body or error text.
				String[] response = WebServiceEngine.getInstance().sendReq(json, Activity_dingwei.this);
				// Starts as a failure message (9999) carrying the raw text and is replaced as the
				// reply proves valid. If the status is "0" and RESCODE is "0000", it becomes 8888
				// with the first record. If the status is "0" but RESCODE differs, it stays 9999
				// with the server MSG. Any other status leaves the raw text.
				Message msg = mHandler.obtainMessage(9999, response[1]);
				if ("0".equals(response[0])) {
					GetPositionBean bean = gson.fromJson(response[1], GetPositionBean.class);
					msg.obj = bean.getGII_HEAD().getMSG();
					if ("0000".equals(bean.getGII_HEAD().getRESCODE())) {
						// Only the first INFOLIST entry is shown; an empty list throws
						// IndexOutOfBoundsException on this worker thread.
						msg = mHandler.obtainMessage(8888, bean.getGII_IBD().getINFOLIST().get(0));
					}
				}
				// Posting through mHandler moves the result onto the main thread, where all map
				// calls are made.
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 在地图上标出手表的位置
	 */
	private void showPosition(LatLng point, String text) {
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);

		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);

		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);

		// Centres the camera on the converted point at zoom level 16.
		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(16.0f)
				.build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		// 创建InfoWindow展示的view
		TextView tv = new TextView(getApplicationContext());
		tv.setBackgroundResource(R.drawable.location_tips);
		tv.setPadding(15, 0, 15, 15);
		tv.setTextColor(getResources().getColor(android.R.color.white));
		tv.setText(text);
		// The last argument is the InfoWindow's vertical offset in pixels (-30), which places the
		// bubble relative to the marker point.
		mInfoWindow = new InfoWindow(tv, point, -30);
		// Tapping the bubble hides it; tapping the marker shows the same window again.
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
			}
		});
		if (mInfoWindow != null) {

			// 显示InfoWindow
			mBaiduMap.showInfoWindow(mInfoWindow);
		}
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				if (mInfoWindow != null) {

					// 显示InfoWindow
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
				return true;
			}
		});
		initMarkerClickEvent();
	}

	private void initMarkerClickEvent() {
		// 对Marker的点击
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// 生成一个TextView用户在地图中显示InfoWindow
				TextView location = new TextView(getApplicationContext());
				location.setBackgroundResource(R.drawable.location_tips);
				location.setPadding(30, 20, 30, 50);

				// 将marker所在的经纬度的信息转化成屏幕上的坐标
				final LatLng ll = marker.getPosition();
				Point p = mBaiduMap.getProjection().toScreenLocation(ll);
				p.y -= 47;
				mBaiduMap.getProjection().fromScreenLocation(p);
				// 这个监听代替了 showPosition 里的那个，由它再显示 InfoWindow
				if (mInfoWindow != null) {
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
				return true;
			}
		});
	}

	public void showPop() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView is driven by the activity lifecycle, so onResume, onPause and onDestroy are
		// forwarded to it.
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
		mMapView = null;
		super.onDestroy();
	}

}
