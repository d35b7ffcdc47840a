/*
 * Runs the app's main screen: a ViewPager of four fragments, and which four depends on whether the
 * launching Intent carries extras, which counts as logged in. When logged in, init starts the
 * location and camera-bridge services, registers the JPush alias and receiver, logs into the plug
 * SDK, creates a Notifier and prepares the Hyphenate chat listeners. Every launch also asks the
 * backend for a newer app version. Worker threads hand results back through mHandler, which runs
 * alias retries and the update dialog on the UI thread. onResume/onStop add and remove the chat
 * listener, and onDestroy tears down only what the logged-in branch of init registered.
 */
package com.velveria.huosx.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lorvelin.cat110appsdk.Cat110SDKActivity;
import com.google.gson.Gson;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.EMLog;
import com.velveria.huosx.My_applacation;
import com.velveria.huosx.R;
import com.velveria.huosx.bean.DataMsg;
import com.velveria.huosx.bean.INFO;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.bean.onPlugEventListner;
import com.velveria.huosx.em.ui.ChatActivity;
import com.velveria.huosx.em.utlil.DemoHelper;
import com.velveria.huosx.em.utlil.InviteMessgeDao;
import com.velveria.huosx.em.utlil.UserDao;
import com.velveria.huosx.fragment.BaseFragment;
import com.velveria.huosx.fragment.Fragment_familise;
import com.velveria.huosx.fragment.Fragment_homepage;
import com.velveria.huosx.fragment.Fragment_laoren;
import com.velveria.huosx.fragment.Fragment_main;
import com.velveria.huosx.fragment.Fragment_unlogin;
import com.velveria.huosx.fragment.Fragment_wode;
import com.velveria.huosx.fragment.Fragment_xiaoxi;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.service.DownloadService;
import com.velveria.huosx.service.LocationService;
import com.velveria.huosx.service.Notifier;
import com.velveria.huosx.util.DialogUtils;
import com.velveria.huosx.util.ExampleUtil;
import com.velveria.huosx.util.JpushUtils;
import com.velveria.huosx.util.PreferencesUtils;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.view.NavView;

import hsl.p2pipcam.activity.BridgeService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Activity_Home extends FragmentActivity implements Notifier.NotificationInfoProvider {
	
	/**
	 * Holds the last failed response array from httppost, or an error pair set by getVersionCode;
	 * written from worker threads.
	 */
	private String[] tishi;
	private My_applacation mp;
	private AlertDialog.Builder accountRemovedBuilder;
	private static final int MSG_SET_ALIAS = 1001;
	private static final String TAG = "JPush";
	public static final String MESSAGE_RECEIVED_ACTION = "com.velveria.huosx.MESSAGE_RECEIVED_ACTION";
	public static final String ACTION_PLUGNOTICE_RECEIVED = "com.velveria.plug.Notification";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final int MSGFLAG = 11;
	private static final int MSGLOGIN = 9;
	private static final String PLUGTAG = "PLUG";
	private static final String PACKAGENAME = "com.velveria.huosx";

	
	/**
	 * Static so other code can ask whether the home screen is visible without holding an instance;
	 * set true in onResume and false in onPause.
	 */
	public static boolean isForeground = false;
	boolean isExit=false;
	public String flag;
	public String username;
	/**
	 * Read from the "msglogin" int extra; when it equals MSGLOGIN (9), every onResume switches the
	 * pager to page 1.
	 */
	public int msgLogin;
	public Intent locationService;
	public Intent ipcservice;
	private ViewPager vp_content;
	private MyAdapter nv_adapter;
	private List<BaseFragment> list;
	private NavView nv;

	private Fragment_main fm;
	private Fragment_familise ff;
	private Fragment_wode fw;
	/** initFragment 建过几组 Fragment */
	private int fragmentSet = 0;
	
	private Gson gson;
	private Dialog upversion_dialog;
	private MessageReceiver mMessageReceiver;
	/**
	 * Reset by each isfresh call and set only when a push asks for a family-member refresh.
	 */
	private boolean fresh;

	private Notifier notifier;
	private boolean isConflictDialogShow;

	/**
	 * onKeyDown intercepts the Back key only while this is true.
	 */
	boolean isEnable=true;
	/**
	 * Time of the last Back press while logged out; ExitApp compares against it.
	 */
	private long exitTime = 0;
	// 账号在别的设备登录
	public boolean isConflict = false;
	//显示帐号已移除对话框
	private boolean isCurrentAccountRemoved = false;
	private boolean isAccountRemovedDialogShow;
	
	/**
	 * Counts plug onRefreshMsgCount callbacks; the message list is queried only once this passes
	 * 2.
	 */
	private int loadNotifier = 0;
	private EMMessageListener messageListener;

	private InviteMessgeDao inviteMessgeDao;

	private UserDao userDao;

	private LocalBroadcastManager broadcastManager;

	private BroadcastReceiver broadcastReceiver;

	private AlertDialog.Builder conflictBuilder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 添加Activity到堆栈
		SysApplication.getInstance().addActivity(this);
		// init must run after setContentView, because initView looks up the pager and nav views in
		// that layout.
		init();
	}

	private void init() {
		gson = new Gson();
		// Everything in this branch registers services, receivers and listeners that onResume,
		// onStop and onDestroy later undo only under the same isLogin check.
		if (isLogin()) {
			String appPid = SystemUtils.getAppPidNum(this, PACKAGENAME);
			PreferencesUtils.putString(this, "loginStatus", "login");
			PreferencesUtils.putString(this, "pidNum", appPid);
			Log.i(TAG, "Activity_Home------appPid-----：" + appPid);
			// getExtras() cannot be null here, because isLogin just checked it.
			flag = getIntent().getExtras().getString("flag");
			msgLogin = getIntent().getIntExtra("msglogin", 0);
			username = getIntent().getExtras().getString("login");

			locationService = new Intent(this, LocationService.class);
			locationService.putExtra("username", username);
			startService(locationService);
			initJpush();
			initPlug();
			// 启动监视摄像头的服务
			initipc();
			
			initNotifier();
			
			initEM();
		}
		// Runs for logged-out users too, so the update check happens on every init.
		getVersionCode();
		initView();
	}

	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// setIntent is needed because isLogin and later getIntent reads must see the new extras
		// instead of those from the first launch.
		setIntent(intent);
		if(intent != null) {
			// The "login" key carries two types: a non-empty String (a login name) reruns init to
			// rebuild the logged-in fragments, while the int 11 from getLaunchIntent gives null
			// here and only opens page 1 below.
			if (!TextUtils.isEmpty(intent.getStringExtra("login"))) {
				init();
			}
			if(intent.getIntExtra("login", 0)==MSGFLAG){
				vp_content.setCurrentItem(1);
			}
			// Same conflict / account-removed handling as initEM, for intents that arrive while
			// the activity already exists.
			if (intent.getBooleanExtra("conflict", false) && !isConflictDialogShow) {
				showConflictDialog();
			} else if (intent.getBooleanExtra("account_removed", false)) {
				showAccountRemovedDialog();
			}
		}
	}

	/**
	 * 启动  监视摄像头的服务
	 */
	private void initipc() {
		ipcservice = new Intent(this, BridgeService.class);
		startService(ipcservice);

	}

	/**
	 * Result code 0 only logs. Code 6002, which the log text treats as a timeout, re-posts
	 * MSG_SET_ALIAS after 60 000 ms, but only when JpushUtils reports a connection. Any other code
	 * is logged as an error with no retry.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (JpushUtils.isConnected(getApplicationContext())) {
					// The alias is attached as obj, but the handler reads the username field
					// instead.
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}

	};

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				// Tags are passed as null, so only the alias (the username) is set; results come
				// back to mAliasCallback, which may post this message again.
				JPushInterface.setAliasAndTags(getApplicationContext(), username, null, mAliasCallback);
				break;

			case GETNEWVERSION:
				// obj is the GII_IBD that getVersionCode attached when the server answered "0001".
				GII_IBD ibd = (GII_IBD) msg.obj;
				Log.i("upversion", ibd.getVERURL());
				if (ibd != null) {
					getNewVersion(ibd);
				}
				break;

			default:
				// MSGLOGIN2 messages from httppost and getVersionCode also land here and are only
				// logged.
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};
	
	private void initJpush() {
		// 初始化极光推送服务
		JPushInterface.init(getApplicationContext());
		//设置开启推送
		if(PreferencesUtils.getBoolean(this, "NOTICE")){
			JPushInterface.resumePush(this);
		}else{
			JPushInterface.stopPush(this);
		}

		//设置 alias
		mHandler.sendEmptyMessage(MSG_SET_ALIAS);
		// A global receiver registered with registerReceiver, which is why onDestroy calls
		// unregisterReceiver for it.
		registerMessageReceiver();// used for receive msg
	}
	
	private void initView() {
		Log.i(TAG, "initView()");
		vp_content = (ViewPager) findViewById(R.id.vp_content);
		nv = (NavView) findViewById(R.id.nv);
		initFragment();
		// The adapter is built once. Later inits keep it and notify it, and its changing getItemId
		// values make the new fragment set replace the old one.
		if (nv_adapter == null) {
			nv_adapter = new MyAdapter(getSupportFragmentManager());
		} else {
			nv_adapter.notifyDataSetChanged();
		}
		vp_content.setAdapter(nv_adapter);
		// NavView is bound after setAdapter so it works with the current page count.
		nv.setView(vp_content);
	}

	/**
	 * 主界面隐藏导航
	 */
	public void dismissNavView() {
		nv.setVisibility(View.GONE);
	}

	/**
	 * 主界面显示导航
	 */
	public void ShowNavView() {
		nv.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads the shared list field directly, so whatever initFragment last put in the list is what
	 * the pager shows.
	 */
	private class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		/** 每组 Fragment 的页有自己的 id：登录后换上的新一组才会加进 ViewPager，而不是找回旧的那组 */
		@Override
		public long getItemId(int position) {
			// Example: on the third initFragment call (fragmentSet 3), position 2 gets id 302,
			// while the same position from the second set had 202.
			return fragmentSet * 100L + position;
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragment() {
		// Incremented before the list is rebuilt, so every set, including the first, has its own
		// id range for getItemId.
		fragmentSet++;
		if (list == null) {
			list = new ArrayList<BaseFragment>();
		}

		if (isLogin()) {
			Fragment_laoren fl = new Fragment_laoren();
			Fragment_xiaoxi fx = new Fragment_xiaoxi();
			fm = new Fragment_main();
			ff = new Fragment_familise();
			fw = new Fragment_wode();
			// Page order matters elsewhere: 0 is ff (refreshed by isfresh), 1 is fx (opened for
			// message intents), 3 is fw (shown by the conflict and removal dialogs).
			list.clear();
			list.add(ff);
			list.add(fx);
			list.add(fl);
			list.add(fw);
		} else {
			// Logged out, page 0 is the homepage and the other three pages are separate
			// Fragment_unlogin instances, so the count stays 4 in both states.
			Fragment_homepage fh = new Fragment_homepage();
			Fragment_unlogin fu1 = new Fragment_unlogin();
			Fragment_unlogin fu2 = new Fragment_unlogin();
			Fragment_unlogin fu3 = new Fragment_unlogin();
			list.clear();
			list.add(fh);
			list.add(fu1);
			list.add(fu2);
			list.add(fu3);
		}

	}
	
	public void ExitApp(){
		// Example: a press at t shows the toast, and a second press at t+1500 ms finishes. A
		// second press at t+2500 ms shows the toast again and restarts the 2-second window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}
	
	/**
	 * 处理返回键的监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag =false;
		
		// super.onKeyDown is skipped for Back, so the default finish never runs here. Logged in,
		// the task is sent to the background and the activity stays alive; logged out, ExitApp's
		// double-press rule applies and false is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK&&isEnable) {
			if(isLogin()){
				flag= moveTaskToBack(false);
			}else{
				ExitApp();
			}
		}else{
			flag= super.onKeyDown(keyCode, event);
		}	

		return flag;
	}
	
	

	@Override
	protected void onStart() {
		
		super.onStart();
		
		Log.i(TAG, "Activity_Home----onStart执行了---234-----");
	}
	
	@Override
	public void onResume() {
		
		// The chat listener is attached before super.onResume, and onStop detaches it.
		if (isLogin()) {
			onEMResume();
		}
		
		isForeground = true;
		Log.i(TAG, "Activity_Home----onResume执行了---237-----");

		super.onResume();
		
		// Because msgLogin keeps its value, every resume returns to page 1 while the launch extra
		// was 9.
		if(msgLogin==MSGLOGIN){
			vp_content.setCurrentItem(1);
		}
		
		JPushInterface.onResume(this);
	}
	
	@Override
	public void onPause() {
		isForeground = false;
		if (isLogin()) {
			JPushInterface.onPause(this);
		}
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		if(isLogin()){
			onEMStop();
		}
		super.onStop();
	}
	

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the conflict and removed flags across the activity being recreated.
		outState.putBoolean("isConflict", isConflict);
		outState.putBoolean("account_removed", isCurrentAccountRemoved);
		super.onSaveInstanceState(outState);
	}
	
	
	@Override
	public void onDestroy() {
		// Only the logged-in branch of init registered the receivers and started the plug SDK
		// session, so only that branch is torn down.
		if(isLogin()){
			mp.getCat110sdkactivity().quit();
			unregisterReceiver(mMessageReceiver);
			Log.i(TAG, "Activity_Home----onDestroy执行了-------274-------");
			if (conflictBuilder != null) {
				// conflictBuilder is cleared so that no later callback reuses a builder tied to a
				// destroyed activity.
				conflictBuilder.create().dismiss();
				conflictBuilder = null;
			}
			unregisterBroadcastReceiver();
		}
		super.onDestroy();
		
	}

	

	/**
	 * Parses the push extras JSON into DataMsg, then parses its INFO field, which is itself a JSON
	 * string, into INFO and passes it to isfresh.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				Log.i("tongz", String.valueOf(extras));
				DataMsg dataMsg = gson.fromJson(extras, DataMsg.class);
				// 推送没有附加数据（或不是 JSON）时 extras 为 null，没有要刷新的
				if (dataMsg != null) {
					String infoBeanStr = dataMsg.getINFO();
					INFO infoBean = gson.fromJson(infoBeanStr, INFO.class);
					isfresh(infoBean);
				}
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
			}
		}
	}

	private void isfresh(INFO infoBean) {

		// Example: REFRESHCODE "R0001" with ISREFRESH "0" switches the nav to page 0 and reloads
		// ff. ISREFRESH "1", or any other code, leaves the screen unchanged.
		fresh = false;
		if (!TextUtils.isEmpty(infoBean.getREFRESHCODE())) {

			switch (infoBean.getREFRESHCODE()) {

			case "R0001":
				if ("0".equals(infoBean.getISREFRESH())) {
					nv.setCurrentItem(0);
					fresh = true;
					Log.i("tongz", "刷新成员:是");
				} else {
					Log.i("tongz", "刷新成员:否");
				}
				break;
			}
		}
		if (fresh) {
			// ff exists only after a logged-in initFragment, and this receiver is registered only
			// on the logged-in path.
			ff.initData();
		}
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// SYSTEM_HIGH_PRIORITY only affects the order of ordered broadcasts among receivers of
		// MESSAGE_RECEIVED_ACTION.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * Apart from getLaunchIntent, the NotificationInfoProvider hooks return null or 0.
	 */
	@Override
	public String getDisplayedText(INFO arg0) {
		return null;
	}

	@Override
	public String getLatestText(INFO arg0, int arg1, int arg2) {
		return null;
	}


	@Override
	public String getTitle(INFO arg0) {
		return null;
	}

	@Override
	public int getSmallIcon(INFO arg0) {
		return 0;
	}

	/**
	 * 启动Activity_Home的intent带有extras时表示已登录
	 * @return
	 */
	private boolean isLogin() {
		// Any non-null extras bundle counts as logged in, including the one from getLaunchIntent,
		// which carries only "login" = 11.
		return getIntent().getExtras() != null ? true : false;
	}

	@Override
	public Intent getLaunchIntent(INFO arg0) {
		// CLEAR_TOP with NEW_TASK brings back an existing instance, so the intent arrives in
		// onNewIntent, where the int 11 opens page 1.
		Intent i = new Intent(this, Activity_Home.class);
		i.putExtra("login", Activity_Home.MSGFLAG);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return i;
	}

	private static final int MSGLOGIN2 = 9999;
	private static final int GETNEWVERSION = 9998;
	/** http 访问后端 */
	protected String[] httppost(String req) {
		// Response element 0 equal to "0" means success. Otherwise the array is kept in tishi,
		// MSGLOGIN2 is posted and null is returned, so callers must null-check.
		String responseString[] = WebServiceEngine.getInstance().sendReq(req, this);
		android.os.Message message = new android.os.Message();
		if (!responseString[0].equals("0")) {
			tishi = responseString;
			message.what = MSGLOGIN2;
			mHandler.sendMessage(message);
			responseString = null;
		}
		return responseString;
	}
	
	/** 请求服务器 的请求格式 */
	@SuppressLint("SimpleDateFormat")
	private String getrequest(String versioncode,int type,Cat110SDKActivity.MsgItem item) {
		String loginstr;
		// 获取出当期时间做成流水号
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String time = format.format(new Date());
		// 页面提交数据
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
		// type 1 builds a B0033 upload from a plug message, and item must then be non-null; any
		// other type builds a Q0017 version query carrying only the version code.
		if (type != 1) {
			head.setFUNCNAME("Q0017");
			ibd.setVERCODE(versioncode);
		}else {
			head.setFUNCNAME("B0033");
			ibd.setUSERNAME(username);
			// The numeric fields are turned into strings by concatenating "" because the request
			// body is all strings.
			ibd.setPID(item.pid+"");
			ibd.setMSGID(item.msgId+"");
			ibd.setCONTENT(item.content);
			ibd.setTEXT(item.content);
			ibd.setPOSTTIME(item.postTime+"");
		}
		DataBase login = new DataBase();
		login.setGII_HEAD(head);
		login.setGII_IBD(ibd);
		// The body is the Gson JSON of a DataBase that wraps the head and the ibd.
		loginstr = gson.toJson(login);
		return loginstr;
	}

	/** 上传plog报警信息 */
	private void UPPlugMsg(final Cat110SDKActivity.MsgItem item) {
		
		// The request is built on the calling thread; only the network call moves to a worker
		// thread, and its result is ignored beyond httppost's failure handling.
		final String req =getrequest("", 1, item);
		new Thread(new Runnable() {
			@Override
			public void run() {
				httppost(req);
			}
		}).start();
	}

	/** 获取版本号 */
	private void getVersionCode() {
		// The installed version code, as a string, is what the server compares against.
		String currentversioncode = Utils.getAppVersioncode(this) + "";
		final String req = getrequest(currentversioncode, 0,null);
		new Thread(new Runnable() {
			private String code;

			@Override
			public void run() {
				String[] response = httppost(req);
				if (response != null) {
					String data = response[1];
					DataBase db = gson.fromJson(data, DataBase.class);
					GII_HEAD head = db.getGII_HEAD();
					// RESCODE "0001" means the server returned update details in GII_IBD. Any
					// other code posts MSGLOGIN2 with the server message already stored in tishi.
					code = head.getRESCODE();
					tishi = new String[2];
					tishi[0] = "error";
					tishi[1] = head.getMSG();
					android.os.Message message = new android.os.Message();
					if ("0001".equals(code)) {
						Log.i("upversion", db.getGII_IBD().getVERURL());
						message = mHandler.obtainMessage(GETNEWVERSION, db.getGII_IBD());
					} else {
						message.what = MSGLOGIN2;
					}
					mHandler.sendMessage(message);
				}
			}
		}).start();
	}

	/** 提示新版本，确认后下载更新 */
	private void getNewVersion(final GII_IBD ibd) {
		Log.i("upversion", ibd.getVERURL());
		Log.i("upversion", ibd.getVERSTR());
		// The server text contains literal backslash-n pairs, and these are turned into real line
		// breaks, so "a\\nb" shows on two lines.
		String updatadoc =ibd.getVERSTR().replace("\\n", "\n");
		 upversion_dialog = DialogUtils.setDelWhiteListDialog(this,
				updatadoc+"\n是否更新app:", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the yes button starts the download, but any click on the dialog
						// dismisses it.
						switch (v.getId()) {
						case R.id.dialog_yes_:
							startDownloadService(ibd.getVERURL());
							break;
						default:
							break;
						}
						upversion_dialog.dismiss();
					}
				});
	}

	/**开启service下载 */
	private void startDownloadService(String url) {
		// A null URL starts nothing and shows no toast.
		if (url != null) {
			Intent intent = new Intent(this, DownloadService.class);
			intent.putExtra("url", url);
			startService(intent);
			Utils.showToast(Activity_Home.this, "正在下载...");
		}
	}

	private long msgId = 0;
	private void initPlug() {
		
		// The plug SDK instance lives in the application object, so this activity and onDestroy
		// share one session.
		mp = (My_applacation) getApplication();

		String spass = mp.getSPASSWORD();

		onPlugEventListner eventListener =new onPlugEventListner() {
			@Override
			public void onRefreshMsgCount() {
				Log.i("plugtongz", "onRefreshMsgCount :");
						// The first two count refreshes are ignored; from the third on, each one
						// triggers a message-list query.
						loadNotifier++;
						if (loadNotifier > 2) {
							QueryplugMsg();
						}
			}

			@Override
			public void onRefreshMsgList() {
				Log.i("plugtongz", "onRefreshMsgList :");

			}

			@Override
			public void onRefreshDeviceList() {
				Log.i(PLUGTAG,
						"onRefreshDeviceList deviceCount:"
								+ mp.getCat110sdkactivity().getDeviceCount());
				for (int i = 0; i < mp.getCat110sdkactivity().getDeviceCount(); i++) {
					Cat110SDKActivity.Device item = mp
							.getCat110sdkactivity().getDeviceItem(i);
					Log.i(PLUGTAG, "onRefreshDeviceList device[" + i + "]:" + item.pid);
				}
			}

			@Override
			public void onConnectionStatusChanged(int status, String reason,
					int refuseReason, long flag) {
				// 1 表示已认证
				if (1 == status) {
					Log.i("Activity_Home", "成功");
				} else {
					Log.i("Activity_Home", "失败");
				}

				Log.i("plug", "onConnectionStatusChanged status:" + status
						+ " reason:" + reason + " refuseReason:" + refuseReason
						+ " flag:" + flag);
			}
		};

		// The listener is set before login so that status and refresh callbacks caused by the
		// login are received.
		mp.getCat110sdkactivity().setEventListener(eventListener);

		// A null or empty stored password means guest login. Otherwise the activity logs in with
		// the username and stored password, then calls tryLastLogin, whose result is only logged.
		if ("".equals(spass) || spass == null) {

			mp.getCat110sdkactivity().loginAsGuest(My_applacation.PLUGOEMID);

		} else {
			mp.getCat110sdkactivity().login(My_applacation.PLUGOEMID,
					username, spass, "");

			Cat110SDKActivity.OnTryLastLoginResultListener listener = new Cat110SDKActivity.OnTryLastLoginResultListener() {
				@Override
				public void onResult(int result, boolean hasTriedLastLogin) {
					Log.i(PLUGTAG, "hasTriedLastLogin:" + hasTriedLastLogin
							+ "result:" + result);
				}
			};
			mp.getCat110sdkactivity().tryLastLogin(listener);

		}
	}

	/**
	 * 获取plog警报列表
	 */
	private void QueryplugMsg() {
		mp.getCat110sdkactivity().queryMsgList(0L, 0L,
				new Cat110SDKActivity.OnQueryMsgListResultListener() {
					@Override
					public void onResult(int msgCount, Cat110SDKActivity.MsgItem[] msgList) {

						// A count of -1 marks failure. Any other result hands the array to
						// sendPlugBroadcast.
						if (-1 == msgCount) {
							Log.i(TAG, "queryMsgList failed");
						} else {

							Log.i(TAG, "queryMsgList succeed, msgCount:" + msgCount);

							sendPlugBroadcast(msgList);

						}
					}
				});

	}

	/**
	 * 获取plog广播，并发送给用户
	 * @param msgList 
	 */
	private void sendPlugBroadcast(Cat110SDKActivity.MsgItem[] msgList) {
		
		// Only msgList[0] is examined. It is forwarded only when its msgId differs from the last
		// one forwarded, so repeated queries that return the same first item do nothing.
		if (msgList != null && msgList.length > 0 && msgList[0]!= null&&msgList[0].msgId != msgId) {
			
			// msgId is updated before the upload and notification, so a quick second query cannot
			// forward the same item twice.
			msgId = msgList[0].msgId;
			//接收plog上报数据
			UPPlugMsg(msgList[0]);
			Log.i("plugtongz", msgList[0].msgId + "new");
			Log.i("plugtongz","msgId:" + msgList[0].msgId+ " readTime:" + msgList[0].readTime+ " " + msgList[0].serverTime);
			INFO infoBean = new INFO();
			DataMsg dataMsg = new DataMsg();
			infoBean.setNOTICEID(String.valueOf(msgId));
			infoBean.setUSERNAME(username);
			infoBean.setCONTENT(msgList[0].content + "");
			// postTime is treated as seconds; multiplying by 1000L gives milliseconds for Date and
			// keeps the product a long.
			infoBean.setREPORTTIME(new SimpleDateFormat("yyyy年MM月dd日HH时mm分")
					.format(new Date(msgList[0].postTime * 1000L)) + "");
			// INFO is nested as a JSON string inside DataMsg, the same shape MessageReceiver
			// parses from push extras.
			dataMsg.setINFO(gson.toJson(infoBean));
			notifier.onNewMsg(dataMsg,0);
				Bundle bundle = new Bundle();
				// The payload uses JPush's extra and message keys, so receivers of
				// ACTION_PLUGNOTICE_RECEIVED can read it like a push; setPackage keeps the
				// broadcast inside this app.
				bundle.putString(JPushInterface.EXTRA_EXTRA,gson.toJson(dataMsg));
				bundle.putString(JPushInterface.EXTRA_MESSAGE,msgList[0].content);
				Intent intent = new Intent();
				intent.setAction(ACTION_PLUGNOTICE_RECEIVED);
				intent.setPackage(getPackageName());
				intent.putExtras(bundle);
				sendBroadcast(intent);
			
		}

	}
	
	private void initNotifier() {
		notifier = new Notifier();

		notifier.init(this);
		// This activity is registered as the provider, so Notifier callbacks reach the hooks
		// above, including getLaunchIntent.
		notifier.setNotificationInfoProvider(this);
		
	}
	
	private void initEM(){
		// Handles conflict or account-removed flags that arrived with the launching intent; the
		// Show flags stop a second dialog.
		if (getIntent().getBooleanExtra("conflict", false) && !isConflictDialogShow)
			showConflictDialog();
		else if (getIntent().getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow) {
			showAccountRemovedDialog();
		}
		inviteMessgeDao = new InviteMessgeDao(this);
		userDao = new UserDao(this);
		// The local receiver and contact listener are registered here, but messageListener is only
		// attached in onEMResume.
		registerBroadcastReceiver();
		EMClient.getInstance().contactManager().setContactListener(new MyContactListener());
		messageListener = new EMMessageListener() {

			@Override
			public void onMessageReceived(List<EMMessage> messages) {
				
				for (EMMessage message : messages) {
					// Each message is passed to DemoHelper's notifier, and then the unread label
					// is refreshed once per batch.
					DemoHelper.getInstance().getNotifier().onNewMsg(message);
				}
				refreshUIWithMessage();
			}

			@Override
			public void onCmdMessageReceived(List<EMMessage> messages) {
			}

			@Override
			public void onMessageReadAckReceived(List<EMMessage> messages) {
			}

			@Override
			public void onMessageDeliveryAckReceived(List<EMMessage> message) {
			}

			@Override
			public void onMessageChanged(EMMessage message, Object change) {
			}
			
		};
		
	}
	
	public class MyContactListener implements EMContactListener {
		@Override
		public void onContactAdded(String username) {
		}

		@Override
		public void onContactDeleted(final String username) {
			// The check runs on the UI thread, and an open ChatActivity is closed only when it is
			// chatting with the contact that was deleted.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (ChatActivity.activityInstance != null && ChatActivity.activityInstance.toChatUsername != null &&
							username.equals(ChatActivity.activityInstance.toChatUsername)) {
						String st10 = getResources().getString(R.string.have_you_removed);
						Toast.makeText(Activity_Home.this, ChatActivity.activityInstance.getToChatUsername() + st10 , Toast.LENGTH_LONG)
								.show();
						ChatActivity.activityInstance.finish();
					}
				}
			});
		}

		@Override
		public void onContactInvited(String username, String reason) {
		}

		@Override
		public void onContactAgreed(String username) {
		}

		@Override
		public void onContactRefused(String username) {
		}
		
	}
	
	private void onEMResume() {
		// While a conflict or account removal is pending, the unread count is not refreshed.
		if (!isConflict && !isCurrentAccountRemoved) {
			updateUnreadLabel();
		}
		DemoHelper sdkHelper = DemoHelper.getInstance();
		// pushActivity here and popActivity in onEMStop bracket the period when DemoHelper treats
		// this activity as active.
		sdkHelper.pushActivity(Activity_Home.this);
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
	}
	
	private void onEMStop(){
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
		DemoHelper sdkHelper = DemoHelper.getInstance();
		sdkHelper.popActivity(Activity_Home.this);
	}
	
	private void showAccountRemovedDialog() {
		// The flag is set before anything else, so initEM will not open a second dialog, and the
		// chat session is logged out before the user is told.
		isAccountRemovedDialogShow = true;
		DemoHelper.getInstance().logout(false,null);
		String st5 = getResources().getString(R.string.Remove_the_notification);
		// No dialog is built while the activity is finishing, since its window could no longer
		// show it.
		if (!Activity_Home.this.isFinishing()) {
			try {
				if (accountRemovedBuilder == null)
					accountRemovedBuilder = new AlertDialog.Builder(Activity_Home.this);
				accountRemovedBuilder.setTitle(st5);
				accountRemovedBuilder.setMessage(R.string.em_user_remove);
				accountRemovedBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						accountRemovedBuilder = null;
						if (fw != null) {
							fw.LoginOut(0);
						}
					}
				});
				// Switches to page 3 (fw), whose LoginOut(0) the OK button calls.
				nv.setCurrentItem(3);
				// Not cancelable, so only the OK button closes it.
				accountRemovedBuilder.setCancelable(false);
				accountRemovedBuilder.create().show();
				// Set only after the dialog is shown, so onEMResume skips unread updates from then
				// on.
				isCurrentAccountRemoved = true;
			} catch (Exception e) {
				EMLog.e(TAG, "---------color userRemovedBuilder error" + e.getMessage());
			}
		}
	}

	/**
	 * 显示帐号在别处登录dialog
	 */
	private void showConflictDialog() {
		isConflictDialogShow = true;
		DemoHelper.getInstance().logout(false,null);
		String st = getResources().getString(R.string.Logoff_notification);
		if (!Activity_Home.this.isFinishing()) {
			try {
				if (conflictBuilder == null)
					conflictBuilder = new AlertDialog.Builder(Activity_Home.this);
				conflictBuilder.setTitle(st);
				conflictBuilder.setMessage(R.string.connect_conflict);
				conflictBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								conflictBuilder = null;
								// Logged in, OK signs out through fw; without login extras the
								// activity simply finishes.
								if(isLogin()){
									if (fw != null) {
										fw.LoginOut(0);
									}
								}else{
									finish();
								}
							}
						});
				nv.setCurrentItem(3);
				conflictBuilder.setCancelable(false);
				conflictBuilder.create().show();
				isConflict = true;
			} catch (Exception e) {
				EMLog.e(TAG, "---------color conflictBuilder error" + e.getMessage());
			}

		}

	}
	
	public void updateUnreadLabel() {
		// ff is null until a logged-in initFragment, so a logged-out call does nothing.
		int count = getUnreadMsgCountTotal();
		if(ff!=null){
			ff.setunreadms(count);
		}
	}
	
	/**
	 * get unread message count
	 * 
	 * @return
	 */
	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		int chatroomUnreadMsgCount = 0;
		unreadMsgCountTotal = EMClient.getInstance().chatManager().getUnreadMsgsCount();
		for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
			if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
				chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
			}
		}
		
		// Chat-room unread messages are subtracted from the SDK total. Example: total 10, with
		// chat rooms holding 3, gives 7.
		unreadMsgCountTotal = unreadMsgCountTotal - chatroomUnreadMsgCount;
		
		return unreadMsgCountTotal;
	}
	
	private void registerBroadcastReceiver() {
		// A local (in-process) receiver; any contact or group change refreshes the unread label,
		// and onDestroy unregisters it.
		broadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_contact_changed");
		intentFilter.addAction("action_group_changed");
		broadcastReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				updateUnreadLabel();
			}
		};
		
		broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
	}
	
	private void unregisterBroadcastReceiver(){
		broadcastManager.unregisterReceiver(broadcastReceiver);
	}
	
	private void refreshUIWithMessage() {
		// Message listener callbacks may come on any thread, so the fragment update is moved to
		// the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				// 刷新bottom bar消息未读数
				updateUnreadLabel();
			}
		});
	}
}
