/*
 * Lets the user choose how often the watch reports, in minutes, from a wheel running 5 to 60, and
 * saves the choice to the server. onCreate reads the current rate from the launching intent,
 * initView fills the title bar and label, and initwheel builds the wheel and moves it to that
 * rate. Saving runs keeprate, which reads the wheel on the UI thread and then, on a worker thread,
 * builds the JSON with getrequest, sends it through httppost and parses the reply. On success the
 * rate is returned through setresult; on failure mHandler shows the message held in tishi and puts
 * the wheel back on the saved rate.
 */
package com.velveria.huosx.activity.managerdevice.watch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.R;
import com.velveria.huosx.bean.Contant;
import com.velveria.huosx.bean.DataSingleton;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.bean.Watch;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.view.ShapeLoadingDialog;
import com.velveria.huosx.view.wheel.ArrayWheelAdapter;
import com.velveria.huosx.view.wheel.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_watchrate)
public class WatchRate extends BaseActivity {
	private ImageView back;// 标题栏_返回钮
	@ViewInject(R.id.biaotilan_biaoti_)
	private TextView biaoti_;// 标题栏_标题文字
	
	@ViewInject(R.id.biaotilan_gongneng_1)
	private ImageView gongneng1;// 标题栏_功能图片按钮
	@ViewInject(R.id.biaotilan_gongneng_2)
	private TextView gongneng2;// 标题栏_功能文字按钮
	
	@ViewInject(R.id.time_pinlv_text)
	private TextView time_pinlv_text; 
	private ShapeLoadingDialog LoadingDialog;
	//滚动选择
	private WheelView mins_pin;
	
	private String username;
	private String manid;
	private String watchimei;
	private String pinlv;
	private String currentrate;
	private int windowheight;
	private int windowwidth;
	private Gson gson ;
	private String[] tishi; 
	private Watch watch;
	private TextView saveDate;
	private LinearLayout ll_back;
	/**
	 * Runs on the main thread. 9999 is the failure path from keeprate or httppost, both of which
	 * leave the message in tishi[1]. The 8080 that httppost sends after every request falls to
	 * default. Every message therefore ends with GetFrequency, which sets the label and wheel back
	 * to currentrate.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9999:
				LoadingDialog.dismiss();
				String i = tishi[1];

				if (!"".equals(i)&& i != null) {
					Utils.showToast(WatchRate.this, i);
				}else{
					Utils.showToast(WatchRate.this, getString(R.string.serviceabnormal));
				}
				tishi = null;
				break;

			default:
				break;
			}
			// 每条消息后都刷新频率显示
			GetFrequency();
			super.handleMessage(msg);
		}
	};
	   
	// 初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		//上个页面的设定频率
		Intent intent = this.getIntent();
		// This is the rate in minutes as a numeric string, a multiple of 5 from 5 to 60. A watch
		// with no rate passes null or "": the screen then says so and the wheel starts at 30.
		currentrate = intent.getStringExtra("currentrate");
		gson = new Gson();
		// Shown by keeprate and dismissed in the 9999 case.
		LoadingDialog = new ShapeLoadingDialog(this);
		LoadingDialog.setLoadingText(getString(R.string.ld_setrate));
		// 初始化控件
		initView();
	}
	/* *
	 * 初始化标题栏部分
	 */
	private void initView() {
		gongneng1.setVisibility(View.INVISIBLE);
		gongneng2.setVisibility(View.VISIBLE);
		gongneng2.setText(getString(R.string.baocun));
		biaoti_.setText(getString(R.string.setwatchrate));
		// A null or empty rate shows the watch_null text instead of a number followed by the unit.
		time_pinlv_text.setText(TextUtils.isEmpty(currentrate) ? getString(R.string.watch_null) : currentrate+" "+getString(R.string.watch_rateunit));
		// getrequest takes username, manid and IMEI from this shared Watch, not from the fields of
		// the same names.
		watch = DataSingleton.getWatchInstance();
		initwheel();
	}
	/**
	 * 各控件的点击事件
	 */
	@Event({R.id.biaotilan_gongneng_2,R.id.biaotilan_fanhui})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaotilan_gongneng_2:
			keeprate();
			
			break;
		case R.id.biaotilan_fanhui:
			setresult();
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * The selected string, for example "25" at index 4, goes into the request and, on a "0000"
	 * reply, into currentrate. When httppost returns null it has already queued its own 9999
	 * message, so the worker does nothing more.
	 */
	private void keeprate() {
		LoadingDialog.show();
		pinlv = mins_pin.getAdapter().getItem(mins_pin.getCurrentItem());
		Log.i("test",pinlv);
		new Thread(new Runnable() {
			String code;
			@Override
			public void run() {
				String [] response = httppost(getrequest(pinlv));
				if (response!=null) {
					String data = response[1];
					// response[1] is the JSON reply body; its head carries RESCODE and MSG.
					DataBase db = gson.fromJson(data, DataBase.class);
					GII_HEAD head = db.getGII_HEAD();
					code = head.getRESCODE();				
					// tishi is filled before the code check so that the 9999 case can show MSG.
					tishi = new String[2];
					tishi[0] = "error";
					tishi[1] = head.getMSG();
					Message message = new Message();
					if ("0000".equals(code)) {
						// The rate is stored before setresult so that both the result intent and
						// DataSingleton carry the new value.
						currentrate = pinlv;
						setresult();
						finish();
					}else{
						message.what = 9999;
						mHandler.sendMessage(message);
					}
				}
			}
		}).start();
	}
	/**
	 * 初始化有关wheel
	 */
	private void initwheel() {
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		 windowheight = wm.getDefaultDisplay().getHeight();
		 windowwidth = wm.getDefaultDisplay().getWidth();
		time_pinlv_text = (TextView) findViewById(R.id.time_pinlv_text);
		mins_pin = (WheelView) findViewById(R.id.mins_pin);
		// Twelve entries counting up by 5: i=0 gives "5" and i=11 gives "60".
		String minutes [] = new String[12];
		int starNum = 5;
			for (int i = 0; i < minutes.length; i++) {
				minutes[i] = String.valueOf(starNum) ;
				starNum += 5;
			}
			mins_pin.setAdapter(new ArrayWheelAdapter<String>(minutes));
			// Cyclic, so scrolling past 60 wraps around to 5.
			mins_pin.setCyclic(true);
			mins_pin.setLabel(getString(R.string.watch_rateunit));
			// Both branches pick the same item with index rate/5-1, so "30" gives 5, which is also
			// the default when no rate is known. Screens at least 1080 pixels wide get text size
			// 60, all others get 30.
			if(windowwidth>=1080){
				mins_pin.setCurrentItem(TextUtils.isEmpty(currentrate) ? 5 : Integer.parseInt(currentrate)/5-1);
				mins_pin.TEXT_SIZE = 60;
			}else{
				mins_pin.setCurrentItem(TextUtils.isEmpty(currentrate) ? 5 : Integer.parseInt(currentrate)/5-1);
				mins_pin.TEXT_SIZE = 30;
			}
	}
	/**
	 * Uses the rate/5-1 mapping from initwheel. Because it runs after each handler message, a
	 * failed save returns the wheel to the last saved rate rather than the rejected one.
	 */
	private void GetFrequency() {
		if (!TextUtils.isEmpty(currentrate)) {
			time_pinlv_text.setText(currentrate+getString(R.string.watch_rateunit));
			mins_pin.setCurrentItem(Integer.parseInt(currentrate)/5-1);
			
			
		}else{
			time_pinlv_text.setText(getString(R.string.watch_null));
			mins_pin.setCurrentItem(5);
		}
	}
	/**
	 * Returns currentrate to the caller in a Bundle under the extra "LocRT" with result code
	 * Contant.GETWATCHRATE. It also writes the rate to the shared Watch so that other readers of
	 * DataSingleton see it. It runs before finish in onClick, keeprate and onBackPressed.
	 */
	private void setresult() {
		Bundle bundle = new Bundle();
		bundle.putString("currentrate", currentrate);
		DataSingleton.getWatchInstance().setCurrentrate(currentrate);
		Intent data = new Intent();
		data.putExtra("LocRT", bundle);
		this.setResult(Contant.GETWATCHRATE, data);
	}
	@Override
	public void onBackPressed() {
		setresult();
		finish();
		super.onBackPressed();
	}
	/**发送请求，失败时通过handler提示
	 * @param req
	 * @return
	 */
	protected String[] httppost(String req) {
		String[] responseString = null;
		responseString = WebServiceEngine.getInstance().sendReq(req, this);
		Message message = new Message();
		// Sent after every request. The handler treats 8080 as default, so it only refreshes the
		// display.
		mHandler.sendEmptyMessage(8080);
		if (!responseString[0].equals("0")) {
			tishi = responseString;
			message.what = 9999;
			mHandler.sendMessage(message);
			responseString = null;
		}
		return responseString;
	}
	
	/** 
	 * 拼json请求
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private String getrequest(String rate){
		// SNID is the send time to the millisecond, 17 digits.
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String time = format.format(new Date());
		Map<String, String> sign = new HashMap<String, String>();
		sign.put("POSITION/k", "");
		sign.put("RANDOMCODE/v", "");
		
		List<Map<String,String>> signs = new ArrayList<Map<String,String>>();
		signs.add(sign);
		
		// The head names function B0018 with no gzip and version PC2.0. The body carries the
		// account, person and device IDs from watch plus the chosen rate.
		GII_HEAD head =new GII_HEAD();
		head.setFUNCNAME("B0018");
		head.setGZIP("false");
		head.setSIGN(signs);
		head.setSNID(time);
		head.setVERSION("PC2.0");

		GII_IBD ibd = new GII_IBD();
		ibd.setUSERNAME(watch.getUsername());
		ibd.setOLDMANID(watch.getManid());
		ibd.setDEVICEID(watch.getWatchimei());
		ibd.setFREQUENCY(rate);

		DataBase login = new DataBase();
		login.setGII_HEAD(head);
		login.setGII_IBD(ibd);
		String loginstr = gson.toJson(login);
		return loginstr;
	}

}
