/*
 * Turns pushed message payloads into a single, repeatedly updated status-bar notification. init
 * must run first: it stores the application context and manager and creates the channel, and until
 * then onNewMsg returns without doing anything. Each message's INFO JSON is parsed and added to
 * running counters, then offered to the optional NotificationInfoProvider. Any null or 0 answer
 * falls back to the app label, the message content, the app icon or the launcher activity.
 */
package com.velveria.huosx.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.velveria.huosx.R;
import com.velveria.huosx.bean.DataMsg;
import com.velveria.huosx.bean.INFO;

import java.util.HashSet;
import java.util.Set;

/**
 * 本地通知：把推送/插座告警消息（DataMsg，其中 INFO 是一段 JSON）显示在通知栏。
 * 标题、内容、图标和点击后打开的界面由 NotificationInfoProvider 提供，返回 null/0 时用默认值。
 */
public class Notifier {

	private static final String TAG = "Notifier";
	private static final String CHANNEL_ID = "huosx_message";
	/** 同一条通知不断更新 */
	private static final int NOTIFY_ID = 0x0525;

	private Context appContext;
	private NotificationManager notificationManager;
	private NotificationInfoProvider notificationInfoProvider;
	private final Gson gson = new Gson();
	/** 已通知的消息数 */
	private int notificationNum = 0;
	/** 发消息的用户 */
	private final Set<String> fromUsers = new HashSet<String>();

	public void init(Context context) {
		appContext = context.getApplicationContext();
		notificationManager = (NotificationManager) appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					appContext.getString(R.string.notifier_channel_name),
					NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(channel);
		}
	}

	public void setNotificationInfoProvider(NotificationInfoProvider provider) {
		notificationInfoProvider = provider;
	}

	/**
	 * 新消息到达，发通知
	 * 
	 * @param dataMsg INFO 字段为 INFO 对象的 JSON
	 * @param count 这次到达的消息条数，0 表示未知，按 1 条计
	 */
	public void onNewMsg(DataMsg dataMsg, int count) {
		if (notificationManager == null || dataMsg == null || dataMsg.getINFO() == null) {
			Log.w(TAG, "onNewMsg: not initialised or no INFO");
			return;
		}
		INFO info = gson.fromJson(dataMsg.getINFO(), INFO.class);
		if (info == null) {
			return;
		}
		// The counters grow for the lifetime of this object and are never reset here; calls with
		// count 0 and then 3 give totals of 1 and then 4.
		notificationNum += count > 0 ? count : 1;
		if (info.getUSERNAME() != null) {
			// fromUsers is a set, so its size, as passed to the provider, is the number of
			// distinct senders so far.
			fromUsers.add(info.getUSERNAME());
		}

		PackageManager pm = appContext.getPackageManager();
		String title = null;
		String text = null;
		String ticker = null;
		int smallIcon = 0;
		Intent launchIntent = null;
		if (notificationInfoProvider != null) {
			title = notificationInfoProvider.getTitle(info);
			text = notificationInfoProvider.getLatestText(info, fromUsers.size(), notificationNum);
			ticker = notificationInfoProvider.getDisplayedText(info);
			smallIcon = notificationInfoProvider.getSmallIcon(info);
			launchIntent = notificationInfoProvider.getLaunchIntent(info);
		}
		if (title == null) {
			// The default title is the application label.
			title = pm.getApplicationLabel(appContext.getApplicationInfo()).toString();
		}
		if (text == null) {
			text = info.getCONTENT() == null ? "" : info.getCONTENT();
		}
		if (ticker == null) {
			ticker = text;
		}
		if (smallIcon == 0) {
			smallIcon = appContext.getApplicationInfo().icon;
		}
		// A second fallback for an application that declares no icon.
		if (smallIcon == 0) {
			smallIcon = android.R.drawable.stat_notify_chat;
		}
		if (launchIntent == null) {
			// This can still be null if the package has no launcher activity, and then no content
			// intent is set.
			launchIntent = pm.getLaunchIntentForPackage(appContext.getPackageName());
		}

		Notification.Builder builder = Build.VERSION.SDK_INT >= 26
				? new Notification.Builder(appContext, CHANNEL_ID)
				: new Notification.Builder(appContext);
		builder.setSmallIcon(smallIcon)
				.setContentTitle(title)
				.setContentText(text)
				.setTicker(ticker)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);
		if (launchIntent != null) {
			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			if (Build.VERSION.SDK_INT >= 23) {
				flags |= PendingIntent.FLAG_IMMUTABLE;
			}
			// The request code is NOTIFY_ID and FLAG_UPDATE_CURRENT is set, so every call replaces
			// the extras of the one pending intent behind the notification.
			builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID,
					launchIntent, flags));
		}
		// The same ID every time: the newest message replaces the previous notification, and the
		// counters let the provider's text summarise the total.
		notificationManager.notify(NOTIFY_ID, builder.build());
	}

	/**
	 * 通知内容的提供者（Activity_Home 实现）
	 */
	public interface NotificationInfoProvider {
		/** 状态栏滚动显示的文字，null 用消息内容 */
		String getDisplayedText(INFO message);

		/** 通知内容，null 用消息内容 */
		String getLatestText(INFO message, int fromUsersNum, int messageNum);

		/** 通知标题，null 用应用名 */
		String getTitle(INFO message);

		/** 小图标，0 用应用图标 */
		int getSmallIcon(INFO message);

		/** 点击通知打开的界面，null 打开应用首页 */
		Intent getLaunchIntent(INFO message);
	}
}
