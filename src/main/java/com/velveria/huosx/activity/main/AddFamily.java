/*
 * Lets the signed-in user look up another account by phone number before linking it as a family
 * member. The number is either typed in or passed as username2, and a passed number is searched at
 * once. search checks it locally, then a worker thread builds a JSON request with function code
 * B0030 and sends it through WebServiceEngine. Result code 0000 moves on to SelectAccountType with
 * both numbers. A failed call or any other code stores a message in the shared tishi array and
 * posts 9999 to mHandler, which shows it as a toast on the UI thread.
 */
package com.velveria.huosx.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.R;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.PhoneUtils;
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
 * 添加家庭成员
 *
 */
@ContentView(R.layout.activity_linkman)
public class AddFamily extends BaseActivity {
	private ShapeLoadingDialog LoadingDialog;
	private String username;
	@ViewInject(R.id.biaotilan_biaoti_)
	private TextView biaoti_;
	@ViewInject(R.id.contact_name)
	private TextView contactnam;
	@ViewInject(R.id.contact_name_)
	private EditText contactname;
	@ViewInject(R.id.below_contact_name_)
	private View below_contact_name_;
	@ViewInject(R.id.contact)
	private TextView contac;
	@ViewInject(R.id.contact_)
	private EditText contact;
	@ViewInject(R.id.biaotilan_gongneng)
	private FrameLayout gongneng;
	@ViewInject(R.id.biaotilan_gongneng_1)
	private ImageView gongneng1;
	@ViewInject(R.id.biaotilan_gongneng_2)
	private TextView gongneng2;
	@ViewInject(R.id.addfamily_search)
	private Button search;
	private Gson gson;
	private Animation shake = null;
	private String[] tishi;
	private String codeusername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// user is the current account; username2 is an optional number that prefills the field and
		// triggers an immediate search.
		username = getIntent().getStringExtra("user");
		codeusername = getIntent().getStringExtra("username2");
		SysApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		biaoti_.setText(getString(R.string.addmember));
		contactnam.setVisibility(View.GONE);
		contact.setHint(getString(R.string.editaccount));
		contactname.setVisibility(View.GONE);
		below_contact_name_.setVisibility(View.GONE);
		contac.setVisibility(View.GONE);
		gongneng.setVisibility(View.INVISIBLE);
		search.setVisibility(View.VISIBLE);
		gson = new Gson();
		shake = AnimationUtils.loadAnimation(this, R.anim.shake); // 加载动画
		LoadingDialog = new ShapeLoadingDialog(this);
		LoadingDialog.setLoadingText(getString(R.string.looking));
		// search runs here before any tap, so gson, shake and LoadingDialog must already be set up
		// above it.
		if (codeusername != null && !"".equals(codeusername)) {
			contact.setText(codeusername);
			search(username);
		}
	}

	@Event(value = { R.id.biaotilan_fanhui, R.id.addfamily_search })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaotilan_fanhui:
			finish();
			break;

		case R.id.addfamily_search:
			search(username);
			break;
		}
	}

	/**
	 * Each local check that fails shakes the field, focuses it and shows a toast without any
	 * network call. Only the last branch sends a request. For example, entering the user's own
	 * number passes the first two checks and fails the third with issameuser.
	 */
	private void search(final String username) {
		final String username2 = contact.getText().toString().trim();
		if (TextUtils.isEmpty(username2)) {
			contact.startAnimation(shake); // 给组件加载动画
			contact.requestFocus();
			Utils.showToast(AddFamily.this, getString(R.string.zhuce_tishi1));
		} else if (!PhoneUtils.isPhoneNumberValid(username2)) {
			contact.startAnimation(shake); // 给组件加载动画
			contact.requestFocus();
			Utils.showToast(AddFamily.this, getString(R.string.zhuce_tishi2));
		} else if (username.equals(username2)) {
			contact.startAnimation(shake); // 给组件加载动画
			contact.requestFocus();
			Utils.showToast(AddFamily.this, getString(R.string.issameuser));
		} else {
			LoadingDialog.show();
			new Thread(new Runnable() {
				private String code;

				@Override
				public void run() {
					// The request is sent on a worker thread. Failures reach the UI through
					// mHandler, while the success path starts the next activity and finishes
					// directly from this thread.
					String requst = getrequest(username, username2);
					// A null response means httppost has already posted 9999, so nothing more is
					// done here.
					String[] response = httppost(requst);
					if (response != null) {
						// 初始化返回数据，更新界面
						String data = response[1];
						// response[1] is the JSON reply, decoded into the same DataBase envelope
						// that the request used.
						DataBase db = gson.fromJson(data, DataBase.class);
						GII_HEAD head = db.getGII_HEAD();
						code = head.getRESCODE();
						// tishi is filled before the code is checked, so the 9999 handler shows
						// the server's MSG, or the nomsg text when MSG is absent.
						tishi = new String[2];
						tishi[0] = "error";
						if (head.getMSG() == null) {
							tishi[1] = getString(R.string.nomsg);
						} else {
							tishi[1] = head.getMSG();
						}
						// 执行操作
						if ("0000".equals(code)) {
							Intent intent = new Intent(AddFamily.this,
									SelectAccountType.class);
							intent.putExtra("user", username);
							intent.putExtra("user2", username2);
							startActivity(intent);
							finish();
						} else {
							mHandler.sendEmptyMessage(9999);
						}
					}
				}
			}).start();

		}
	}

	/* 服务请求 */
	protected String[] httppost(String req) {
		String[] responseString = null;
		// Element 0 of the returned array is a status, where "0" means success and element 1 holds
		// the reply. On any other status the whole array becomes tishi, so the handler shows
		// element 1.
		responseString = WebServiceEngine.getInstance().sendReq(req, this);
		Message message = new Message();

		// 8080 is posted on every call, but the handler has no case for it, so it falls through to
		// default and does nothing.
		mHandler.sendEmptyMessage(8080);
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
	private String getrequest(String username, String username2) {
		/* SNID */
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date date = new Date();
		String time = format.format(date);
		Map<String, String> sign = new HashMap<String, String>();
		// SIGN is a list holding one map whose two keys both have empty values.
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
		// SelectAccountType sends function code B0029 in the same envelope, which also carries a
		// ROLE.
		head.setFUNCNAME("B0030");
		ibd.setUSERNAME(username);
		ibd.setUSERNAME2(username2);
		DataBase login = new DataBase();
		login.setGII_HEAD(head);
		login.setGII_IBD(ibd);
		String loginstr = gson.toJson(login);
		return loginstr;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * handleMessage runs on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 服务异常
			case 9999:
				if (LoadingDialog.isShowing()) {
					LoadingDialog.dismiss();
				}
				// 服务异常
				if ("".equals(tishi) || tishi == null) {
					Utils.showToast(AddFamily.this, getString(R.string.serviceabnormal));
				} else {
					String i = tishi[1];
					Utils.showToast(AddFamily.this, i);
				}
				// tishi is cleared after each message is shown, so a later failure that carries no
				// array falls back to serviceabnormal.
				tishi = null;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
}
