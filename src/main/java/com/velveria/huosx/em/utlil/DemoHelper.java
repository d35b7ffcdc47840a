/*
 * A process-wide singleton around EMClient that forwards login and logout, logs connection
 * changes, and turns a removed-account or other-device-login disconnect into a launch of
 * Activity_Home with a boolean extra. Activities register through pushActivity and popActivity.
 * pushActivity also stores the application context that onUserException and ChatNotifier need, so
 * nothing can be shown until at least one activity has been pushed. appContext is read and written
 * under the instance lock because the connection callback and the notifier read it from whatever
 * thread calls them.
 */
package com.velveria.huosx.em.utlil;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.velveria.huosx.R;
import com.velveria.huosx.activity.Activity_Home;

import java.util.ArrayList;
import java.util.List;

/**
 * 环信（Hyphenate）帮助类：登录、退出、前台 Activity 记录和聊天消息通知；
 * 账号在别处登录或被删除时打开主页（extras "conflict" / "account_removed"），由主页提示并退出登录。
 */
public class DemoHelper {

	private static final String TAG = "DemoHelper";

	/**
	 * Created lazily by getInstance under the class lock.
	 */
	private static DemoHelper instance = null;

	/** 前台的 Activity，最近的在前 */
	private final List<Activity> activityList = new ArrayList<Activity>();
	/**
	 * The application context of the most recently pushed activity. It stays null until the first
	 * push, and while it is null, notifications and the account-exception launch are skipped.
	 */
	private Context appContext;
	private ChatNotifier notifier;

	private DemoHelper() {
		// The listener is registered once, when the singleton is built, so it stays attached for
		// the whole process.
		EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
			@Override
			public void onConnected() {
				Log.i(TAG, "connected");
			}

			@Override
			public void onDisconnected(int error) {
				// Only these two disconnect codes send the user to the home screen; every other
				// code is just logged.
				if (error == EMError.USER_REMOVED) {
					onUserException("account_removed");
				} else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
					onUserException("conflict");
				} else {
					Log.w(TAG, "disconnected: " + error);
				}
			}
		});
	}

	/**
	 * 账号被删除或在别处登录：带着 exception（为 true）打开主页
	 */
	private void onUserException(String exception) {
		Context context;
		// The context is copied under the lock, and the rest of the method works with the local
		// copy outside it.
		synchronized (this) {
			context = appContext;
		}
		if (context == null) {
			Log.w(TAG, exception + ": no activity has been shown");
			return;
		}
		Intent intent = new Intent(context, Activity_Home.class);
		// NEW_TASK is needed because an application context, not an activity, starts the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The extra's name is the exception string itself with the value true, for example
		// account_removed=true.
		intent.putExtra(exception, true);
		context.startActivity(intent);
	}

	/**
	 * Synchronized so that two first callers cannot build two instances and register the
	 * connection listener twice.
	 */
	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	/**
	 * 聊天消息通知
	 */
	public synchronized ChatNotifier getNotifier() {
		// One notifier per helper, created on first request.
		if (notifier == null) {
			notifier = new ChatNotifier();
		}
		return notifier;
	}

	public synchronized void pushActivity(Activity activity) {
		// Duplicates are ignored, and a new activity goes to index 0 so the list stays
		// most-recent-first; pushing an activity that is already listed does not move it to the
		// front.
		if (!activityList.contains(activity)) {
			activityList.add(0, activity);
		}
		// Updated on every push, including duplicates.
		appContext = activity.getApplicationContext();
	}

	public synchronized void popActivity(Activity activity) {
		// Removing an activity that is not in the list does nothing; appContext is kept, because
		// an application context outlives any single activity.
		activityList.remove(activity);
	}

	/**
	 * 登录环信
	 * 
	 * @param callback 可为 null
	 */
	public void login(String username, String password, EMCallBack callback) {
		// A null callback is replaced by one that only logs the outcome.
		EMClient.getInstance().login(username, password, orLog("login", callback));
	}

	/**
	 * 退出环信
	 * 
	 * @param unbindDeviceToken 是否解绑推送
	 * @param callback 可为 null
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMClient.getInstance().logout(unbindDeviceToken, orLog("logout", callback));
	}

	/** callback 为 null 时只记日志 */
	private static EMCallBack orLog(final String what, EMCallBack callback) {
		// A caller's callback is returned unchanged, so no logging is added on top of it.
		if (callback != null) {
			return callback;
		}
		return new EMCallBack() {
			@Override
			public void onSuccess() {
				Log.i(TAG, what + " success");
			}

			@Override
			public void onError(int code, String error) {
				Log.e(TAG, what + " error " + code + ": " + error);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		};
	}

	/**
	 * 收到聊天消息时在通知栏提示，点击打开应用
	 */
	public class ChatNotifier {

		private static final String CHANNEL_ID = "huosx_chat";
		/**
		 * Every chat notification uses this one ID, so each new message replaces the previous
		 * notification instead of stacking.
		 */
		private static final int NOTIFY_ID = 0x0527;

		public void onNewMsg(EMMessage message) {
			Context context;
			synchronized (DemoHelper.this) {
				context = appContext;
			}
			if (context == null || message == null) {
				Log.w(TAG, "onNewMsg: no context or message");
				return;
			}
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder;
			// Channels exist only from API 26. Creating a channel whose ID already exists does not
			// add a second one, so doing this on every message is allowed.
			if (Build.VERSION.SDK_INT >= 26) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
						context.getString(R.string.chat_channel_name),
						NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(context, CHANNEL_ID);
			} else {
				builder = new Notification.Builder(context);
			}
			Object body = message.getBody();
			String text = body instanceof EMTextMessageBody
					? ((EMTextMessageBody) body).getMessage() : "";
			// Falls back to the platform chat icon when the application declares no icon, which
			// shows up as 0.
			int icon = context.getApplicationInfo().icon;
			builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
					.setContentTitle(message.getFrom())
					.setContentText(text)
					.setTicker(message.getFrom() + ": " + text)
					.setWhen(message.getMsgTime())
					.setAutoCancel(true);
			// Tapping opens the package's launcher activity; if the package has none, no content
			// intent is set and tapping only dismisses the notification.
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(context.getPackageName());
			if (intent != null) {
				int flags = PendingIntent.FLAG_UPDATE_CURRENT;
				// FLAG_IMMUTABLE exists from API 23, and newer platforms require every
				// PendingIntent to state its mutability.
				if (Build.VERSION.SDK_INT >= 23) {
					flags |= PendingIntent.FLAG_IMMUTABLE;
				}
				builder.setContentIntent(PendingIntent.getActivity(context, NOTIFY_ID, intent, flags));
			}
			manager.notify(NOTIFY_ID, builder.build());
		}
	}
}
