/*
 * Walks a user through pairing a plug in two steps: a captcha step that registers the plug account
 * through the SDK object on the host activity, then a Wi-Fi step that hands the network name and
 * key to Activity_addPlug. onStart picks the step by whether the host activity's mp already holds
 * a saved plug password. If the account already exists, getCaptcha hands over to
 * getFindpassCaptcha, which sets flag so the register button calls ResetPassword instead of
 * Register. Either success saves spassword, sends it to the app server on a worker thread through
 * httpservice, and posts 36666 to log in and reveal the Wi-Fi step. Server replies from the worker
 * thread reach the views through mHandler.
 */
package com.velveria.huosx.fragment.adddevice;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorvelin.cat110appsdk.Cat110SDKActivity;
import com.google.gson.Gson;
import com.velveria.huosx.My_applacation;
import com.velveria.huosx.R;
import com.velveria.huosx.activity.Activity_addPlug;
import com.velveria.huosx.activity.Activity_adddevice;
import com.velveria.huosx.bean.onPlugEventListner;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.DialogUtils;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.view.ShapeLoadingDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FragaddPlug extends Fragment implements OnClickListener{
	private View view;
	private Activity_adddevice activity;
	private LinearLayout zero,first;
	private String ssid;
	private EditText wifi,wifikey;
	private Button next,register;
	private EditText captcha;
	private Animation shake;
	private Gson gson;
	/**
	 * Captcha session id from the last successful getCaptcha or getFindpassCaptcha reply; Register
	 * and ResetPassword submit it with the typed code, so a captcha must be requested before a
	 * submit can succeed.
	 */
	private long queryId;
	// 每个插座账号注册或重置时用自己的随机密码 (存到服务器, 登录时由服务器给回)
	private String spassword=UUID.randomUUID().toString().replace("-", "").substring(0, 16);
	private Dialog dialog;
	public static final int CAPTCHALENGTH = 6;
	/**
	 * Two-element reply shared by the worker thread and the handler: index 1 holds the text that
	 * case 39999 shows, either the server MSG or the raw transport reply.
	 */
	private String[] tishi;
	private ShapeLoadingDialog loadingDialog;
	/**
	 * Plug account id that httpservice sends as PLUGUID; it is set from the register reply, or to
	 * 202 after a password reset.
	 */
	private long newUid;
	private boolean isdialog;// 用于判断是否需要显示对话框
	@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			view=inflater.inflate(R.layout.frag_addplug, container, false);
			initView();
			return view;
		}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=(Activity_adddevice) getActivity();
		ssid=Utils.getConnectWifiSsid(activity);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// A saved plug password means registration is done, so the Wi-Fi step is shown at once,
		// prefilled with the network the phone is connected to.
		if(isRegisted()){
			if(!"".equals(ssid)&&ssid!=null){
				wifi.setText(ssid);
			}
			first.setVisibility(View.VISIBLE);
		}else{
			zero.setVisibility(View.VISIBLE);
			// isdialog is set in initView and cleared here, so the captcha prompt appears once per
			// created view, not on every start.
			if(isdialog){
				isdialog = false;
				dialogToCaptcha();
			}
		}
		
	}
	/** 初始化控件 */
	private void initView() {
		isdialog = true;
		gson=new Gson();
		shake=AnimationUtils.loadAnimation(activity, R.anim.shake);
		loadingDialog = new ShapeLoadingDialog(activity);
		
		zero=(LinearLayout) view.findViewById(R.id.addplugzero);
		first=(LinearLayout) view.findViewById(R.id.addplugfirst);
		wifi=(EditText) view.findViewById(R.id.addplugwifi);
		wifikey=(EditText) view.findViewById(R.id.addplugwifikey);
		next=(Button) view.findViewById(R.id.addplugnext);
		captcha=(EditText) view.findViewById(R.id.plugcaptcha);
		register=(Button) view.findViewById(R.id.plugregister);
		register.setOnClickListener(this);
		
		next.setOnClickListener(this);
	}

	//询问是否获取验证码的对话框
	private void dialogToCaptcha() {
		dialog =DialogUtils.setDelWhiteListDialog(activity,
				getActivity().getString(R.string.plug_captcha), new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.dialog_no_:
							// Declining sets the register button's background alpha to 50 of 255
							// and disables it, so no code can be submitted without a captcha
							// request.
							register.getBackground().setAlpha(50);
							register.setEnabled(false);
							dialog.dismiss();
							break;
						case R.id.dialog_yes_:
							dialog.dismiss();
							getCaptcha(activity.user);
							break;

						default:
							break;
						}
					}
			});
	}
	/*判断是否已经注册*/
	private boolean isRegisted() {
		
		// Registered means the stored plug password is neither null nor empty.
		if(!"".equals(activity.mp.getSPASSWORD())&&activity.mp.getSPASSWORD()!=null){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Set only by a successful find-password captcha; it routes the register button to
	 * ResetPassword, so an existing account gets the new spassword instead of a second
	 * registration.
	 */
	private boolean flag=false;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addplugnext://点击下一步
			intentToaddplug();
			break;
		case R.id.plugregister://注册
			String capstr=captcha.getText().toString();
			/************输入验证代码*****************/
			if(TextUtils.isEmpty(capstr)){
				captcha.startAnimation(shake);
				captcha.requestFocus();
				Utils.showToast(activity, getString(R.string.zhuce_tishi7));
				break;
			}
			// The length counts the untrimmed text, so spaces count too; the code must be exactly
			// 6 characters, e.g. 12345 is rejected with zhuce_tishi9.
			if (CAPTCHALENGTH != captcha.length()) {
				captcha.startAnimation(shake);
				captcha.requestFocus();
				Utils.showToast(activity, getString(R.string.zhuce_tishi9));
				break;
			}
			if(flag){
				ResetPassword(activity.user,spassword,capstr);
			}else{
				Register(activity.user,spassword,capstr);
			}
			break;
		default:
			break;
		}
	}
	/*跳转下一页*/
	private void intentToaddplug() {
		String wifistr=wifi.getText().toString().trim();
		String wifiskeytr=wifikey.getText().toString().trim();
		/************输入验证代码*****************/
		if(TextUtils.isEmpty(wifistr)){
			wifi.startAnimation(shake);
			wifi.requestFocus();
			Utils.showToast(activity, getActivity().getString(R.string.plug_wifi));
		}else{
			// Both fields are trimmed, and the key needs at least 8 characters: abcd1234 passes,
			// abc1234 is rejected. The host activity's user and manid travel with the Wi-Fi data.
			if (!TextUtils.isEmpty(wifiskeytr) && wifiskeytr.length() >= 8) {
				Intent intent = new Intent(activity, Activity_addPlug.class);
				intent.putExtra("wifi", wifistr);
				intent.putExtra("wifikey", wifiskeytr);
				intent.putExtra("manid", activity.manid);
				intent.putExtra("user", activity.user);
				activity.startActivity(intent);
			 
			} else {
				wifikey.startAnimation(shake);
				wifikey.requestFocus();
				Utils.showToast(activity, getActivity().getString(R.string.plug_wifikey));
			}
		}
	}
	/**
	 * 获取注册验证码
	 * @param username
	 */
	public void getCaptcha(String username) {
		activity.cat110.sendAccountRegister(username,"",
				new Cat110SDKActivity.OnSendAccountRegisterResultListener() {
					@Override
					public void onResult(int result, long queryid,
							int duration, int captchaPhase) {
						// Only results 0 and 3 change state; every result is logged.
						switch (result) {
						case 0:
							queryId=queryid;
							break;
						case 3://已注册
							// An existing account switches to the find-password captcha, posted
							// through mHandler so getFindpassCaptcha runs on the handler's thread.
							mHandler.sendEmptyMessage(31111);
							break;
						default:
							break;
						}
						Log.i("获取plug验证码", "result:" + result +" queryId:"+queryid+" durationSecs:"+duration+" captchaPhase:"+captchaPhase);
					}
				});
	}
	/**
	 * 获取找回密码验证码
	 * @param username
	 */
	public void getFindpassCaptcha(String username) {
		activity.cat110.sendFindpass(username, "", 
				new Cat110SDKActivity.OnSendFindpassResultListener() {
					@Override
					public void onResult(int result, long queryId, int durationSecs, int captchaPhase) {
						switch (result) {
						case -1:
							Utils.showToast(activity, "网络超时或未知错误");
							break;
						case 0:
							Utils.showToast(activity, "验证码发送成功");
							// The outer field is qualified because the callback parameter of the
							// same name hides it.
							FragaddPlug.this.queryId=queryId;
							// Marks the next submitted code as belonging to the find-password
							// flow.
							flag=true;
							break;
						case 11:
							Utils.showToast(activity, "手机端时间错误");
							break;
						case 1:
							Utils.showToast(activity, "未知错误");
							break;
							
						default:
							break;
						}
						
					}
				});
	}
	/**
	 * 注册
	 * @param username
	 * @param password
	 * @param code
	 */
	public void Register(final String username, String password, String code) {
		activity.cat110.submitAccountRegister(username, password, queryId, code, new Cat110SDKActivity.OnSubmitAccountRegisterResultListener() {
			@Override
			public void onResult(int result, long newUid) {
				 switch (result) {
				case 0:
					// Order matters: newUid and the saved password are set before httpservice
					// starts its thread, which reads newUid, and before 36666 makes the handler
					// log in with the saved password.
					FragaddPlug.this.newUid=newUid;
					activity.mp.setSPASSWORD(spassword);//保存自定义密码
					httpservice();//写入服务器
					
					mHandler.sendEmptyMessage(36666);
					Utils.showToast(activity, "注册成功");
					break;
				case -1:
					Utils.showToast(activity, "网络超时");
					break;
				case 1:
					Utils.showToast(activity, "未知错误");
					break;
				case 11:
					Utils.showToast(activity, "手机端时间错误");
					break;
				case 6:
					Utils.showToast(activity, "验证码错误");
					break;
				case 8:
					Utils.showToast(activity, "验证码已过期");
					break;					

				default:
					break;
				}
				Log.i("注册plug", "result:" + result + " queryId:"+newUid);
			}
		});
	}
	/**
	 * 重置密码
	 * @param username
	 * @param password
	 * @param code
	 */
	public void ResetPassword(final String username, String password, String code) {
		activity.cat110.submitFindpass(username, password, queryId, code, new Cat110SDKActivity.OnSubmitFindpassResultListener() {
			@Override
			public void onResult(int result) {
				 switch (result) {
				case 0:
					// No uid comes back from a reset, so the fixed 202 is what httpservice sends
					// as PLUGUID.
					newUid=202;
					activity.mp.setSPASSWORD(spassword);//保存自定义密码
					httpservice();//写入服务器
					
					mHandler.sendEmptyMessage(36666);
					
					Utils.showToast(activity, "注册成功");
					break;
				case -1:
					Utils.showToast(activity, "网络超时");
					break;
				case 1:
					Utils.showToast(activity, "失败");
					break;
				case 11:
					Utils.showToast(activity, "手机端时间错误");
					break;
				case 6:
					Utils.showToast(activity, "验证码错误");
					break;
				case 8:
					Utils.showToast(activity, "验证码已过期");
					break;					

				default:
					break;
				}
			}
		});
	}
	
	/**
	 *	登录
	 * @param username
	 * @param password
	 */
	public void plugLogin(String username,String password) {
		// An IllegalArgumentException from login is swallowed, so the event listener below is
		// still installed.
		try {
			activity.cat110.login(My_applacation.PLUGOEMID, username, password,"");
		} catch (IllegalArgumentException e) {
		}
		
		// The listener only logs connection status changes.
		activity.cat110.setEventListener(new onPlugEventListner() {
			@Override
			public void onConnectionStatusChanged(int status, String reason,
					int refuseReason, long timestamp) {
				Log.i("plug","onConnectionStatusChanged status:" + status + " reason:" + reason + " refuseReason:" + refuseReason + " flag:" + timestamp);
			}
		});
	}
	/**
	 * Created at field initialisation, so it is bound to the thread that builds the fragment.
	 * 39999 is a server reply or a transport failure, 36666 an SDK register or reset success, and 31111 an already
	 * registered account.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 39999://访问服务失败
				if(loadingDialog!=null||loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				// Index 1 of tishi is shown with all spaces removed; if that leaves nothing, or
				// tishi is null, the generic serviceabnormal text is shown instead.
				if(!"".equals(tishi)&&tishi!=null){
					String str=tishi[1];
					str=str.replace(" ", "");
					if("".equals(str)){
						Utils.showToast(activity, getString(R.string.serviceabnormal));
					}else{
						Utils.showToast(activity, str);
					}
				}else{
					Utils.showToast(activity, getString(R.string.serviceabnormal));
				}
				// Cleared so that a later failure without new text falls back to the generic
				// message.
				tishi=null;
				break;
			case 36666:
				// Logs in with the password that Register or ResetPassword has just saved.
				plugLogin(activity.user,activity.mp.getSPASSWORD());
				// Swaps the captcha panel for the Wi-Fi panel in place, without rebuilding the
				// fragment.
				zero.setVisibility(View.GONE);
				first.setVisibility(View.VISIBLE);
				if(!"".equals(ssid)&&ssid!=null){
					wifi.setText(ssid);
				}
				break;
			case 31111:
				getFindpassCaptcha(activity.user);
				break;

			default:
				break;
			}
			
			super.handleMessage(msg);
			
		};
	};
	
	
	
	/**
	 * 将plug注册字段写入服务器
	 */
	private void httpservice() {
		// The post runs off the UI thread because sendReq returns only once the server's reply is
		// in.
		new Thread(new Runnable() {
			private String req;
			private String code;
			@Override
			public void run() {
				req=getrequest(activity.user,spassword,newUid);//请求参数
				String []str=httppost(req);
				// A null result means httppost has already posted 39999 with the transport reply.
				// Otherwise the server MSG goes into tishi and 39999 is posted too, so the message
				// is shown whatever RESCODE came back.
				if(str!=null){
					String data=str[1];
					DataBase db=gson.fromJson(data,DataBase.class);
					GII_HEAD head=db.getGII_HEAD();
					code=head.getRESCODE();
					tishi=new String[2];
					tishi[0]="error";
					tishi[1]=head.getMSG();
					Message message=new Message();
					mHandler.sendEmptyMessage(39999);
				}
									
			}
		}).start();
	}
	
	
	/**
	 * 访问网络请求
	 * @param req 请求参数
	 * @return
	 */
	
	protected String[] httppost(String req) {
		WebServiceEngine engine=WebServiceEngine.getInstance();
		String []responseString=engine.sendReq(req, activity);
		Message message=new Message();
		mHandler.sendEmptyMessage(8080);
		// Index 0 of the engine's reply is a status and index 1 the body. Any status other than
		// "0" stores the whole reply in tishi, posts 39999 and returns null.
		if(!responseString[0].equals("0")){	
			tishi=responseString;
			message.what=39999;
			mHandler.sendMessage(message);
			return null;
		}else{
			return responseString;
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private String getrequest(String shouji, String spassword, long newUid) {
		//生成时间戳，作为snid
		 DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");  
        // The pattern yyyyMMddHHmmssSSS gives a 17-digit timestamp to the millisecond, used as the
        // request's SNID.
        String time = format.format(new Date());  
		//sign签名的位置参数
		Map<String,String> sign=new HashMap<String, String>();
		sign.put("POSITION/k", "");
		sign.put("RANDOMCODE/v", "");
		List<Map<String,String>> signs=new ArrayList<Map<String,String>>();
		signs.add(sign);
		//gii-head
		GII_HEAD head=new GII_HEAD();
		// Request B0025 carries the user name, the plug password and the plug uid as decimal text;
		// for example, uid 202 is sent as "202".
		head.setFUNCNAME("B0025");
		head.setGZIP("false");
		head.setSIGN(signs);
		head.setSNID(time);
		head.setVERSION("PC2.0");
		
		GII_IBD ibd=new GII_IBD();
		ibd.setUSERNAME(shouji);
		ibd.setSPASSWORD(spassword);
		ibd.setPLUGUID(Long.toString(newUid));
		
		
		DataBase login=new DataBase();
		login.setGII_HEAD(head);
		login.setGII_IBD(ibd);
		String loginstr=gson.toJson(login);
		return loginstr;
	}
	
	
	
}
