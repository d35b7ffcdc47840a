/*
 * Sends a family-link request between the current user and a target account with a chosen role.
 * Both accounts come from the launching intent. Tapping the guardian or pupil tile calls addfamily
 * with role "0" or "1". addfamily shows the loading dialog and builds a B0029 JSON request on a
 * worker thread, then sends it through WebServiceEngine. On result code 0000 mHandler gets 8888,
 * which toasts success and closes the screen. On failure it gets 9999, which shows the message
 * held in tishi.
 */
package com.velveria.huosx.activity.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.My_applacation;
import com.velveria.huosx.R;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.view.ShapeLoadingDialog;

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

/**
 * 选择账号关系类型
 * 
 *
 */
@ContentView(R.layout.activity_selectaccountype)
public class SelectAccountType extends BaseActivity {
	private ShapeLoadingDialog LoadingDialog;
	private String username;
	@ViewInject(R.id.biaotilan_biaoti_)
	private TextView biaoti_;
	@ViewInject(R.id.select_guardian)
	private FrameLayout guardian;
	@ViewInject(R.id.select_pupil)
	private FrameLayout pupil;
	@ViewInject(R.id.biaotilan_gongneng)
	private FrameLayout gongneng;
	private Gson gson;
	private int width;// 宽度
	private Animation shake = null;
	private String[] tishi;
	//关系类型
	private static String Guardian = "0";
	/**
	 * Pupil "1" and Guardian "0" are the values sent as ROLE in the request.
	 */
	private static String Pupil = "1";
	private String username2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		username = getIntent().getStringExtra("user");
		username2 = getIntent().getStringExtra("user2");
		My_applacation Myapp = (My_applacation) getApplication();
		// Element 0 of GetWindowsWidthHeight is treated as the window width and is used to size
		// both tiles.
		width = Myapp.GetWindowsWidthHeight()[0];
		initView();
	}

	private void initView() {
		biaoti_.setText(R.string.selectaccounttype);
		gongneng.setVisibility(View.INVISIBLE);
		gson = new Gson();
		shake = AnimationUtils.loadAnimation(this, R.anim.shake); // 加载动画
		LoadingDialog = new ShapeLoadingDialog(this);
		LoadingDialog.setLoadingText("正在给对方发送请求");
		ViewGroup.LayoutParams gparams = guardian.getLayoutParams();
		// Both tiles are made square at a quarter of the width; a width of 1080 gives 270 by 270.
		// The pupil height below copies the guardian width, which is the same value.
		gparams.width = width / 4;
		gparams.height = gparams.width;
		ViewGroup.LayoutParams pparams = pupil.getLayoutParams();
		pparams.width = width / 4;
		pparams.height = gparams.width;

	}

	@Event(value = { R.id.biaotilan_fanhui, R.id.select_guardian,
			R.id.select_pupil })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaotilan_fanhui:
			finish();
			break;

		case R.id.select_guardian:
			addfamily(username,username2,Guardian);
			break;
			
		case R.id.select_pupil:
			addfamily(username,username2,Pupil);
			break;
		}
	}
	
	/**
	 * The request is sent on a worker thread, and every outcome reaches the UI through mHandler
	 * messages.
	 */
	private void addfamily(final String username,final String username2,final String type) {
		LoadingDialog.show();
		new Thread(new Runnable() {
			private String code;

			@Override
			public void run() {
				String requst = getrequest(username, username2,type);
				String[] response = httppost(requst);
				// A null response means httppost has already posted 9999 with the transport status
				// in tishi.
				if (response != null) {
					// 初始化返回数据，更新界面
					String data = response[1];
					DataBase db = gson.fromJson(data, DataBase.class);
					GII_HEAD head = db.getGII_HEAD();
					code = head.getRESCODE();
					// tishi holds the server's MSG, or the nomsg text, for the 9999 case.
					tishi = new String[2];
					tishi[0] = "error";
					if (head.getMSG() == null) {
						tishi[1] = getString(R.string.nomsg);
					} else {
						tishi[1] = head.getMSG();
					}
					// 执行操作
					if ("0000".equals(code)) {
						mHandler.sendEmptyMessage(8888);
					} else {
						mHandler.sendEmptyMessage(9999);
					}
				}
			}
		}).start();
	}
	
	/* 服务请求 */
	protected String[] httppost(String req) {
		String[] responseString = null;
		responseString = WebServiceEngine.getInstance().sendReq(req, this);
		Message message = new Message();

		// Any status other than "0" makes the whole array the message source, so the handler shows
		// element 1.
		if (!responseString[0].equals("0")) {
			this.tishi = responseString;
			message.what = 9999;
			mHandler.sendMessage(message);
			responseString = null;
		}
		return responseString;
	}

	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings("unused")
	private String getrequest(String username, String username2,String type) {
		/* SNID */
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date date = new Date();
		String time = format.format(date);
		Map<String, String> sign = new HashMap<String, String>();
		sign.put("POSITION/k", "");
		sign.put("RANDOMCODE/v", "");
		List<Map<String, String>> signs = new ArrayList<Map<String, String>>();
		signs.add(sign);
		GII_HEAD head = new GII_HEAD();
		GII_IBD ibd = new GII_IBD();
		head.setGZIP("false");
		head.setSIGN(signs);
		head.setSNID(time);
		head.setVERSION("PC2.0");
		head.setFUNCNAME("B0029");
		ibd.setUSERNAME(username);
		ibd.setUSERNAME2(username2);
		//角色类型
		ibd.setROLE(type);
		DataBase login = new DataBase();
		login.setGII_HEAD(head);
		login.setGII_IBD(ibd);
		String loginstr = gson.toJson(login);
		return loginstr;
	}

	/**
	 * The Handler is bound at construction to the UI thread's looper, so dialogs and toasts are
	 * touched only there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 成功
			case 8888:
				if (LoadingDialog.isShowing()) {
					LoadingDialog.dismiss();
				}
				Utils.showToast(SelectAccountType.this, "发送请求成功，等待对方确认");
				finish();
				break;

			// 服务异常
			case 9999:
				if (LoadingDialog.isShowing()) {
					LoadingDialog.dismiss();
				}
				// 服务异常
				if ("".equals(tishi) || tishi == null) {
					Utils.showToast(SelectAccountType.this,
							getString(R.string.serviceabnormal));
				} else {
					String i = tishi[1];
					Utils.showToast(SelectAccountType.this, i);
				}
				// tishi is cleared so that a later failure without its own message falls back to
				// serviceabnormal.
				tishi = null;
				break;
			default:
				// Any message without its own case only hides the dialog.
				if (LoadingDialog.isShowing()) {
					LoadingDialog.dismiss();
				}
				break;
			}
			super.handleMessage(msg);
		}

	};
}
