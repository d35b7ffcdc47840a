/*
 * Login screen. toLogin validates the phone number and password on the main thread, builds a B0001
 * request and sends it on a background thread. Results return to the main thread only as Handler
 * messages, and error text travels through the shared tishi field. On success the parsed reply
 * goes into DataSingleton, the account and remember choice are saved to preferences, chat login
 * starts, and the home page replaces this one. phone, password and remember are captured at click
 * time and read again in loginSuccess.
 */
package com.velveria.huosx;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.velveria.huosx.activity.Activity_Home;
import com.velveria.huosx.activity.Activity_forgetpwd;
import com.velveria.huosx.activity.Activity_register;
import com.velveria.huosx.bean.DataSingleton;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.em.utlil.DemoHelper;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.MANINFO;
import com.velveria.huosx.http.USERINFO;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.PhoneUtils;
import com.velveria.huosx.util.PreferencesUtils;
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
 * 登录页：手机号、密码、记住密码，进入注册和找回密码。
 *
 * 可带 extra "login"（要填入的手机号）和 "flag"。
 */
@ContentView(R.layout.activity_login)
public class MainActivity extends BaseActivity {
	protected static final String TAG = "MainActivity";
	/** 登录成功 */
	protected static final int LOGINSUCCESS = 20;
	/** 服务器拒绝登录 */
	protected static final int LOGINFAILED = 9998;
	/** 请求失败（网络等） */
	protected static final int REQFAILED = 9999;

	@ViewInject(R.id.login_phone)
	private EditText etPhone;
	@ViewInject(R.id.login_password)
	private EditText etPassword;
	@ViewInject(R.id.login_remember)
	private CheckBox cbRemember;

	private Animation shake;
	private Handler mHandler;
	private Gson gson;
	private ShapeLoadingDialog LoadingDialog;
	/**
	 * Error pair shared with the worker thread. Element [1] is the text shown on failure; it is
	 * set before the failure message is sent and cleared after it is shown.
	 */
	private String[] tishi;
	/**
	 * Captured in toLogin, so loginSuccess saves these values rather than whatever the fields hold
	 * by then.
	 */
	private String phone, password;
	private boolean remember;
	/** 要发送的请求 */
	private String req = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		initView();
	}

	@SuppressLint("HandlerLeak")
	private void initView() {
		gson = new Gson();
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		LoadingDialog = new ShapeLoadingDialog(this);
		LoadingDialog.setLoadingText(getString(R.string.loading));

		// 上次登录的账号；带 "login" 时填入它
		String savedUser = PreferencesUtils.getString(this, "USERID");
		String loginUser = getIntent().getStringExtra("login");
		// An empty or missing "login" extra falls back to the saved USERID.
		String user = TextUtils.isEmpty(loginUser) ? savedUser : loginUser;
		boolean check = PreferencesUtils.getBoolean(this, "CHECK");
		etPhone.setText(user);
		cbRemember.setChecked(check);
		// 只有记住了密码、且是同一个账号时才填入密码
		if (check && user != null && user.equals(savedUser)) {
			etPassword.setText(PreferencesUtils.getString(this, "WORD"));
		}

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 8080 only closes the loading dialog. httppost sends it before any failure
				// message, so the dialog is gone before the toast appears.
				case 8080:
					if (LoadingDialog.isShowing()) {
						LoadingDialog.dismiss();
					}
					break;
				case LOGINSUCCESS:
					loginSuccess((DataBase) msg.obj);
					break;
				case LOGINFAILED:
				case REQFAILED:
					// Shows the server's or engine's message when there is one, otherwise a
					// generic service error.
					if (tishi != null && !TextUtils.isEmpty(tishi[1])) {
						Utils.showToast(MainActivity.this, tishi[1]);
					} else {
						Utils.showToast(MainActivity.this, getString(R.string.serviceabnormal));
					}
					tishi = null;
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Event({ R.id.login_button, R.id.login_register, R.id.login_forget })
	private void loginClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			toLogin();
			break;
		case R.id.login_register:
			startActivity(new Intent(this, Activity_register.class));
			break;
		case R.id.login_forget:
			Intent intent = new Intent(this, Activity_forgetpwd.class);
			// The trimmed phone text, possibly empty, is passed to the reset page.
			intent.putExtra("phoneNum", etPhone.getText().toString().trim());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 检查手机号和密码，然后发送登录请求（B0001）
	 */
	private void toLogin() {
		phone = etPhone.getText().toString().trim();
		password = etPassword.getText().toString();
		remember = cbRemember.isChecked();
		// The order of checks decides which field shakes: an empty phone first, then an invalid
		// phone format, then an empty password.
		if (TextUtils.isEmpty(phone)) {
			etPhone.startAnimation(shake);
			etPhone.requestFocus();
			Utils.showToast(this, getString(R.string.zhuce_tishi1));
		} else if (!PhoneUtils.isPhoneNumberValid(phone)) {
			etPhone.startAnimation(shake);
			etPhone.requestFocus();
			Utils.showToast(this, getString(R.string.zhuce_tishi2));
		} else if (TextUtils.isEmpty(password)) {
			etPassword.startAnimation(shake);
			etPassword.requestFocus();
			Utils.showToast(this, getString(R.string.zhuce_tishi3));
		} else {
			LoadingDialog.show();
			// The request carries the result of Utils.getMD5Str, while the plain password stays in
			// the field and may be saved.
			req = getrequest(phone, Utils.getMD5Str(password));
			new Thread(new Runnable() {
				@Override
				public void run() {
					// httppost has already queued REQFAILED when it returns null, so nothing more
					// is sent in that case.
					String[] response = httppost(req);
					if (response != null) {
						Log.i(TAG, response[1]);
						DataBase db = gson.fromJson(response[1], DataBase.class);
						GII_HEAD head = db == null ? null : db.getGII_HEAD();
						Message message = new Message();
						// Success needs RESCODE "0000" and at least one USERINFO. A reply that
						// parses to null or has no head ends as LOGINFAILED with no message, so
						// the generic error text is shown.
						if (head != null && "0000".equals(head.getRESCODE()) && hasUser(db)) {
							message.what = LOGINSUCCESS;
							message.obj = db;
						} else {
							// tishi is filled before the message is sent, so the handler finds it.
							tishi = new String[2];
							tishi[0] = "error";
							tishi[1] = head == null ? null : head.getMSG();
							message.what = LOGINFAILED;
						}
						mHandler.sendMessage(message);
					}
				}
			}).start();
		}
	}

	/** 回复中是否带有用户信息 */
	private static boolean hasUser(DataBase db) {
		// Guarantees that loginSuccess can take element 0 of USERINFOLIST.
		GII_IBD ibd = db.getGII_IBD();
		return ibd != null && ibd.getUSERINFOLIST() != null && !ibd.getUSERINFOLIST().isEmpty();
	}

	/**
	 * 登录成功：保存登录数据和账号，登录聊天，进入主页
	 */
	private void loginSuccess(DataBase db) {
		GII_IBD ibd = db.getGII_IBD();
		// A missing MANINFOLIST is replaced by an empty list, so readers of DataSingleton never
		// find it null.
		if (ibd.getMANINFOLIST() == null) {
			ibd.setMANINFOLIST(new ArrayList<MANINFO>());
		}
		DataSingleton.setDataInstance(db);
		USERINFO userinfo = ibd.getUSERINFOLIST().get(0);
		My_applacation mp = (My_applacation) getApplication();
		mp.setSPASSWORD(userinfo.getSPASSWORD());

		// 账号与上次的不同时，将推送置为打开
		String id = PreferencesUtils.getString(this, "USERID");
		// This comparison must run before USERID is overwritten below.
		if (!phone.equals(id)) {
			PreferencesUtils.putBoolean(this, "NOTICE", true);
		}
		PreferencesUtils.putString(this, "USERID", phone);
		// Without remember, the stored password is cleared to an empty string instead of being
		// left over from an earlier login.
		PreferencesUtils.putString(this, "WORD", remember ? password : "");
		PreferencesUtils.putBoolean(this, "CHECK", remember);

		// 登录聊天服务器
		if (!TextUtils.isEmpty(userinfo.getEPASSWORD())) {
			// Chat login is skipped when EPASSWORD is empty, and the home page opens either way.
			DemoHelper.getInstance().login(phone, userinfo.getEPASSWORD(), null);
		} else {
			Log.w(TAG, "没有 EPASSWORD，不登录聊天");
		}

		Intent intent = new Intent(this, Activity_Home.class);
		intent.putExtra("login", phone);
		intent.putExtra("flag", My_applacation.FLAGLOGIN);
		startActivity(intent);
		// finish removes the login page, so going back from the home page does not return here.
		finish();
	}

	/**
	 * 请求网络数据；失败时发送 REQFAILED 并返回 null
	 */
	protected String[] httppost(String req) {
		// Element [0] is "0" on success, and element [1] holds either the reply JSON or the error
		// text.
		String[] responseString = WebServiceEngine.getInstance().sendReq(req, this);
		// Sent first from the worker thread, so the dialog closes whatever the outcome.
		mHandler.sendEmptyMessage(8080);
		if (!"0".equals(responseString[0])) {
			tishi = responseString;
			mHandler.sendEmptyMessage(REQFAILED);
			responseString = null;
		}
		return responseString;
	}

	/**
	 * 生成登录请求
	 */
	@SuppressLint("SimpleDateFormat")
	private String getrequest(String shouji, String mima) {
		// SNID is a 17-digit local timestamp down to the millisecond.
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String format = dateFormat.format(new Date());
		Map<String, String> sign = new HashMap<String, String>();
		sign.put("POSITION/k", "");
		sign.put("RANDOMCODE/v", "");
		List<Map<String, String>> signs = new ArrayList<Map<String, String>>();
		signs.add(sign);
		GII_HEAD head = new GII_HEAD();
		head.setFUNCNAME("B0001");
		head.setGZIP("false");
		head.setSIGN(signs);
		head.setSNID(format);
		head.setVERSION("PC2.0");
		GII_IBD ibd = new GII_IBD();
		ibd.setUSERNAME(shouji);
		ibd.setUSERPASSWORD(mima);
		// LoginIn marks this B0001 call as a login rather than a logout.
		ibd.setLOGINTYPE(My_applacation.LoginIn);
		DataBase login = new DataBase();
		login.setGII_HEAD(head);
		login.setGII_IBD(ibd);
		return gson.toJson(login);
	}
}
