/*
 * Handles JPush broadcasts and the app's own com.velveria.plug.Notification action, and logs each
 * one with its extras. When a notification arrives, it is forwarded to Activity_Home while that
 * activity is in the foreground. If its extras hold an INFO record, that record is also stored
 * through MessageDao. Tapping a notification reopens the app. A running process whose pid matches
 * the one saved in preferences opens Activity_Home if the user is logged in, or MainActivity if
 * not. A different pid starts the package's launcher activity. toGuardianApplyInfo turns the
 * extras into an INFO through the DataMsg wrapper.
 */
package com.velveria.huosx.bean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velveria.huosx.MainActivity;
import com.velveria.huosx.activity.Activity_Home;
import com.velveria.huosx.activity.SystemUtils;
import com.velveria.huosx.db.dao.MessageDao;
import com.velveria.huosx.util.JpushUtils;
import com.velveria.huosx.util.PreferencesUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * jpush接收器
 */
public class JpushReceiver extends BroadcastReceiver {
	private static final String TAG = "JpushReceiver";
	private static final int MSGFLAG = 10;// 消息标志
	/**
	 * Put in the "login" extra when a tapped notification opens Activity_Home.
	 */
	private static final int LOGINFLAG = 11;// 登录标志
	private static final String PACKAGENAME = "com.velveria.huosx";

	private onFreshListener freshlistner;

	public interface onFreshListener {
		void OnFresh(INFO ApplyInfo);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			// Forwarding does not depend on conversion: Activity_Home gets the message even when
			// toGuardianApplyInfo returns null just below.
			processCustomMessage(context, bundle);
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			INFO HuoxIofo = toGuardianApplyInfo(bundle);
			// Only a converted record is inserted; null means the extras were absent, had no INFO
			// value, or were not valid JSON.
			if (HuoxIofo != null) {
				MessageDao.insert(HuoxIofo);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
		    // 判断应用是否在运行(在最近打开的程序是否存在)
			if(SystemUtils.isAppAlive(context, PACKAGENAME)){
				Log.i("NotificationReceiver", "the app process is alive");
				String oldPidNum = PreferencesUtils.getString(context, "pidNum");
				String newPidNum = SystemUtils.getAppPidNum(context, PACKAGENAME);
				Log.i(TAG, TAG+"--appPid--："+oldPidNum+"--newPidNum:"+newPidNum);
				// The saved loginStatus is used only when the saved pid equals the running one;
				// any other pid goes through the launcher intent instead.
				if(oldPidNum.equals(newPidNum)){
					String loginStatus =  PreferencesUtils.getString(context, "loginStatus");
					Log.i(TAG, "登录状态-----"+loginStatus);
					if("login".equals(loginStatus)){
						Intent i = new Intent(context,Activity_Home.class);
		                i.putExtras(bundle);
		                i.putExtra("login", LOGINFLAG);
		                //设置页面不重复生成，可以减少内存浪费
		                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                context.startActivity(i);
		                Log.i(TAG, "说明已经登录了----loginStatus--------");
					}else{
						Intent i = new Intent(context,MainActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                context.startActivity(i);
		                Log.i(TAG, "说明没有登录------------");
					}
				}else{
					Log.i("NotificationReceiver", "the app process is died");
					Intent launcher = context.getPackageManager().getLaunchIntentForPackage(PACKAGENAME);
					// With NEW_TASK, RESET_TASK_IF_NEEDED starts the app the way a launcher tap
					// does, bringing its existing task to the front.
					launcher.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(launcher);
				}
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else if ("com.velveria.plug.Notification".equals(intent.getAction())) {
			// The app's own action is forwarded and stored just like a JPush notification.
			processCustomMessage(context, bundle);
			MessageDao.insert(toGuardianApplyInfo(bundle));
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Adds one line per extra. The notification id is read as an int and the connection flag
		// as a boolean. The JPush extra JSON is expanded key by key, and every other key is read
		// as a string.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value 1:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value 2:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				if (JpushUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
					Log.i(TAG, "This message has no Extra data");
					// Empty extras add no line.
					continue;
				}
				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();
					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value 3: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// Malformed extras JSON is logged and adds no line.
					Log.e(TAG, "Get message extra JSON error!");
				}
			} else {
				sb.append("\nkey:" + key + ", value 4:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// send msg to Activity_Home
	private void processCustomMessage(Context context, Bundle bundle) {

		// Nothing is sent unless Activity_Home reports itself in the foreground; otherwise the
		// message is dropped.
		if (Activity_Home.isForeground) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.i("tongz", String.valueOf(extras));
			Intent msgIntent = new Intent("com.velveria.huosx.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			// The "extras" value is attached only when it parses as a non-empty JSON object; a
			// parse error leaves the intent carrying only the message.
			if (!JpushUtils.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					if (extraJson != null && extraJson.length() > 0) {
						// 这里可以拿到推送的信息
						msgIntent.putExtra("extras", extras);
					}
				} catch (JSONException e) {

				}

			}
			context.sendBroadcast(msgIntent);
		}
	}

	/**
	 * 将实时消息转化为INFO；没有附加数据、附加数据里没有 INFO 或它不是 JSON 时为 null
	 */
	public static INFO toGuardianApplyInfo(Bundle nobj) {
		Gson gson = new Gson();
		String msg = nobj.getString(JPushInterface.EXTRA_EXTRA);
		try {
			// Two-stage parse: for extras {"INFO":"{\"CONTENT\":\"hi\"}"}, DataMsg gets the inner
			// string as INFO, and the second fromJson turns it into an INFO whose CONTENT is "hi".
			DataMsg hxmsg = gson.fromJson(msg, DataMsg.class);
			// If msg is null, Gson returns null, so hxmsg and infostring are null, and
			// fromJson(null) returns null as well.
			String infostring = hxmsg == null ? null : hxmsg.getINFO();
			return gson.fromJson(infostring, INFO.class);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	public void setonFreshListener(onFreshListener onfreshlistner) {
		freshlistner = onfreshlistner;
	}

}
