/*
 * Drives phone-number registration. The user first requests an SMS code, then submits phone, code
 * and password, and on success the activity opens the home screen. Both network calls run on
 * short-lived threads that call httppost, parse the JSON reply with Gson into DataBase, and report
 * back only through mHandler, which makes every widget change on the UI thread. Shared fields
 * carry state between the steps: smsid from the code reply must be set before toRegist will send
 * anything, flagSend and flagAgree decide whether the register button is enabled, and tishi holds
 * the error text that failedAction shows. A java.util.Timer drives the resend countdown on the
 * code button.
 */
package com.velveria.huosx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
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

@ContentView(R.layout.activity_zhuce)
public class Activity_register extends BaseActivity {

	/** 验证码倒计时刷新 */
	protected static final int LONGTIME = 1011;
	/** ld_count 倒计时刷新 */
	protected static final int SHORTTIME = 1010;
	/** 注册失败 */
	protected static final int REGISTERFAILED = 9998;
	/** 发验证码/注册 请求失败 */
	protected static final int REQFAILED = 9999;
	/** 发验证码 请求成功 */
	protected static final int SENDSUCCESS = 20;
	protected static final String TAG = "Activity_register";
	private static final String SMSTYPE = "1";

	@ViewInject(R.id.biaotilan_gongneng)
	private FrameLayout gongneng;
	@ViewInject(R.id.biaotilan_biaoti_)
	private TextView biaoti_;
	@ViewInject(R.id.zhuce_shouji)
	private EditText shouji;
	@ViewInject(R.id.et_register_seccode)
	private EditText etRegisterSeccode;
	@ViewInject(R.id.bt_register_seccode)
	private Button btRegisterSeccode;
	@ViewInject(R.id.zhuce_mima)
	private EditText mima;
	@ViewInject(R.id.zhuce_but)
	private Button but;
	@ViewInject(R.id.zhuce_shuoming_check)
	private ImageView check;
	@ViewInject(R.id.zhuce_mima_querenmima)
	private EditText querenmima;

	/**
	 * Starts false. regButIsClick enables registering only while it is false, and toAgreeShuoming
	 * flips it on every tap of the box.
	 */
	private Boolean flagAgree = false;
	/**
	 * Set by SENDSUCCESS and cleared by REQFAILED; together with flagAgree it gates the register
	 * button.
	 */
	private Boolean flagSend = false;
	private Animation shake;
	private Handler mHandler;
	private int colorBlue, colorGray;
	private String shouji_str, mima_str, mima_md5str, querenmima_str;
	private String secCode;
	private Gson gson;
	/**
	 * Two-element message holder that failedAction reads at index 1. It holds either ["error",
	 * server MSG] from a parsed reply, or the raw array from WebServiceEngine when httppost sees a
	 * non-"0" status. Worker threads write it and the UI thread reads it.
	 */
	private String[] tishi;
	/**
	 * Set from the code reply's SINGLEINFO on "0000". toRegist refuses to register while it is
	 * empty, so a code must be requested successfully in this activity first.
	 */
	private String smsid;
	private TimerTask timerTask;
	private Timer timer;
	/** 倒 计时时间长一些 */
	int ld_count;
	/**
	 * Seconds left on the resend countdown: startCount(2) sets it to 60, and the timer thread
	 * decrements it after each LONGTIME post.
	 */
	int t_count;
	/** 要发送的请求 */
	private String req = null;
	/**
	 * toRegist shows this before the register request; the 8080 message, which httppost sends on
	 * every outcome, dismisses it.
	 */
	private ShapeLoadingDialog LoadingDialog;
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		
		// Both colors are read once here, because the handler and the click paths switch the code
		// button's text between them.
		colorBlue = getResources().getColor(R.color.blue);
		colorGray = getResources().getColor(R.color.gray);
		initView();
	}

	@SuppressLint("HandlerLeak")
	private void initView() {
		// The register button starts dimmed and disabled; only regButIsClick enables it, and only
		// after a code has been sent.
		but.getBackground().setAlpha(50);
		but.setEnabled(false);
		biaoti_.setText(R.string.zhuce);
		// 隐藏顶部标题栏：功能模块
		gongneng.setVisibility(View.INVISIBLE);
		// 定义动画效果：抖动
		shake = AnimationUtils.loadAnimation(Activity_register.this, R.anim.shake);
		// Caps the code field at six characters while typing; toRegist still checks for exactly
		// six.
		etRegisterSeccode.addTextChangedListener(new EditChangedListener());
		// new了一个Gson对象，用于解析数据
		gson = new Gson();
		// Registration runs from this touch listener, not from a click listener. Android calls
		// onTouch only while the view is enabled, so the enabled state set by regButIsClick gates
		// toRegist. Returning true consumes every event.
		but.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.getBackground().setAlpha(50);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.getBackground().setAlpha(255);
					toRegist();
				}
				return true;
			}
		});

		// This is created on the UI thread during onCreate, so the no-argument Handler binds to
		// the main Looper and every case below runs there; worker threads and the timer only post
		// messages to it.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SENDSUCCESS:
					startCount(2);
					flagSend = true;
					regButIsClick();
					break;
				case REQFAILED:
					failedAction();
					flagSend = false;
					regButIsClick();
					break;
				case REGISTERFAILED:
					// 发验证码/注册 请求失败
					failedAction();
					break;
				// httppost sends 8080 after every request, success or failure, to close the
				// loading dialog.
				case 8080:
					LoadingDialog.dismiss();
					break;
				case SHORTTIME:
					break;
				case LONGTIME:
					// Example: after SENDSUCCESS, t_count starts at 60, so the button counts down
					// from about 60s one step per second. Once the handler sees 0 or below, it
					// cancels the timer and turns the button back into the request-code label.
					if (t_count > 0) {
						btRegisterSeccode.setText(t_count + "s");
					} else {
						timer.cancel();
						if (!btRegisterSeccode.isEnabled()) {
							btRegisterSeccode.setEnabled(true);
							btRegisterSeccode.getBackground().setAlpha(255);
						}
						btRegisterSeccode.setTextColor(colorBlue);
						btRegisterSeccode.setText(getString(R.string.huoquyanzhengma));
					}
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}

			/**
			 * 发验证码/注册请求失败后的动作
			 */
			private void failedAction() {
				// Re-enables the code button so the user can retry, then shows tishi[1] from the
				// last reply, or a generic service-error text when tishi was never set.
				if (!btRegisterSeccode.isEnabled()) {
					btRegisterSeccode.setEnabled(true);
					btRegisterSeccode.getBackground().setAlpha(255);
				}
				btRegisterSeccode.setTextColor(colorBlue);
				if (!"".equals(tishi) && tishi != null) {
					String message = tishi[1];
					Utils.showToast(Activity_register.this, message);
				} else {
					Utils.showToast(Activity_register.this, getString(R.string.serviceabnormal));
				}
			}

		};
		LoadingDialog = new ShapeLoadingDialog(this);
		LoadingDialog.setLoadingText(getString(R.string.loading));
	}

	/**
	 * xUtils binds these four view ids to this method.
	 */
	@Event({
			R.id.bt_register_seccode, R.id.zhuce_shuoming_check_, R.id.zhuce_shuoming,
			R.id.biaotilan_fanhui })
	private void registerClick(View v) {
		switch (v.getId()) {
		// 获取验证码按钮
		case R.id.bt_register_seccode:
			getRegisterSeccode();
			break;
		// 选中 用户注册协议
		case R.id.zhuce_shuoming_check_:
			toAgreeShuoming();
			break;
		// 点击进入 用户注册协议页面
		case R.id.zhuce_shuoming:
			toShuoming();
			break;
		// 左上角：回退
		case R.id.biaotilan_fanhui:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取 短信验证码
	 */
	private void getRegisterSeccode() {
		// The first two checks match those of toRegist: an empty or invalid phone shakes the
		// field, focuses it and shows a toast, and nothing is sent.
		shouji_str = shouji.getText().toString().trim();
		// 手机号是否为空
		if (TextUtils.isEmpty(shouji_str)) {
			shouji.startAnimation(shake);
			shouji.requestFocus();
			Utils.showToast(this, getString(R.string.zhuce_tishi1));
		} else {
			// 手机号是否合法
			if (PhoneUtils.isPhoneNumberValid(shouji_str)) {
				// The code button is disabled before the request so a second tap cannot start a
				// parallel one. failedAction re-enables it, or the countdown does when it ends.
				if (btRegisterSeccode.isEnabled()) {
					btRegisterSeccode.setEnabled(false);
					btRegisterSeccode.getBackground().setAlpha(30);
					btRegisterSeccode.setTextColor(colorGray);
				}

				req = getRegisterRequest(shouji_str, SMSTYPE);
				// Network work runs off the UI thread, and results travel back only as messages to
				// mHandler. A null from httppost means the failure was already reported, so the
				// thread just ends.
				new Thread(new Runnable() {
					private String code;

					@Override
					public void run() {
						String[] httppost = httppost(req);
						if (httppost != null) {
							String data = httppost[1];
							Log.i(TAG, data);
							DataBase db = gson.fromJson(data,
									DataBase.class);
							GII_HEAD head = db.getGII_HEAD();
							code = head.getRESCODE();
							//先生成tishi，当code =！“0000”时需要显示
							tishi = new String[2];
							tishi[0] = "error";
							tishi[1] = head.getMSG();
							Message message = new Message();
							if ("0000".equals(code)) {
								// The SMSID returned with the code must be sent back in the
								// registration request; toRegist checks that it is present.
								smsid = db.getGII_IBD().getSINGLEINFO().getSMSID();
								message.what = SENDSUCCESS;
								mHandler.sendMessage(message);
							} else {
								message.what = REQFAILED;
								mHandler.sendMessage(message);
							}
						}
					}
				}).start();
			} else {
				shouji.startAnimation(shake);
				shouji.requestFocus();
				Utils.showToast(this, getString(R.string.zhuce_tishi2));
			}
		}
	}

	/**
	 * 跳转到 用户注册协议 页面
	 */
	private void toShuoming() {
		Intent intent = new Intent(Activity_register.this, Activity_serviceagreement.class);
		startActivity(intent);
	}

	/**
	 * 选中 用户注册协议 复选框
	 */
	private void toAgreeShuoming() {
		// The image is chosen from the value before it flips: a tap while flagAgree is false shows
		// the unselected image and then sets it true.
		if (!flagAgree) {
			Utils.setBackground(check, getResources().getDrawable(R.drawable.zhuce_unselected));
		} else {
			Utils.setBackground(check, getResources().getDrawable(R.drawable.zhuce_selected));
		}
		flagAgree = !flagAgree;
		regButIsClick();
	}

	/**
	 * 注册按钮是否可用
	 */
	private void regButIsClick() {
		// Example: flagSend true with flagAgree false gives full opacity and an enabled button.
		// Any other pair dims the button to alpha 50 and disables it.
		if (!flagAgree && flagSend) {
			but.getBackground().setAlpha(255);
			but.setEnabled(true);
		} else {
			but.getBackground().setAlpha(50);
			but.setEnabled(false);
		}
	}

	/**
	 * 点击注册，判断：
	 * 1 手机号是否为空及合法性
	 * 2 验证码是否为空及长度
	 * 3 注册密码是否为空及字符规则、与确认密码 相同
	 * 4 确认密码是否为空及字符规则
	 */
	private void toRegist() {
		// The checks run in this order and stop at the first failure, each shaking and focusing
		// its field: phone empty, phone invalid, code empty, smsid missing, password empty,
		// password length, confirmation empty, confirmation mismatch, then code length. So a
		// 5-character code with a mismatched confirmation reports the mismatch, not the code
		// length.
		shouji_str = shouji.getText().toString().trim();
		mima_str = mima.getText().toString();
		secCode = etRegisterSeccode.getText().toString();
		querenmima_str = querenmima.getText().toString();
		// 手机号：是否为空
		if (TextUtils.isEmpty(shouji_str)) {
			shouji.startAnimation(shake);
			shouji.requestFocus();
			Utils.showToast(this, getString(R.string.zhuce_tishi1));
		} else {
			// 手机号：是否合法
			if (PhoneUtils.isPhoneNumberValid(shouji_str)) {
				// 验证码：是否为空
				if (TextUtils.isEmpty(secCode)) {
					etRegisterSeccode.startAnimation(shake);
					etRegisterSeccode.requestFocus();
					Utils.showToast(this, getString(R.string.zhuce_tishi7));
				}
				// 验证码ID(SMSID)：是否为空
				else if (TextUtils.isEmpty(smsid)) {
					etRegisterSeccode.startAnimation(shake);
					etRegisterSeccode.requestFocus();
					Utils.showToast(this, getString(R.string.zhuce_tishi8));
				}
				// 注册密码：是否为空
				else if (TextUtils.isEmpty(mima_str)) {
					mima.startAnimation(shake);
					mima.requestFocus();
					Utils.showToast(this, getString(R.string.zhuce_tishi3));
				} else {
					// 注册密码：长度是否在6到20位之间
					if (mima_str.length() < 6 || mima_str.length() > 20) {
						mima.startAnimation(shake);
						mima.requestFocus();
						Utils.showToast(this, getString(R.string.zhuce_tishi4));
					} else {
						// 确认密码：是否为空
						if (TextUtils.isEmpty(querenmima_str)) {
							querenmima.startAnimation(shake);
							querenmima.requestFocus();
							Utils.showToast(this, getString(R.string.zhuce_tishi5));
						} else {
							// 注册密码与确认密码：是否相同
							if (!mima_str.equals(querenmima_str)) {
								querenmima.startAnimation(shake);
								querenmima.requestFocus();
								Utils.showToast(this, getString(R.string.zhuce_tishi6));
							} else {
								// 验证码长度是否为6位
								if (secCode.length() != 6) {
									etRegisterSeccode.startAnimation(shake);
									etRegisterSeccode.requestFocus();
									Utils.showToast(this, getString(R.string.zhuce_tishi9));
								} else {
									// 加密密码、联网
									mima_md5str = Utils.getMD5Str(mima_str);
									LoadingDialog.show();

									req = getrequest(shouji_str, mima_md5str, secCode, smsid);
									 if (!TextUtils.isEmpty(req)) {
										 // Runs the register call on a worker thread, which reads
										 // the shared req field when it starts.
										 new Thread(new Runnable() {
									 private String code;
									
												@Override
										public void run() {
											String[] httppost = httppost(req);
													if (httppost != null) {
														String data = httppost[1];
														DataBase db = gson.fromJson(data, DataBase.class);
														GII_HEAD head = db.getGII_HEAD();
														code = head.getRESCODE();
														// 先生成
														// tishi，当code =！“0000”时需要显示
														tishi = new String[2];
														tishi[0] = "error";
														tishi[1] = head.getMSG();
										
														Message message = new Message();
														if ("0000".equals(code)) {
															// 更换message
															// 的what,发送标识符
															message.what = SENDSUCCESS;
															mHandler.sendMessage(message);
															// 注册成功，跳转到主页
															intent = new Intent(
																			Activity_register.this,
																			Activity_Home.class);
															// The home screen receives the phone number under
															// "login" and My_applacation.FLAGREGIST under
															// "flag".
															intent.putExtra(
																			"login",
																			shouji_str);
															intent.putExtra(
																			"flag",
																			My_applacation.FLAGREGIST);
															// 保存 user_id、user_name
															List<MANINFO> manlist = new ArrayList<MANINFO>();
															List<USERINFO> userlist = new ArrayList<USERINFO>();
															USERINFO userinfo = new USERINFO();
															userinfo.setUSER_ID(shouji_str);
															userinfo.setUSER_NAME(shouji_str);
															userlist.add(userinfo);
															// Replaces the reply's body with one holding a
															// single USERINFO, whose id and name are both the
															// phone number, and an empty MANINFO list, then
															// stores it with DataSingleton.setDataInstance.
															GII_IBD ibd = new GII_IBD();
															ibd.setMANINFOLIST(manlist);
															ibd.setUSERINFOLIST(userlist);
															db.setGII_IBD(ibd);
															DataSingleton.setDataInstance(db);
															// 判断注册用户是否是上次退出的用户，如果同一个设置为非第一次登录
															String id = PreferencesUtils.getString(Activity_register.this,"USERID");
															if (!shouji_str.equals(id)) {
																PreferencesUtils.putBoolean(Activity_register.this,"NOTICE", true);
															}
															// After the NOTICE check, the phone number becomes
															// the stored USERID, and WORD and CHECK are reset to
															// "" and false.
															PreferencesUtils.putString(
																			Activity_register.this,
																			"USERID",
																			shouji_str);
															PreferencesUtils.putString(Activity_register.this,"WORD", "");
															PreferencesUtils.putBoolean(Activity_register.this,"CHECK", false);
															
															startActivity(intent);
															finish();
														} else {
															// 发验证码/注册
															// 请求失败
															message.what = REGISTERFAILED;
															mHandler.sendMessage(message);
														}
													}
												}
											}).start();
									}
								}
							}
						}
					}
				}
			} else {
				shouji.startAnimation(shake);
				shouji.requestFocus();
				Utils.showToast(this, getString(R.string.zhuce_tishi2));
			}
		}
	}

	/**
	 * 请求网络数据
	 */
	protected String[] httppost(String req) {
		// This is a blocking call, so httppost runs only on the worker threads. Index 0 holds a
		// status where "0" means success, and index 1 holds the reply body that callers parse.
		String[] responseString = WebServiceEngine.getInstance().sendReq(req, this);
		Message message = new Message();
		// Sent before the status check so the loading dialog closes on every outcome.
		mHandler.sendEmptyMessage(8080);
		// 错误的代码块
		if (!responseString[0].equals("0")) {
			tishi = responseString;
			message.what = REQFAILED;
			mHandler.sendMessage(message);
			responseString = null;
		}
		return responseString;
	}

	
	/**
	 * 生成注册请求
	 */
	@SuppressLint("SimpleDateFormat")
	private String getrequest(String shouji, String mima, String code, String id) {
		// SNID is the current local time formatted as yyyyMMddHHmmssSSS, a 17-digit string down to
		// milliseconds, made fresh for each request.
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String format = dateFormat.format(new Date());
		// SIGN carries one map with two keys and empty values; getRegisterRequest builds the same
		// shape.
		Map<String, String> sign = new HashMap<String, String>();
		sign.put("POSITION/k", "");
		sign.put("RANDOMCODE/v", "");
		List<Map<String, String>> signs = new ArrayList<Map<String, String>>();
		signs.add(sign);
		GII_HEAD head = new GII_HEAD();
		// The header matches the code request except for FUNCNAME. The body adds the hashed
		// password, the typed code and the SMSID from the code reply.
		head.setFUNCNAME("B0002");
		head.setGZIP("false");
		head.setSIGN(signs);
		head.setSNID(format);
		head.setVERSION("PC2.0");
		GII_IBD ibd = new GII_IBD();
		ibd.setUSERNAME(shouji);
		ibd.setUSERPASSWORD(mima);
		ibd.setRANDOMCODE(code);
		ibd.setSMSID(id);
		DataBase login = new DataBase();
		login.setGII_HEAD(head);
		login.setGII_IBD(ibd);

		String loginstr = gson.toJson(login);
		return loginstr;
	}

	/**
	 * 生成发送验证码的 json数据
	 */
	@SuppressLint("SimpleDateFormat")
	private String getRegisterRequest(String shouji, String type) {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String format = dateFormat.format(new Date());
		Map<String, String> sign = new HashMap<String, String>();
		sign.put("POSITION/k", "");
		sign.put("RANDOMCODE/v", "");
		List<Map<String, String>> signs = new ArrayList<Map<String, String>>();
		signs.add(sign);
		GII_HEAD head = new GII_HEAD();
		head.setFUNCNAME("B0021");
		head.setGZIP("false");
		head.setSIGN(signs);
		head.setSNID(format);
		head.setVERSION("PC2.0");
		GII_IBD ibd = new GII_IBD();
		// The body carries only the phone number and SMSTYPE; the reply's SINGLEINFO supplies the
		// SMSID that getrequest needs later.
		ibd.setUSERNAME(shouji);
		ibd.setSMSTYPE(type);
		DataBase login = new DataBase();
		login.setGII_HEAD(head);
		login.setGII_IBD(ibd);
		String loginstr = gson.toJson(login);
		return loginstr;
	}

	/**
	 * 开始 重新获取验证码 倒计时
	 * 
	 * @param type 1 为 ld_count 倒计时，其他为 t_count 倒计时
	 */
	private void startCount(final int type) {
		// Type 1 loads ld_count with 120, and any other type loads t_count with 60; only the
		// chosen counter is reset.
		if (type == 1) {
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
				switch (type) {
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
		// The first tick comes after one second, then one every second on the Timer's own thread,
		// which is why each tick only posts to mHandler.
		timer.schedule(timerTask, 1000, 1000);
	}

	/**
	 * 限制验证码的输入长度不超过6位 超过会弹出Toast提示 并删除多出的字符
	 */
	class EditChangedListener implements TextWatcher {
		private CharSequence temp; // 输入内容
		private int editStart; // 选区开始
		private int editEnd; // 选区结束
		private final int charMaxNum = 6; // 定制字符长度

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = etRegisterSeccode.getSelectionStart();
			editEnd = etRegisterSeccode.getSelectionEnd();
			// 判断长度是否超过预定义值
			if (temp.length() > charMaxNum) {
				Utils.showToast(getApplicationContext(), getString(R.string.zhuce_tishi9));
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				etRegisterSeccode.setText(s);
				etRegisterSeccode.setSelection(tempSelection);
			}
		}

	}

}
