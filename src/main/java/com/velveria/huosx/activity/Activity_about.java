/*
 * About screen that shows the app name and version and can check for an update. The check builds a
 * JSON request with function Q0017 and the current version code, and posts it on a background
 * thread through WebServiceEngine. The main-thread Handler gets the outcome: message 9998 carries
 * the reply body and opens a download dialog, and 9999 shows the already-latest toast. Accepting
 * the dialog starts DownloadService with the URL from the reply.
 */
package com.velveria.huosx.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvelin.cat110appsdk.Cat110SDKActivity;
import com.google.gson.Gson;
import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.R;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.service.DownloadService;
import com.velveria.huosx.util.DialogUtils;
import com.velveria.huosx.util.Utils;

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

@ContentView(R.layout.activity_about)
public class Activity_about extends BaseActivity{
	
	@ViewInject(R.id.biaotilan_biaoti_)
	private TextView biaoti_;
	@ViewInject(R.id.biaotilan_gongneng)
	private FrameLayout gongneng;
	@ViewInject(R.id.about_version)
	private TextView version;
	
	private String[] tishi;
	private Dialog upversion_dialog;
	
	private Intent intent;
	private Gson gson;
	private String user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// This line throws if the intent carries no extras.
		user = getIntent().getExtras().getString("user");
		gson = new Gson();
		initView();
	}

	private void initView() {
		biaoti_.setText(R.string.about);
		gongneng.setVisibility(View.INVISIBLE);
		version.setText(getString(R.string.app_name)+" "+Utils.getAppVersionname(this));
	}
	
	@Event({R.id.biaotilan_fanhui,R.id.about_functioninfo_,R.id.about_updata_,R.id.about_help_})
	private void OnClick(View v) {
			switch (v.getId()) {
			case R.id.biaotilan_fanhui:
				finish();
				break;
			case R.id.about_functioninfo_:
				toFunctioninfo();
				break;
			case R.id.about_updata_:
				updata();
				break;
			case R.id.about_help_:
				toHelp();
				break;
		}
	}

	private void updata() {
		getVersionCode();
	}

	private void toHelp() {
		
	}

	private void toFunctioninfo() {
		
	}
	
	/**升级请求*/
	private void getVersionCode() {
		// The numeric version code becomes a string, e.g. 12 gives "12", and goes into the request
		// body's VERCODE.
		final String currentversioncode = Utils.getAppVersioncode(this) + "";
		final String req = getrequest(currentversioncode,0,null);
		// The request runs off the main thread, and results reach the UI only through mHandler
		// messages.
		new Thread(new Runnable() {
			private String code;
			@Override
			public void run() {
				String[] response = httppost(req);
				// A null response means httppost has already queued message 9999, so this thread
				// sends nothing more.
				if (response != null) {
					String data =response[1];
					DataBase db = gson.fromJson(data, DataBase.class);
					GII_HEAD head = db.getGII_HEAD();
					code = head.getRESCODE();
					Message message = new Message();
					// Only RESCODE "0001" leads to the download offer, and any other code shows
					// the already-latest toast.
					if ("0001".equals(code)) {
						// obtainMessage puts the reply body in obj, which the handler casts back
						// to GII_IBD.
						message = mHandler.obtainMessage(9998, db.getGII_IBD());
					} else {
						message.what = 9999;
					}
					mHandler.sendMessage(message);
				}
			}
		}).start();
		
	}
	
	/**升级是否*/
	private void getNewVersion(final GII_IBD ibd) {
		Log.i("upversion", ibd.getVERURL());
		Log.i("upversion", ibd.getVERSTR());
		// The server text holds literal backslash-n pairs. Replacing them with real newlines gives
		// the dialog actual line breaks.
		String updatadoc = ibd.getVERSTR().replace("\\n", "\n");
		upversion_dialog = DialogUtils.setDelWhiteListDialog(
				Activity_about.this, updatadoc+"\n是否更新app:",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.dialog_yes_:
							startDownloadService(ibd.getVERURL());
							break;
						}
						// The dialog is dismissed after any button click, and only the yes button
						// starts the download.
						upversion_dialog.dismiss();
					}
				});
	}
	
	/**开始更新*/
	private void startDownloadService(String url) {
		// With a null URL, no service starts and no toast appears.
		if (url != null) {
			Intent intent = new Intent(this, DownloadService.class);
			intent.putExtra("url", url);
			startService(intent);
			Utils.showToast(this, "正在下载...");
		}
	}
	
	/**
	 * The handler is created on the thread that builds the activity, so handleMessage runs there
	 * even for messages sent from the worker thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 9998:
				GII_IBD ibd = (GII_IBD) msg.obj;
				if (ibd != null) {
					Log.i("upversion", ibd.getVERURL());
					getNewVersion(ibd);
				}
				break;
			case 9999:
				Utils.showToast(Activity_about.this, "已是最新版本");
				break;
			}
		}
	};
	
	/**httppost请求*/
	protected String[] httppost(String req) {
		String[] responseString = WebServiceEngine.getInstance().sendReq(req, this);
		Message message = new Message();
		// Element 0 is a status, and "0" means success. Any other status stores the array in
		// tishi, queues 9999 and returns null, so a failed request also shows the already-latest
		// toast.
		if (!responseString[0].equals("0")) {
			tishi = responseString;
			message.what = 9999;
			mHandler.sendMessage(message);
			responseString = null;
		}
		return responseString;
	}
	
	@SuppressLint("SimpleDateFormat")
	private String getrequest(final String versioncode,int type,Cat110SDKActivity.MsgItem item) {
		// SNID is the current local time as 17 digits, from the year down to milliseconds.
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String time = format.format(new Date());

		Map<String, String> sign = new HashMap<String, String>();
		sign.put("POSITION/k", "");
		sign.put("RANDOMCODE/v", "");
		List<Map<String, String>> signs = new ArrayList<Map<String, String>>();
		signs.add(sign);
		GII_HEAD head = new GII_HEAD();
		head.setGZIP("false");
		head.setSIGN(signs);
		head.setSNID(time);
		head.setVERSION("PC2.0");
		
		GII_IBD ibd = new GII_IBD();
		// Any type other than 1 builds the Q0017 version query. Type 1 builds a B0033 request from
		// the message item, which must then be non-null.
		if (type!=1) {
			head.setFUNCNAME("Q0017");
			ibd.setVERCODE(versioncode);
		} else {
			head.setFUNCNAME("B0033");
			ibd.setUSERNAME(user);
			ibd.setPID(""+item.pid);
			ibd.setMSGID(""+item.msgId);
			ibd.setCONTENT(item.content);
			ibd.setTEXT(item.content);
			ibd.setPOSTTIME(""+item.postTime);
		}
		
		DataBase login = new DataBase();
		login.setGII_HEAD(head);
		login.setGII_IBD(ibd);
		// The whole request is the Gson JSON of the wrapper that holds the head and the body.
		String loginstr = gson.toJson(login);
		return loginstr;
	}
}
