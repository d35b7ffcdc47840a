// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface). The push service and its
// sign-in are not rebuilt: init/stop/resume keep the state here, setAliasAndTags answers at once
// with code 0 on the main looper and binds the alias to this process (one alias per device, the
// last one set). A push reaches the app as a broadcast carrying the ACTION_* action and EXTRA_*
// keys below (see bean/JpushReceiver): the push service's side is deliver(), which the app's
// server (stubs/backend, in the same process) calls for the alias it pushes to.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
	private static final String TAG = "JPushInterface";

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static final String CHANNEL_ID = "jpush";

	private static boolean pushStopped;
	/** 本机登记的别名与登记它的应用；推送按别名送到本机 */
	private static String alias;
	private static Context aliasContext;
	private static int notificationId;

	/** 初始化推送服务 */
	public static void init(Context context) {
		Log.i(TAG, "init: " + context.getPackageName());
	}

	/** 停止推送 */
	public static synchronized void stopPush(Context context) {
		pushStopped = true;
		Log.i(TAG, "stopPush");
	}

	/** 恢复推送 */
	public static synchronized void resumePush(Context context) {
		pushStopped = false;
		Log.i(TAG, "resumePush");
	}

	/** 推送是否已停止 */
	public static synchronized boolean isPushStopped(Context context) {
		return pushStopped;
	}

	/**
	 * 设置别名与标签：立即在主线程以 code 0 回调（无推送服务需登录）。
	 */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		Log.i(TAG, "setAliasAndTags: alias=" + alias + " tags=" + tags);
		synchronized (JPushInterface.class) {
			JPushInterface.alias = alias;
			aliasContext = context.getApplicationContext();
		}
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}

	/** 统计：页面恢复（此处不做统计，只记日志） */
	public static void onResume(Context context) {
		Log.d(TAG, "onResume: " + context.getClass().getSimpleName());
	}

	/** 统计：页面暂停（此处不做统计，只记日志） */
	public static void onPause(Context context) {
		Log.d(TAG, "onPause: " + context.getClass().getSimpleName());
	}

	/**
	 * 推送服务下发一条通知给别名为 toAlias 的手机（由服务器一方调用）。别名登记在本机且推送未停止时，
	 * 在主线程显示通知并广播 ACTION_NOTIFICATION_RECEIVED（EXTRA_MESSAGE 内容，EXTRA_EXTRA 附加 JSON），
	 * 点击通知时广播 ACTION_NOTIFICATION_OPENED。
	 *
	 * @return 是否送到本机
	 */
	public static boolean deliver(String toAlias, final String message, final String extras) {
		final Context context;
		final int id;
		synchronized (JPushInterface.class) {
			if (toAlias == null || toAlias.isEmpty() || !toAlias.equals(alias) || pushStopped) {
				return false;
			}
			context = aliasContext;
			id = ++notificationId;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String title = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
				Intent received = pushIntent(context, ACTION_NOTIFICATION_RECEIVED, id, title, message, extras);
				Intent opened = pushIntent(context, ACTION_NOTIFICATION_OPENED, id, title, message, extras);
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification.Builder builder;
				if (Build.VERSION.SDK_INT >= 26) {
					manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送通知",
							NotificationManager.IMPORTANCE_DEFAULT));
					builder = new Notification.Builder(context, CHANNEL_ID);
				} else {
					builder = new Notification.Builder(context);
				}
				int icon = context.getApplicationInfo().icon;
				int flags = PendingIntent.FLAG_UPDATE_CURRENT;
				if (Build.VERSION.SDK_INT >= 23) {
					flags |= PendingIntent.FLAG_IMMUTABLE;
				}
				builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
						.setContentTitle(title)
						.setContentText(message)
						.setAutoCancel(true)
						.setContentIntent(PendingIntent.getBroadcast(context, id, opened, flags));
				manager.notify(id, builder.build());
				context.sendBroadcast(received);
			}
		});
		return true;
	}

	/** 发给本应用的推送广播 */
	private static Intent pushIntent(Context context, String action, int id, String title, String message,
			String extras) {
		Intent intent = new Intent(action);
		intent.addCategory(context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_NOTIFICATION_ID, id);
		intent.putExtra(EXTRA_NOTIFICATION_TITLE, title);
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.putExtra(EXTRA_EXTRA, extras);
		return intent;
	}
}
