/*
 * Pairs a plug with the router through the shared Cat110SDKActivity held by the application
 * object, then reports the new device to the server. onCreate reads the Wi-Fi name, key, user and
 * care-target id from the intent, and initView registers a device-list listener before starting
 * the bind. Countdown, router and result callbacks update the status views. Each device-list
 * refresh takes the last listed device as deviceid and calls upload, which builds a B0006 request
 * and posts it on a worker thread. The reply text goes into tishi, which is passed to mHandler on
 * the UI thread, and onDestroy stops the bind.
 */
package com.velveria.huosx.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelin.cat110appsdk.Cat110SDKActivity;
import com.google.gson.Gson;
import com.velveria.huosx.My_applacation;
import com.velveria.huosx.R;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.bean.onPlugEventListner;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.view.ShapeLoadingDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class Activity_addPlug extends Activity implements View.OnClickListener{

	String TAG  = "PLUG";
	
	public String user;//用户名
	public String manid;//看护对象ID
	private Intent intent;
	
	private TextView timer, status, doc, doc2;
	private My_applacation mp;
	private String ssid;
	private String password;
	private Gson gson;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addplug);
		mp = (My_applacation) getApplication();
		// The launching intent must carry extras, since getExtras() is dereferenced directly; wifi
		// and wifikey are handed to startBind unchanged.
		ssid = getIntent().getExtras().getString("wifi");
		password = getIntent().getExtras().getString("wifikey");
		user = getIntent().getExtras().getString("user");
		manid = getIntent().getExtras().getString("manid");
		
		// 保存Activity
		SysApplication.getInstance().addActivity(this);

		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		gson = new Gson();
		FrameLayout gongneng = (FrameLayout) findViewById(R.id.biaotilan_gongneng);
		FrameLayout back = (FrameLayout) findViewById(R.id.biaotilan_fanhui);
		TextView title = (TextView) findViewById(R.id.biaotilan_biaoti_);
		initGif();
		timer = (TextView) findViewById(R.id.addplug_timer);
		status = (TextView) findViewById(R.id.addplug_status);
		doc = (TextView) findViewById(R.id.addplug_doc);
		doc2 = (TextView) findViewById(R.id.addplug_doc2);
		
		gongneng.setVisibility(View.INVISIBLE);
		back.setOnClickListener(this);
		title.setText(R.string.addplug);
		// The listener is set before startBind is called. Each refresh walks the whole device list
		// but reports only the entry at index count - 1.
		mp.getCat110sdkactivity().setEventListener(new onPlugEventListner() {
			public void onRefreshDeviceList() {
				int count = mp.getCat110sdkactivity().getDeviceCount();
				Log.i(TAG, "onRefreshDeviceList deviceCount:" + count);
				// The bound re-reads getDeviceCount() on every pass while the upload test uses the
				// cached count. With 3 devices, only index 2 is uploaded; with an empty list the
				// loop never runs and nothing is sent.
				for (int i = 0; i < mp.getCat110sdkactivity().getDeviceCount(); i++) {
					Cat110SDKActivity.Device device = mp.getCat110sdkactivity().getDeviceItem(i);
					Log.i(TAG, "onRefreshDeviceList device[" + i + "]:"
							+ device.pid + "," + device.colorType + ","
							+ device.externalProductType + ","
							+ device.nativeIndex + ","
							+ device.internalHardwareType);
					if (i == count - 1) {
						// Concatenating with "" turns the numeric pid into the string that
						// getrequest sends as DEVICEID.
						deviceid = device.pid+"";
						devicename = mp.getCat110sdkactivity()
								.findConfigValue(device.pid, "device_name");
						Log.i(TAG, devicename);
						// upload runs once per refresh event, so several refreshes send several
						// B0006 requests.
						upload();
					}
				}
			}


		});

		mp.getCat110sdkactivity().startBind(ssid, password,
				new Cat110SDKActivity.OnBindStatusListener() {
					public void onCountdown(int remainSeconds) {
						timer.setText(remainSeconds + "s");
					}

					public void onDeviceConnectedWithRouter() {
						status.setText(R.string.onrouter);
					}

					// Any result hides the countdown and both hint texts; only 0 shows the success
					// text, and every other value shows failure.
					public void onBindResult(int result) {
						Log.i(TAG, "onBindResult:" + result);
						timer.setVisibility(View.GONE);
						doc.setVisibility(View.GONE);
						doc2.setVisibility(View.GONE);
						if(result==0) status.setText("设备绑定成功.");
						else status.setText("设备绑定失败.");
					}
				});

	}

	private ImageView addplug_gif;
	/**
	 * 动态展示说明图片
	 */
	private void initGif() {
		addplug_gif=(ImageView)findViewById(R.id.addplug_gif);
		WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE); //获取屏幕大小
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;//屏幕宽
		
		// The height is two thirds of the screen width, with the integer division done first: a
		// width of 1080 gives 360 * 2 = 720, and 1000 gives 333 * 2 = 666.
		ImageOptions imageOptions = new ImageOptions.Builder()
		.setSize(width, (width/3)*2)//图片大小
		.setCrop(true)
		.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
		.setLoadingDrawableId(R.drawable.hsx)
		.setFailureDrawableId(R.drawable.hsx)
		.setUseMemCache(true)
		.setIgnoreGif(false)
		.build();
		// setIgnoreGif(false) lets the asset animate; hsx is shown while it loads and if it fails
		// to load.
		x.image().bind(addplug_gif, "assets://smartlink.gif", imageOptions);
		
	}
	
	@Override
	public void onDestroy() {
		// Binding is stopped before the activity is torn down, so countdown callbacks stop
		// touching this screen's views.
		mp.getCat110sdkactivity().stopBind();
		super.onDestroy();
	}

	private String[] tishi;
	private ShapeLoadingDialog LoadingDialog;
	private String deviceid;
	private String devicename;
	/**
	 * Sent as LV in the request; nothing in this class changes it from "0".
	 */
	private String isdefault = "0";
	private void upload(){

		// The network call runs off the main thread. If httppost returns null, it has already
		// posted 9999 with the transport error in tishi.
		new Thread(new Runnable() {
			private String code;

			public void run() {
				String req = getrequest();
				String[] httppost = httppost(req);
				if(httppost==null) return;
				String data = httppost[1];
				DataBase db = gson.fromJson(data, DataBase.class);
				GII_HEAD gii_head = db.getGII_HEAD();
				code = gii_head.getRESCODE();
				// tishi becomes {"error", MSG}, or the nomsg string when MSG is null. It is posted
				// as 9999 whatever RESCODE holds.
				tishi = new String[2];
				tishi[0] = "error";
				if(gii_head.getMSG()==null){
					tishi[1] = getString(R.string.nomsg);
				}else tishi[1] = gii_head.getMSG();
				Message message = new Message();
				message.what = 9999;
				mHandler.sendMessage(message);
				return;
				
			}
		}).start();
	}
	
	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there. The 8080 message from httppost falls into the default case.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9999:
				if (!"".equals(tishi)) {
				}
				// tishi is cleared after each 9999 message, so the next reply starts from null.
				tishi = null;
				break;
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
		
	};

	protected String[] httppost(String req) {
		
		String[] responseString = WebServiceEngine.getInstance().sendReq(req, Activity_addPlug.this);

		Message message = new Message();
		mHandler.sendEmptyMessage(8080);// 取消等待框已经显示
		// Element 0 equal to "0" means transport success, and element 1 then holds the JSON body.
		// Any other value makes the whole array the hint and returns null.
		if (!responseString[0].equals("0")){
			// 错误 提示框
			tishi = responseString;
			message.what = 9999;
			mHandler.sendMessage(message);
			return null;
		}
		return responseString;
	}

	@SuppressLint("SimpleDateFormat")
	private String getrequest(){

		// The 17-digit timestamp, down to milliseconds, serves as the request serial number SNID.
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	    String time = format.format(new Date());
		
		Map<String, String> map_sign = new HashMap<String, String>();
		// Both signature entries are sent with empty values.
		map_sign.put("POSITION/k", "");
		map_sign.put("RANDOMCODE/v", "");
		List<Map<String, String>> signs = new ArrayList<Map<String, String>>();
		signs.add(map_sign);
		GII_HEAD gii_head = new GII_HEAD();
		gii_head.setFUNCNAME("B0006");//功能号
		gii_head.setGZIP("false");//是否压缩。true，false
		gii_head.setSIGN(signs);//数字签名(POSITION,RANDOMCODE)
		gii_head.setSNID(time);//流水号
		gii_head.setVERSION("PC2.0");//应用版本号
		
		GII_IBD ibd = new GII_IBD();
		ibd.setUSERNAME(user);//必填手机号
		ibd.setOLDMANID(manid);//必填
		// Device type "3" is fixed for this plug flow, and deviceid comes from the last device in
		// the SDK list.
		ibd.setDEVICETYPE("3");//必填
		ibd.setDEVICEID(deviceid);//必填
		ibd.setLV(isdefault);//必填
		
		DataBase login = new DataBase();
		login.setGII_HEAD(gii_head);
		login.setGII_IBD(ibd);
		// Gson serialises the head and body together into the JSON string that WebServiceEngine
		// sends.
		String loginstr = gson.toJson(login);
		return loginstr;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaotilan_fanhui:
			finish();
			break;
		}
	}
	
}
