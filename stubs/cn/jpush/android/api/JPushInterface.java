// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface). The push service and its
// sign-in are not rebuilt: init/stop/resume keep the state here, setAliasAndTags answers at once
// with code 0 on the main looper. A push reaches the app as a broadcast carrying the ACTION_*
// action and EXTRA_* keys below (see bean/JpushReceiver).
package cn.jpush.android.api;

import android.content.Context;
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

	private static boolean pushStopped;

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
}
