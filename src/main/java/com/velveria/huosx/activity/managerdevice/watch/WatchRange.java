/*
 * Draws a watch's guard areas as circles on a map and adds a new area where the user taps. Every
 * server call goes through request. request shows the loading dialog and sends from a worker
 * thread. It then stores the reply's area list in areas and its message in tishi, and posts a code
 * to mHandler. On the main thread the handler closes the dialog and either redraws or shows a
 * toast. look and setArea build their request body from ids, so every call carries the same
 * identifiers of the watch taken from DataSingleton. Coming back from the area list either draws
 * the chosen area alone or queries again.
 */
package com.velveria.huosx.activity.managerdevice.watch;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.R;
import com.velveria.huosx.bean.AREA;
import com.velveria.huosx.bean.ActiveareaLookBean;
import com.velveria.huosx.bean.DataSingleton;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.bean.Watch;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.DialogUtils;
import com.velveria.huosx.util.RequestUtils;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.view.ShapeLoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 手表的守护区域（电子围栏），由 WatchPAR 打开（不带 extra，手表取自 DataSingleton）：
 * 地图上画出手表的各区域（Q0007）；点地图上一点，填名称和半径，就在该点设一个区域（B0027，回复新的区域列表）；
 * 标题栏右侧打开区域列表 WatchActiveareaActivity，从中选定的区域（"activeArea"）单独显示在地图上。
 */
@ContentView(R.layout.activity_watchrange)
public class WatchRange extends BaseActivity {
	/**
	 * Codes posted to mHandler: LOOKSUCCESS redraws areas; SETSUCCESS redraws and also shows the
	 * server message; REQFAILED only shows the message.
	 */
	private static final int LOOKSUCCESS = 11;
	private static final int SETSUCCESS = 21;
	private static final int REQFAILED = 9999;
	/**
	 * Request code for the area list screen, matched in onActivityResult.
	 */
	private static final int REQUEST_AREAS = 31;
	/** 区域的填充色（半透明蓝） */
	private static final int AREA_COLOR = 0x442A8CE6;

	@ViewInject(R.id.biaotilan_biaoti_)
	private TextView biaoti;
	@ViewInject(R.id.biaotilan_gongneng_2)
	private TextView gongneng2;
	@ViewInject(R.id.watchrange_map)
	private MapView mapView;

	/**
	 * Taken from mapView in onCreate; every overlay and camera change goes through it.
	 */
	private BaiduMap map;
	private Watch watch;
	private Gson gson;
	private ShapeLoadingDialog loadingDialog;
	private Dialog setDialog;
	/** 点中的位置，新区域的中心 */
	private LatLng point;
	/**
	 * Written by the worker thread in request and read by mHandler after the posted message
	 * arrives; each successful reply replaces it.
	 */
	private List<AREA> areas;
	/** [1] 为服务器的 MSG 或网络错误的提示 */
	private String[] tishi;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// request always shows the dialog before sending, so every reply code, success or
			// failure, closes it here.
			loadingDialog.dismiss();
			switch (msg.what) {
			case LOOKSUCCESS:
				show(areas);
				break;
			case SETSUCCESS:
				show(areas);
				Utils.showToast(WatchRange.this, tishi[1]);
				break;
			case REQFAILED:
				Utils.showToast(WatchRange.this, tishi[1]);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 在使用地图之前初始化，布局里的 MapView 在 super.onCreate 注入时创建
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		biaoti.setText(R.string.watchrange_title);
		gongneng2.setText(R.string.watchrange_list);
		// Must be set before look, because ids reads the watch's identifiers.
		watch = DataSingleton.getWatchInstance();
		gson = new Gson();
		loadingDialog = new ShapeLoadingDialog(this);
		loadingDialog.setLoadingText(getString(R.string.looking));
		map = mapView.getMap();
		// Both a tap on empty map and a tap on a point of interest open the area dialog at that
		// position.
		map.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				toSetArea(latLng);
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				toSetArea(poi.getPosition());
				return true;
			}
		});
		// The first query runs as soon as the map and watch are ready.
		look();
	}

	@Event({ R.id.biaotilan_fanhui, R.id.biaotilan_gongneng })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaotilan_fanhui:
			finish();
			break;
		case R.id.biaotilan_gongneng:
			// Opened for a result so that onActivityResult can redraw when the list closes.
			startActivityForResult(new Intent(this, WatchActiveareaActivity.class), REQUEST_AREAS);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_AREAS) {
			return;
		}
		// 列表页选定区域时以结果码 0 带回 "activeArea"；否则（返回或删过区域）重新查询
		if (data != null && data.hasExtra("activeArea")) {
			// show clears the map first, so only the chosen area remains drawn and the camera
			// moves to it.
			show(((ActiveareaLookBean) data.getSerializableExtra("activeArea")).activeareaLookLists);
		} else {
			look();
		}
	}

	/** 地图上只画 list 里的区域，并移到第一个区域 */
	private void show(List<AREA> list) {
		// Clearing first means a null or empty list leaves a blank map instead of the previous
		// circles.
		map.clear();
		if (list == null || list.isEmpty()) {
			return;
		}
		for (AREA area : list) {
			// Radius and coordinates are stored as text and parsed on each draw; a RADIUS of "200"
			// draws a circle with a 200 metre radius.
			map.addOverlay(new CircleOptions().center(center(area)).radius(Integer.parseInt(area.getRADIUS()))
					.fillColor(AREA_COLOR));
		}
		// Centres on the first area at zoom level 16; other areas may lie outside the view.
		map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(center(list.get(0)), 16));
	}

	private static LatLng center(AREA area) {
		// LatLng takes latitude first, then longitude.
		return new LatLng(Double.parseDouble(area.getLATITUDE()), Double.parseDouble(area.getLONGITUDE()));
	}

	/** 在 latLng 设区域：先填名称和半径 */
	private void toSetArea(LatLng latLng) {
		// Kept in a field because setArea reads it later, after the dialog is confirmed.
		point = latLng;
		// The returned dialog is kept so that either button can dismiss it.
		setDialog = DialogUtils.showActiveareaSetDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dialog_setActivearea_cancle:
					setDialog.dismiss();
					break;
				case R.id.dialog_setActivearea_confirm:
					String name = DialogUtils.getEtAreaname().getText().toString().trim();
					String radius = DialogUtils.getEtArearadius().getText().toString().trim();
					if (TextUtils.isEmpty(name)) {
						Utils.showToast(WatchRange.this, getString(R.string.watchrange_name));
					} else if (TextUtils.isEmpty(radius) || Integer.parseInt(radius) <= 0) {
						Utils.showToast(WatchRange.this, getString(R.string.watchrange_radius));
					} else {
						// The dialog closes only once both fields pass.
						setDialog.dismiss();
						setArea(name, radius);
					}
					break;
				}
			}
		});
	}

	/** 查询手表的区域 (Q0007) */
	private void look() {
		GII_IBD ibd = ids();
		request(new RequestUtils(this, "Q0007").getRequestAddTdcare(ibd), LOOKSUCCESS);
	}

	/** 以 point 为中心、radius 米为半径设一个区域 (B0027，不带 AREA_ID 的区域即新区域) */
	private void setArea(String name, String radius) {
		AREA area = new AREA();
		area.setAREA_NAME(name);
		area.setLATITUDE(String.valueOf(point.latitude));
		area.setLONGITUDE(String.valueOf(point.longitude));
		area.setRADIUS(radius);
		// The current map zoom is sent as text with the area; a float zoom of 16 is sent as
		// "16.0".
		area.setSCALE(String.valueOf(map.getMapStatus().zoom));
		area.setDEVICEID(watch.getWatchimei());
		area.setOLDMANID(watch.getManid());
		area.setUSERNAME(watch.getUsername());
		// The new area goes in a one-element list; the reply's AREA list then replaces areas and
		// is drawn in full.
		List<AREA> list = new ArrayList<AREA>();
		list.add(area);
		GII_IBD ibd = ids();
		ibd.setAREA(list);
		request(new RequestUtils(this, "B0027").getRequestAddTdcare(ibd), SETSUCCESS);
	}

	/**
	 * Body fields shared by every request, filled from watch's getWatchimei, getManid and
	 * getUsername.
	 */
	private GII_IBD ids() {
		GII_IBD ibd = new GII_IBD();
		ibd.setDEVICEID(watch.getWatchimei());
		ibd.setOLDMANID(watch.getManid());
		ibd.setUSERNAME(watch.getUsername());
		return ibd;
	}

	/** 在后台线程发请求；成功 ("0000") 时 areas 为回复的 AREA 并发 success，否则发 REQFAILED */
	private void request(final String req, final int success) {
		// Shown on the main thread before the worker starts.
		loadingDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String[] response = WebServiceEngine.getInstance().sendReq(req, WatchRange.this);
				// When response[0] is not "0", the whole array becomes tishi so the handler shows
				// response[1] as the error text.
				if (!"0".equals(response[0])) {
					tishi = response;
					mHandler.sendEmptyMessage(REQFAILED);
					return;
				}
				DataBase db = gson.fromJson(response[1], DataBase.class);
				GII_HEAD head = db.getGII_HEAD();
				// tishi is set before the result code is checked, so both the success toast and
				// the failure toast show the server's MSG.
				tishi = new String[] { "error", head.getMSG() };
				// Only RESCODE "0000" counts as success; any other code leaves the previous areas
				// in place and only shows the message.
				if ("0000".equals(head.getRESCODE())) {
					areas = db.getGII_IBD().getAREA();
					// Posting to mHandler moves the redraw onto the main thread.
					mHandler.sendEmptyMessage(success);
				} else {
					mHandler.sendEmptyMessage(REQFAILED);
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view's lifecycle follows the activity's; each callback is forwarded to it.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
}
