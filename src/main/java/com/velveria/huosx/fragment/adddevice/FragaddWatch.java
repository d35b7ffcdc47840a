/*
 * Walks the user through adding a watch in two steps. First it validates a phone number and a
 * 15-digit IMEI and posts an add request. Then it texts setup and verification SMS to the watch's
 * SIM and polls the server until it reports success. Worker and Timer threads never touch views:
 * they post numbered messages to mHandler, which switches panels, runs the code countdown and sets
 * the status text on the main thread. Requests built by getrequest go through the shared field
 * req, and the last server message is kept in tishi for the error toast.
 */
package com.velveria.huosx.fragment.adddevice;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velveria.huosx.R;
import com.velveria.huosx.activity.Activity_adddevice;
import com.velveria.huosx.bean.DataSingleton;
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
import java.util.Timer;
import java.util.TimerTask;

public class FragaddWatch extends Fragment implements View.OnClickListener {

	private View view;
	private EditText sim,imei,invokecode;
	/**
	 * Copied from the inputs by addwatch. comnum is the carrier code PhoneUtils derives from
	 * simstr; it is checked in addwatch and embedded in the setup SMS.
	 */
	private String simstr,imeistr,comnum;
	private Activity_adddevice activity;
	private Button bt_yanzhenma;
	private LinearLayout firstview,secondview;//两个view界面一个为第一个imei等信息填写 第二个调用验证码
	private Animation shake;//抖动的动画
	/**
	 * Overwritten by addwatch, watchinvoke and isinvoke just before their background posts read
	 * it.
	 */
	private String req;//上传的参数
	private Gson gson;
	/**
	 * Two elements, a status and a message, taken from the server header or from a failed
	 * WebServiceEngine response; the 19999 case reads it and then clears it.
	 */
	private String[] tishi;//提示的语句信息
	private TextView doc;
	
	/**
	 * Used both as the IntentFilter actions registered in init and as the intent actions wrapped
	 * in sendSMS's PendingIntents.
	 */
	private String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
	private String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";
	
	private String currentimei;//第一个界面填上的IMEI传给第二个界面的IMEI
	
	private ShapeLoadingDialog loadingDialog;
	
	private Handler mHandler;
	
	/**
	 * A java.util.Timer cannot be scheduled again once cancelled, so every restart in startCount
	 * and isinvoke creates a new one.
	 */
	private Timer pollTimer;
	private Timer loadingTimer;
	private Timer codeTimer;
	private TimerTask timerTask;
	
	private mServiceReceiver sentReceiver;
	private mServiceReceiver deliveredReceiver;
	
	/**
	 * Written on Timer threads and read by the handler on the main thread.
	 */
	int ld_count;//loading时长
	int t_count;//获取验证码时长
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_addwatch, container,false);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built without a Looper argument, so it binds to the thread running onCreate, the main
		// thread, and every view update below runs there.
		mHandler = new Handler(){
			// Assigned only in case 16060, so cases 17777 and 17780 depend on the second panel
			// having been shown first.
			private Button butinvoke_;
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 11010://loading时长改变
					// With ld_count at 120 the status reads the invoking text followed by "120s".
					doc.setText(getString(R.string.selec_invoking) + ld_count + "s");
					break;
				case 11011://验证码时长改变
					// Shows the remaining seconds while positive; at zero or below it re-enables
					// the button and stops codeTimer.
					if(t_count >0){
						bt_yanzhenma.setText(t_count + "s");
						if(bt_yanzhenma.isEnabled()){
							bt_yanzhenma.setEnabled(false);
							bt_yanzhenma.setAlpha(50);
						}
					}else{
						if(!bt_yanzhenma.isEnabled()){
							bt_yanzhenma.setEnabled(true);
							bt_yanzhenma.setAlpha(255);
						}
						//取消计时
						if(codeTimer != null){
							codeTimer.cancel();
						}
						bt_yanzhenma.setText(getString(R.string.huoquyanzhengma));
						
					}
					break;
					
				// sendSMS posts this after every message, including the verification SMS, which
				// just re-shows the second panel and looks up its views again.
				case 16060://短信发送后显示第二个界面
					firstview.setVisibility(View.GONE);
					secondview.setVisibility(View.VISIBLE);
					invokecode = (EditText) view.findViewById(R.id.addwatch_yanzhengma);
					butinvoke_ = (Button) view.findViewById(R.id.addwatch_invoke_);
					invokecode.requestFocus();
					butinvoke_.setOnClickListener(FragaddWatch.this);
					// The IMEI is captured here, so watchinvoke sends the value from the first
					// step even if the field is edited later.
					currentimei=imeistr;
					break;
				case 16666:
					// Posted when the add request answers 0004; the setup SMS and its countdown
					// then start on the main thread.
					tosendSMS(0);
					break;
				case 17777://第二个界面的调用成功了
					if(loadingDialog != null && loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					doc.setText(R.string.addwatch1);
					// The code button is still enabled only after its countdown has ended or was
					// never started; only then is it hidden.
					if(bt_yanzhenma.isEnabled()){
						bt_yanzhenma.setVisibility(View.INVISIBLE);
						//取消计时
						if(codeTimer != null){
							codeTimer.cancel();
						}
					}
					if(butinvoke_.isEnabled()){
						butinvoke_.setEnabled(false);
						butinvoke_.setAlpha(50);
					}
					// Starts the result polling and the 120-second loading countdown.
					isinvoke();
					break;
					
				case 17779://轮询次数用完仍未查询到结果
					doc.setText(R.string.addwatch2);
					if(!bt_yanzhenma.isEnabled()){
						bt_yanzhenma.setText(getString(R.string.huoquyanzhengma));
						bt_yanzhenma.setEnabled(true);
						bt_yanzhenma.setAlpha(255);
					}
					if(!bt_yanzhenma.isEnabled()){
						bt_yanzhenma.setText(getString(R.string.huoquyanzhengma));
						bt_yanzhenma.setEnabled(true);
						bt_yanzhenma.setAlpha(255);
					}
					// Stops both the polling and the status countdown, so no further ticks query
					// or update the text.
					if(pollTimer != null){
						pollTimer.cancel();
					}
					if(loadingTimer != null){
						loadingTimer.cancel();
					}
					break;
					
				case 17780://查询到调用成功
					doc.setText(R.string.addwatch3);
					bt_yanzhenma.setVisibility(View.INVISIBLE);
					butinvoke_.setVisibility(View.INVISIBLE);
					if(pollTimer != null){
						pollTimer.cancel();
					}
					if(loadingTimer != null){
						loadingTimer.cancel();
					}
					break;
				case 19999:
					if(loadingDialog != null && loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					// Falls back to the generic service message when no server message is stored.
					if(!"".equals(tishi ) && tishi != null){
						String i = tishi[1];
						Utils.showToast(activity, i);
					}else{
						Utils.showToast(activity, getString(R.string.serviceabnormal));
					}
					// Cleared so a later error does not show a stale message.
					tishi=null;
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		
	}

	@Override
	public void onResume() {
		// Runs on every resume: views are found again and the receivers unregistered in onPause
		// are registered again.
		init();
		Log.i("test",DataSingleton.getDevicescancode() + "2");
		super.onResume();
	}

	/**
	 * 初始化数据
	 */
	private void init(){
		// The host must be Activity_adddevice, because getrequest reads its user and manid.
		this.activity = (Activity_adddevice) getActivity();
		Button but = (Button) view.findViewById(R.id.addwatch_);//添加下一步按钮
		bt_yanzhenma = (Button) view.findViewById(R.id.addwatch_yanzhengma_);//获取验证码按钮
		imei = (EditText) view.findViewById(R.id.addwatch_imei);//imei编辑框
		sim = (EditText) view.findViewById(R.id.addwatch_sim);//电话编辑框
		doc = (TextView) view.findViewById(R.id.addwatch_doc);
		// Prefills the IMEI from a scanned code when one is present.
		if(DataSingleton.getDevicescancode() != null && !"".equals(DataSingleton.getDevicescancode())){
			imei.setText(DataSingleton.getDevicescancode());//如果有扫描码内容传给过来
		}
		
		sentReceiver = new mServiceReceiver();
		deliveredReceiver = new mServiceReceiver();
		//在activity中注册短信发送和送达的广播
		activity.registerReceiver(sentReceiver, new IntentFilter(SMS_SEND_ACTIOIN));
		activity.registerReceiver(deliveredReceiver, new IntentFilter(SMS_DELIVERED_ACTION));
		
		firstview = (LinearLayout) view.findViewById(R.id.addwatch_first);
		secondview = (LinearLayout) view.findViewById(R.id.addwatch_second);
		
		but.setOnClickListener(this);//添加具体事件
		bt_yanzhenma.setOnClickListener(this);
		
		shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
		
		gson = new Gson();
		
		// Made once, so a request still in flight after leaving and returning dismisses the dialog
		// it showed.
		if(loadingDialog == null){
			loadingDialog = new ShapeLoadingDialog(activity);
			loadingDialog.setLoadingText(getString(R.string.loading));
		}
	}
	/**
	 * Type 1 runs a 120-second loading countdown on loadingTimer, starting after 4 s. Any other
	 * type runs a 60-second code countdown on codeTimer, starting after 1 s. Each call replaces
	 * the matching timer field and timerTask.
	 */
	private void startCount( final int type ){
		
		if(type ==1){
			ld_count = 120;//加载时长2分钟
			loadingTimer = new Timer();
		}else{
			t_count = 60;//获取验证码时长60s
			codeTimer = new Timer();
		}
		
		// Type 2 never cancels itself. After about 60 ticks, t_count drops from 60 to 0, and the
		// handler then sees a value of 0 or less and cancels codeTimer. Type 1 cancels itself once
		// ld_count reaches 0.
		timerTask = new TimerTask() {
			
			@Override
			public void run() {
				switch (type) {
				case 1:
					if(ld_count > 0){//loading进行时
						mHandler.sendEmptyMessage(11010);
					}else{
						loadingTimer.cancel();
					}
					ld_count--;
					break;
				case 2:
					mHandler.sendEmptyMessage(11011);
					t_count--;
					break;
				default:
					break;
				}
			}
		};

		if(type == 1){
			//计时器设置
			loadingTimer.schedule(timerTask, 4000,1000);
		}else{
			codeTimer.schedule(timerTask, 1000,1000);
		}
		
	}
	
	/**
	 * Incremented on every poll tick. At count 30, the 30th tick (4 s + 29 × 4 s = 120 s), 17779
	 * is posted and cancels pollTimer. That tick still queries once.
	 */
	int count =1;
	/**
	 * True while the verification SMS for the current code has not been sent. Each code-button
	 * click sets it, and isinvoke clears it after sending.
	 */
	Boolean SendedIncokeSMS=true;
	/**
	 * 调用接口是否调用成功
	 */
	private void isinvoke(){
		// Sends the verification SMS at most once per code request, before polling begins.
		if(SendedIncokeSMS){
			tosendSMS(1);
			SendedIncokeSMS=false;
		}
		// Flag 3 builds a query that carries only the user and the device ID.
		req = getrequest(null,imeistr,null,3);
		//计时器启动
		startCount(1);
		pollTimer = new Timer();
		// Each tick runs one blocking query on the timer thread. Reaching 30 posts 17779, which
		// cancels this timer.
		TimerTask xunhuang = new TimerTask() {
			private String code;
			@Override
			public void run() {
				if(count == 30){//轮询30次没有返回就要取消掉
					mHandler.sendEmptyMessage(17779);
				}
				getinvokems(code);
				count++;
			}
			
		};
		// The first query runs after 4 s, then one runs every 4 s.
		pollTimer.schedule(xunhuang, 4000,4000);
	}
	/**
	 * When httppost fails, it has already posted 19999 and returns null; code then keeps the value
	 * passed in. A RESCODE of 0000 posts 17780, which stops polling.
	 */
	private void getinvokems(String code){
		String[] response = httppost(req);
		//得到的是json数据的字符串 解析GII_HEAD中的RESCODE字段
		if(response != null){
			String data = response[1];
			DataBase db = gson.fromJson(data, DataBase.class);
			GII_HEAD head = db.getGII_HEAD();
			code = head.getRESCODE();
			
			tishi = new String[2];
			tishi[0]="error";
			tishi[1]=head.getMSG();
		}
		if("0000".equals(code)){//查询到调用成功
			mHandler.sendEmptyMessage(17780);
		}
	}
	
	/**
	 * 发送短信 type为0时发送设置短信并启动验证码计时 否则发送验证码短信
	 */
	private void tosendSMS(int type){

		// The SEND_SMS grant is looked up through PackageManager for this app's own package.
		PackageManager pm = activity.getPackageManager();
		boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.SEND_SMS", activity.getPackageName()));
		if (permission) {
			if(type == 0){
				// A comma-separated setup message that carries the SIM number, the IMEI and the
				// carrier code, sent to the watch's own SIM.
				sendSMS(simstr,simstr + ",u_sms_ip," + imeistr + ",203.0.113.10,9402," + comnum + ",apn");
				//启动计时器
				startCount(2);
			}else{
				// The verification SMS carries the code typed into the second panel.
				sendSMS(simstr,invokecode.getText().toString().trim() + ",u_sms_verifi,1");
			}
		}else{
			Utils.showToast(activity, getString(R.string.selec_tishi8));
			// Re-enables the code button so the user can retry after granting the permission.
			if(!bt_yanzhenma.isEnabled()){
				bt_yanzhenma.setEnabled(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.addwatch_://点击下一步
			addwatch();
			break;
		case R.id.addwatch_yanzhengma_: //点击获取验证码
			// The previous countdown is stopped before tosendSMS starts a new one.
			if(codeTimer != null){
				codeTimer.cancel();
			}
			// Stays disabled until the countdown ends or the permission check fails.
			bt_yanzhenma.setEnabled(false);
			tosendSMS(0);
			SendedIncokeSMS=true;
			break;
		case R.id.addwatch_invoke_://调用
			// Any running status countdown is stopped; a successful invoke starts a fresh one
			// through isinvoke.
			if(loadingTimer != null){
				loadingTimer.cancel();
			}
			watchinvoke();
			break;
		}
	}
	
	/**
	 * 添加下一步验证后就获取验证码先 
	 * 然后再点击获取验证码发送短信
	 * 
	 */
	private void addwatch() {
		
		// Checks run in this order: SIM empty, SIM format, unsupported carrier Comnum[2], carrier
		// not Comnum[0] or Comnum[1], IMEI empty, IMEI length not 15. The first failure shakes the
		// field or toasts and stops.
		simstr = sim.getText().toString().trim();
		imeistr = imei.getText().toString().trim();
		//空 s手机号
		if (TextUtils.isEmpty(sim.getText().toString().trim())) {
			sim.startAnimation(shake);
			sim.requestFocus();
			Utils.showToast(activity, getString(R.string.selec_tishi1));
		} else {
			comnum = PhoneUtils.NumtoComnum(simstr);
			//判断手机号是否正确
			if (!PhoneUtils.isPhoneNumberValid(simstr)) {
				sim.startAnimation(shake);
				sim.requestFocus();
				Utils.showToast(activity, getString(R.string.selec_tishi2));
			} else {
				if (comnum.equals(PhoneUtils.Comnum[2])) {//号段为Comnum[2]时不支持
					Utils.showToast(activity, getString(R.string.selec_tishi5));
				}else{//手机号正确
					if (!comnum.equals(PhoneUtils.Comnum[0]) && !comnum.equals(PhoneUtils.Comnum[1])){//既不是Comnum[0]也不是Comnum[1]的号段
						Utils.showToast(activity,  getString(R.string.selec_tishi6));
					}else{
						//校验手机IMEI编码
						if (TextUtils.isEmpty(imeistr)) {//为空
							imei.startAnimation(shake);
							imei.requestFocus();
							Utils.showToast(activity, getString(R.string.selec_tishi3));
						} else if (imeistr.length() != 15) {//长度不是15位
							imei.startAnimation(shake);
							imei.requestFocus();
							Utils.showToast(activity, getString(R.string.selec_tishi4));
						}else{
							//imei填写完整的以后 将所填写的imei传给第二页进行第二个界面的功能
							//第一个界面功能就是跳转到第二个界面
							
							//这里开始访问服务器上的数据
						
							loadingDialog.show();
							// Flag 1 is the add request, carrying the SIM number as both SIM and
							// device name.
							req = getrequest(simstr,imeistr,null,1);//本次向服务器发送的内容
							//启动一个线程
							new Thread(new Runnable() {
								private String code;
								@Override
								public void run() {
									String[] response = httppost(req);
									//得到的是json数据的字符串 解析GII_HEAD中的RESCODE字段
									if(response != null){
										String data = response[1];
										DataBase db = gson.fromJson(data, DataBase.class);
										GII_HEAD head = db.getGII_HEAD();
										code = head.getRESCODE();
										
										tishi = new String[2];
										tishi[0]="error";
										tishi[1]=head.getMSG();
										Message message = new Message();
										// A RESCODE of 0004 triggers the setup SMS through the
										// handler.
										if("0004".equals(code)){//发送设置短信
											mHandler.sendEmptyMessage(16666);
										}else if("0000".equals(code)){//看看用不用写
											
										}
										// Posted for every non-null response, so the dialog closes
										// and the server message is toasted even when 16666 was
										// also sent.
										message.what=19999;
										mHandler.sendMessage(message);
									}
								}
							}).start();
						}
					}
				}
			}
		}
	}
	/**
	 * 调用
	 */
	private void watchinvoke(){
		String invokecodestr = invokecode.getText().toString().trim();
		if(TextUtils.isEmpty(invokecodestr)){
			invokecode.startAnimation(shake);
			invokecode.requestFocus();
			Utils.showToast(activity, getString(R.string.selec_tishi7));
		}else{
			//将填写的信息进行上传
			req = getrequest(null,currentimei,invokecodestr,2);
			//启动一个线程
			new Thread(new Runnable() {
				private String code;
				@Override
				public void run() {
					String[] response = httppost(req);
					//得到的是json数据的字符串 解析GII_HEAD中的RESCODE字段
					if(response != null){
						String data = response[1];
						DataBase db = gson.fromJson(data, DataBase.class);
						GII_HEAD head = db.getGII_HEAD();
						code = head.getRESCODE();
						
						tishi = new String[2];
						tishi[0]="error";
						tishi[1]=head.getMSG();
						Message message = new Message();
						if("0000".equals(code)){//调用成功后开始轮询调用结果
							mHandler.sendEmptyMessage(17777);
						}else{
							message.what=19999;
						}
						// On success, message keeps what 0, which the handler's default case
						// ignores.
						mHandler.sendMessage(message);
					}
				}
			}).start();
		}
	}
	/**
	 * 从网络获取数据
	 * @param req
	 * @return
	 */
	protected String[] httppost(String req) {

		// Blocks the calling thread. A first element other than "0" counts as failure: the array
		// becomes tishi, 19999 is posted, and null tells the caller to stop.
		String[] responseString = WebServiceEngine.getInstance().sendReq(req,activity);
		Message message = new Message();
		if(!responseString[0].equals("0")){
			tishi=responseString;
			message.what=19999;
			mHandler.sendMessage(message);
			return null;
		}else{
			return responseString;
		}
	}
	/**
	 * 格式化参数
	 * @param simstr
	 * @param imeistr
	 * @param invokecodestr
	 * @param flag
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private String getrequest(String simstr,String imeistr,String invokecodestr,int flag){
		// SNID is a 17-digit local timestamp running from year to milliseconds.
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String time = format.format(new Date());
		Map<String,String> sign = new HashMap<String, String>();
		// The single SIGN entry holds fixed keys with empty values.
		sign.put("POSITION/k", "");
		sign.put("RANDOMCODE/v", "");
		List<Map<String,String>> signs = new ArrayList<Map<String,String>>();
		signs.add(sign);
		GII_HEAD head = new GII_HEAD();
		head.setGZIP("false");
		head.setSIGN(signs);
		head.setSNID(time);
		head.setVERSION("PC2.0");
		GII_IBD ibd = new GII_IBD();
		ibd.setUSERNAME(activity.user);
		ibd.setDEVICEID(imeistr);
		
		// Flag 1 gives B0006 with the man ID, device type 1 and the SIM. Flag 2 gives B0017 with
		// the man ID and the random code. Flag 3 gives B0019 with only the user and device ID. Any
		// other flag leaves FUNCNAME unset.
		if(1==flag){//添加设备
			head.setFUNCNAME("B0006");//设备添加
			ibd.setOLDMANID(activity.manid);
			ibd.setDEVICETYPE("1");
			ibd.setSIM(simstr);
			ibd.setDEVICENAME(simstr);
		}else if(2==flag){//调用
			head.setFUNCNAME("B0017");//调用
			ibd.setOLDMANID(activity.manid);
			ibd.setRANDOMCODE(invokecodestr);
		}else if(3==flag){
			head.setFUNCNAME("B0019");//查询
		}
		DataBase login = new DataBase();
		login.setGII_HEAD(head);
		login.setGII_IBD(ibd);
		// The head and body are serialized together as one JSON object.
		String loginstr = gson.toJson(login);
		return loginstr;
	}

	@Override
	public void onPause() {
		super.onPause();
		//取消短信发送的广播
		activity.unregisterReceiver(sentReceiver);
		activity.unregisterReceiver(deliveredReceiver);
	}

	/**
	 * 发送短信
	 * @param number
	 * @param message
	 */
	public void sendSMS(String number,String message){
		// Both PendingIntents use request code 0 and flags 0, and each wraps one of the action
		// strings.
		PendingIntent sentPI = PendingIntent.getActivity(activity,0, new Intent(SMS_SEND_ACTIOIN),0);
		PendingIntent deliveredPI = PendingIntent.getActivity(activity, 0, new Intent(SMS_DELIVERED_ACTION),0);
		Log.i("test", "发短信1");
		SmsManager smsm = SmsManager.getDefault();
		smsm.sendTextMessage(number, null, message, sentPI, deliveredPI);
		// The second panel is shown as soon as the message is handed to SmsManager, without
		// waiting for a send or delivery result.
		mHandler.sendEmptyMessage(16060);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(loadingDialog != null &&  loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		// The countdown and polling timers end with the screen, and their ticks still queued are
		// dropped: the handler's strings need the fragment attached.
		if(pollTimer != null){
			pollTimer.cancel();
		}
		if(loadingTimer != null){
			loadingTimer.cancel();
		}
		if(codeTimer != null){
			codeTimer.cancel();
		}
		// Null removes every pending message and callback queued on this handler.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * 短信发送和送达状态的广播接收器
	 */
	class mServiceReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent.getAction().equals(SMS_SEND_ACTIOIN)){
				try{
					switch (getResultCode()) {
					default:                     
						break;             
					}
				}catch(Exception ex){
					ex.getStackTrace();
				}                          
				}else if(intent.getAction().equals(SMS_DELIVERED_ACTION)){                          
				try{                           
					switch (getResultCode()) {                          
					default:   
						break;               
					}                         
				}catch(Exception ex) {              
					ex.getStackTrace();         
				}                          
			}                         
		}
	}
}
