/*
 * Resets a forgotten password in two server round trips. The code button checks the phone number
 * and sends a B0021 request. A 0000 reply stores smsid, enables the reset button and starts a
 * 60-second countdown on the code button. The reset button checks every field, hashes the new
 * password with MD5 and sends B0023 with the phone number, hash, code and smsid. Both requests run
 * on worker threads that fill backHints and post what codes to mHandler, which updates the widgets
 * on the main thread. On success, returnLoginActivity publishes a session and opens MainActivity.
 */
package com.velveria.huosx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.MainActivity;
import com.velveria.huosx.My_applacation;
import com.velveria.huosx.R;
import com.velveria.huosx.bean.DataSingleton;
import com.velveria.huosx.bean.SysApplication;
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
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 忘记密码
 * 
 */
@ContentView(R.layout.activity_zhaohuimima)
public class Activity_forgetpwd extends BaseActivity {

	@ViewInject(R.id.biaotilan_gongneng)
	private FrameLayout gongneng;
	@ViewInject(R.id.biaotilan_biaoti_)
	private TextView biaoti_;
	@ViewInject(R.id.zhaohuimima_tishi_)
	private TextView tvHint_;
	@ViewInject(R.id.zhaohuimima_tishi)
	private FrameLayout flSendHint;

	protected static final String TAG = "Activity_forgetpwd";

	@ViewInject(R.id.zhaohuimima_shouji)
	private EditText etPhoneNum;
	@ViewInject(R.id.zhaohuimima_xin)
	private EditText etNewPwd;
	@ViewInject(R.id.zhaohuimima_yanzhengma)
	private EditText etSecCode;
	@ViewInject(R.id.zhaohuimima_queren)
	private EditText etVerifyPwd;

	@ViewInject(R.id.zhaohuimima_yanzhengma_)
	private Button btBackSeccode;
	/**
	 * Seconds left in a countdown: t_count for the 60-second mode started after a code is sent,
	 * ld_count for the 120-second mode 1.
	 */
	private int t_count, ld_count;
	/**
	 * At most one Timer runs at a time, because startCount cancels the previous one before
	 * scheduling.
	 */
	private Timer timer;
	private TimerTask timerTask;
	protected static final int COUNT = 0;
	protected static final int SHORTTIME = 1010;
	protected static final int LONGTIME = 1011;

	@ViewInject(R.id.zhaohuimima_xiugaimima_)
	private Button mBtnRetrievePwd;
	protected static final int FINDSUCCESS = 20;
	protected static final int FINDFAILED = 21;
	private Intent intent;

	private String req = null;

	/**
	 * REQFAILED covers both transport failures and server error codes; REQSUCCESS means a code was
	 * sent.
	 */
	protected static final int REQFAILED = 9999, REQSUCCESS = 9998;
	/**
	 * Shared by the worker threads and the handler, and index 1 holds the text to show. httppost
	 * stores the whole engine response here on a transport failure; otherwise the workers store
	 * the server MSG.
	 */
	private String[] backHints;

	private DataBase db;
	private Animation shake;
	private ShapeLoadingDialog LoadingDialog;
	private String phoneNum;
	private String secCode;
	private String verifyPwd;
	private String newPwd;
	private String newPwdMD5;
	/**
	 * Returned by B0021 and required by B0023; retrievePwd refuses to continue while it is empty,
	 * so a code must first be requested in this activity.
	 */
	private String smsid;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REQSUCCESS:
				// The reset button is enabled only after a code has been sent successfully.
				if (!mBtnRetrievePwd.isEnabled()) {
					mBtnRetrievePwd.setEnabled(true);
					mBtnRetrievePwd.getBackground().setAlpha(255);
				}
				// Any mode other than 1 selects the 60-second countdown; the code button stays
				// disabled until that countdown ends.
				startCount(2);
				break;
			case REQFAILED:
				if (!btBackSeccode.isEnabled()) {
					btBackSeccode.setEnabled(true);
					btBackSeccode.getBackground().setAlpha(255);
				}
				btBackSeccode.setTextColor(colorBlue);
				if ("".equals(backHints) || backHints == null) {
					Utils.showToast(Activity_forgetpwd.this,
							getString(R.string.serviceabnormal));
				} else {
					// Index 1 is either the server MSG or the engine's error text, depending on
					// which path set backHints.
					String hintex1 = backHints[1];
					LoadingDialog.dismiss();
					Utils.showToast(Activity_forgetpwd.this, hintex1);
				}
				break;
			case LONGTIME:
				// Each tick shows the remaining seconds. When t_count is 0 or below, the timer is
				// cancelled and the button gets back its label, colour and full opacity.
				if (t_count > 0) {
					btBackSeccode.setText(t_count + "s");
				} else {
					timer.cancel();
					if (!btBackSeccode.isEnabled()) {
						btBackSeccode.setEnabled(true);
						btBackSeccode.getBackground().setAlpha(255);
					}
					btBackSeccode.setText(getString(R.string.huoquyanzhengma));
					btBackSeccode.setTextColor(colorBlue);
				}
				break;
			case FINDSUCCESS:
				LoadingDialog.dismiss();
				String hintsuc = backHints[1];
				Utils.showToast(Activity_forgetpwd.this, hintsuc);
				// Gives the success toast one second on screen before a worker thread moves on to
				// MainActivity, passing the db parsed from the B0023 reply.
				new Thread() {
					public void run() {
						SystemClock.sleep(1000);
						returnLoginActivity(db);
					}
				}.start();
				break;
			case FINDFAILED:
				Utils.showToast(Activity_forgetpwd.this, backHints[1]);
				break;
			}
			super.handleMessage(msg);
		}
	};

	private int colorBlue;

	private Gson gson;

	private int colorGray;
	private static final String SMSTYPE = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {

		colorBlue = getResources().getColor(R.color.blue);
		colorGray = getResources().getColor(R.color.gray);
		// Pre-fills the phone field from the phoneNum extra; the field can still be edited before
		// either request.
		phoneNum = getIntent().getStringExtra("phoneNum");
		etPhoneNum.setText(phoneNum);

		biaoti_.setText(R.string.zhaohuimima);
		gongneng.setVisibility(View.INVISIBLE);
		flSendHint.setVisibility(View.INVISIBLE);

		// 加载动画
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);

		gson = new Gson();

		LoadingDialog = new ShapeLoadingDialog(this);
		LoadingDialog.setLoadingText(getString(R.string.loading));

		// The reset button starts dimmed (alpha 30 of 255) and disabled until a code is sent.
		mBtnRetrievePwd.getBackground().setAlpha(30);
		mBtnRetrievePwd.setEnabled(false);

	}

	/**
	 * 点击事件总入口
	 * 
	 */
	@Event({ R.id.zhaohuimima_yanzhengma_, R.id.zhaohuimima_xiugaimima_,
			R.id.biaotilan_fanhui })
	private void confirmClick(View v) {

		switch (v.getId()) {
		case R.id.zhaohuimima_yanzhengma_:
			getSeccode();// 获取验证码
			break;
		case R.id.zhaohuimima_xiugaimima_:
			retrievePwd();
			break;

		case R.id.biaotilan_fanhui:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 获取验证码方法
	 */
	private void getSeccode() {
		phoneNum = etPhoneNum.getText().toString().trim();
		// Empty and invalid numbers are rejected before the button is disabled, so a bad number
		// never locks the code button.
		if (TextUtils.isEmpty(phoneNum)) {
			etPhoneNum.startAnimation(shake);
			etPhoneNum.requestFocus();
			Utils.showToast(this, getString(R.string.zhuce_tishi1));
			return;
		}
		if (!PhoneUtils.isPhoneNumberValid(phoneNum)) {
			etPhoneNum.startAnimation(shake);
			etPhoneNum.requestFocus();
			Utils.showToast(this, getString(R.string.zhuce_tishi2));
			return;
		}

		// Disabled for the duration of the request; REQFAILED or the end of the countdown
		// re-enables it.
		if (btBackSeccode.isEnabled()) {
			btBackSeccode.setEnabled(false);
			btBackSeccode.getBackground().setAlpha(30);
			btBackSeccode.setTextColor(colorGray);
		}
		req = getSecCodeRequest(phoneNum, SMSTYPE);
		new Thread(new Runnable() {
			private String code;

			public void run() {
				// httppost returns null after it has already posted REQFAILED, so nothing more is
				// sent in that case.
				String[] response = httppost(req);
				if (response != null) {
					String respXml = response[1];
					Log.i("Activity_forgetpwd", respXml);
					DataBase db = gson.fromJson(respXml,
							DataBase.class);
					GII_HEAD head = db.getGII_HEAD();
					code = head.getRESCODE();
					backHints = new String[2];
					backHints[0] = "error";
					backHints[1] = head.getMSG();

					Message message = new Message();
					// smsid is written before REQSUCCESS is posted, so it is set by the time the
					// reset button becomes usable.
					if ("0000".equals(code)) {
						smsid = db.getGII_IBD().getSINGLEINFO().getSMSID();
						message.what = REQSUCCESS;
						mHandler.sendMessage(message);
					} else {
						message.what = REQFAILED;
						mHandler.sendMessage(message);
					}
				}
			};
		}).start();
	}

	/**
	 * 找回密码与进入主页面方法
	 */
	private void retrievePwd() {
		phoneNum = etPhoneNum.getText().toString().trim();
		newPwd = etNewPwd.getText().toString();
		secCode = etSecCode.getText().toString();
		verifyPwd = etVerifyPwd.getText().toString().trim();

		// The checks run in a fixed order and stop at the first failure, shaking and focusing the
		// field at fault. The order is: phone, code, smsid, new password, its length,
		// confirmation, match, then code length.
		if (TextUtils.isEmpty(phoneNum)) {
			etPhoneNum.startAnimation(shake);
			etPhoneNum.requestFocus();
			Utils.showToast(this, getString(R.string.zhuce_tishi1));
			return;
		}
		if (!PhoneUtils.isPhoneNumberValid(phoneNum)) {
			etPhoneNum.startAnimation(shake);
			etPhoneNum.requestFocus();
			Utils.showToast(this, getString(R.string.zhuce_tishi2));
			return;
		}

		if (TextUtils.isEmpty(secCode)) {
			etSecCode.startAnimation(shake);
			etSecCode.requestFocus();
			Utils.showToast(this, getString(R.string.zhuce_tishi7));
			return;
		}
		if (TextUtils.isEmpty(smsid)) {
			etSecCode.startAnimation(shake);
			etSecCode.requestFocus();
			Utils.showToast(this, getString(R.string.zhuce_tishi8));
			return;
		}
		if (TextUtils.isEmpty(newPwd)) {
			etNewPwd.startAnimation(shake);
			etNewPwd.requestFocus();
			Utils.showToast(this, getString(R.string.zhuce_tishi3));
			return;
		}
		// The length must be 6 to 20 inclusive; for example, 5 or 21 characters are rejected.
		if (newPwd.length() < 6 || newPwd.length() > 20) {
			etNewPwd.startAnimation(shake);
			etNewPwd.requestFocus();
			Utils.showToast(this, getString(R.string.zhuce_tishi4));
			return;
		}
		if (TextUtils.isEmpty(verifyPwd)) {
			etVerifyPwd.startAnimation(shake);
			etVerifyPwd.requestFocus();
			Utils.showToast(this, getString(R.string.zhuce_tishi5));
			return;
		}
		if (!newPwd.equals(verifyPwd)) {
			etVerifyPwd.startAnimation(shake);
			etVerifyPwd.requestFocus();
			Utils.showToast(this, getString(R.string.zhuce_tishi6));
			return;
		}

		// The code must be exactly 6 characters; this check comes after all the password checks.
		if (secCode.length() != 6) {
			etSecCode.startAnimation(shake);
			etSecCode.requestFocus();
			Utils.showToast(this, getString(R.string.zhuce_tishi9));
			return;
		}

		// Only the MD5 hash of the new password goes into the request.
		newPwdMD5 = Utils.getMD5Str(newPwd);

		// The dialog stays up until the FINDSUCCESS or REQFAILED path dismisses it.
		LoadingDialog.show();
		req = getRetrievePwdRequest(phoneNum, newPwdMD5, secCode, smsid);
		new Thread(new Runnable() {
			private String code;

			public void run() {
				String[] response = httppost(req);
				if (response != null) {
					String respXml = response[1];
					Log.i(TAG, respXml + "注册消息");
					// Kept in the field db so that the FINDSUCCESS case can hand it to
					// returnLoginActivity.
					db = gson.fromJson(respXml, DataBase.class);
					GII_HEAD head = db.getGII_HEAD();
					code = head.getRESCODE();
					backHints = new String[2];
					backHints[0] = "error";
					backHints[1] = head.getMSG();

					Message message = new Message();
					if ("0000".equals(code)) {
						message.what = FINDSUCCESS;
						mHandler.sendMessage(message);
					} else {
						// Server errors reuse REQFAILED, which shows the MSG text and re-enables
						// the code button.
						message.what = REQFAILED;
						mHandler.sendMessage(message);
					}
				}
			};

		}).start();

	}

	/**
	 * Replaces the reply's body with a minimal session, then publishes it through DataSingleton.
	 * The session holds an empty MANINFO list and one USERINFO whose id and name are both the
	 * phone number.
	 */
	private void returnLoginActivity(DataBase db) {
		intent = new Intent(this, MainActivity.class);
		intent.putExtra("login", phoneNum);
		intent.putExtra("flag", My_applacation.FLAGREGIST);

		List<MANINFO> manlist = new ArrayList<MANINFO>();
		List<USERINFO> userlist = new ArrayList<USERINFO>();
		USERINFO userinfo = new USERINFO();
		userinfo.setUSER_ID(phoneNum);
		userinfo.setUSER_NAME(phoneNum);
		userlist.add(userinfo);
		GII_IBD ibd = new GII_IBD();
		ibd.setMANINFOLIST(manlist);
		ibd.setUSERINFOLIST(userlist);
		db.setGII_IBD(ibd);
		// 添加全局变量
		DataSingleton.setDataInstance(db);

		String id = PreferencesUtils.getString(this, "USERID");// 获取之前存的ID
		// 账号与之前存的不同时，将推送置为打开
		if (!phoneNum.equals(id)) {
			PreferencesUtils.putBoolean(this, "NOTICE", true);
		}
		// 将新ID保存
		PreferencesUtils.putString(this, "USERID", phoneNum);// 登陆成功存账号
		PreferencesUtils.putString(this, "WORD", "");// 登陆成功将明文存为空
		PreferencesUtils.putBoolean(this, "CHECK", false);// 将记住密码置为false
		// 跳转主页面
		startActivity(intent);
		finish();
	}

	@SuppressLint("SimpleDateFormat")
	private String getSecCodeRequest(String phoneNum2, String type) {
		String loginstr;
		// SNID is the current time to the millisecond, 17 digits in yyyyMMddHHmmssSSS form.
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String time = format.format(new Date());

		// SIGN is a list holding one map with empty POSITION/k and RANDOMCODE/v values; both
		// request builders send it the same way.
		Map<String, String> sign = new HashMap<String, String>();
		sign.put("POSITION/k", "");
		sign.put("RANDOMCODE/v", "");

		List<Map<String, String>> signs = new ArrayList<Map<String, String>>();
		signs.add(sign);

		GII_HEAD head = new GII_HEAD();
		// B0021 asks for an SMS code, with the phone number sent as USERNAME alongside SMSTYPE.
		head.setFUNCNAME("B0021");
		head.setGZIP("false");
		head.setSIGN(signs);
		head.setSNID(time);
		head.setVERSION("PC2.0");

		GII_IBD ibd = new GII_IBD();
		ibd.setUSERNAME(phoneNum2);
		ibd.setSMSTYPE(type);
		DataBase login = new DataBase();
		login.setGII_HEAD(head);
		login.setGII_IBD(ibd);

		loginstr = gson.toJson(login);
		return loginstr;
	}

	@SuppressLint("SimpleDateFormat")
	private String getRetrievePwdRequest(String phoneNum2, String newPwdMD5_,
			String secCode_, String smsid2) {
		String loginstr;
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String time = format.format(new Date());

		Map<String, String> sign = new HashMap<String, String>();
		sign.put("POSITION/k", "");
		sign.put("RANDOMCODE/v", "");

		List<Map<String, String>> signs = new ArrayList<Map<String, String>>();
		signs.add(sign);

		GII_HEAD head = new GII_HEAD();
		// The header matches getSecCodeRequest except for FUNCNAME. The body carries the hashed
		// password, the typed code and the smsid from the earlier B0021 reply.
		head.setFUNCNAME("B0023");
		head.setGZIP("false");
		head.setSIGN(signs);
		head.setSNID(time);
		head.setVERSION("PC2.0");

		GII_IBD ibd = new GII_IBD();
		ibd.setUSERNAME(phoneNum2);
		ibd.setUSERPASSWORD(newPwdMD5_);
		ibd.setRANDOMCODE(secCode_);
		ibd.setSMSID(smsid2);
		DataBase login = new DataBase();
		login.setGII_HEAD(head);
		login.setGII_IBD(ibd);

		loginstr = gson.toJson(login);
		return loginstr;
	}

	/**
	 * Blocks on the network, so it is only called from worker threads. A status other than "0"
	 * stores the whole response in backHints, posts REQFAILED and returns null, and callers then
	 * do nothing further.
	 */
	protected String[] httppost(String req) {
		String[] responseString = null;
		WebServiceEngine engine = WebServiceEngine.getInstance();
		responseString = engine.sendReq(req, this);
		Message message = new Message();
		mHandler.sendEmptyMessage(8080);

		if (!responseString[0].equals("0")) {
			backHints = responseString;
			message.what = REQFAILED;
			mHandler.sendMessage(message);
			responseString = null;
		}
		return responseString;
	}

	/**
	 * Mode 1 counts 120 seconds and posts SHORTTIME; any other mode counts 60 seconds and posts
	 * LONGTIME. The first tick comes after one second and then repeats every second.
	 */
	private void startCount(final int mode) {
		if (mode == 1) {
			ld_count = 120;
		} else {
			t_count = 60;
		}
		// 上一次的倒计时还在走时先停掉，否则两个计时器一起减数
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				switch (mode) {
				case 1:
					if (ld_count > 0) {
						mHandler.sendEmptyMessage(SHORTTIME);
					}
					ld_count--;
					break;
				default:
					mHandler.sendEmptyMessage(LONGTIME);
					t_count--;
					break;
				}
			}
		};
		timer.schedule(timerTask, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("忘记密码：", "销毁");
	}

}
