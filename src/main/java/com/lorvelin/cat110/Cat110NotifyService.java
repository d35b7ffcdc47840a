/*
 * Runs as an Android service that keeps push settings from shared preferences, passes them to the
 * native cat110 library, and relays native events back to the app. onCreate registers a
 * connectivity receiver, loads the config, initializes the native side, starts the location
 * manager when needed, starts two native background runnables, and then sends the native side the
 * current BSSID, push conditions and home trigger. Both runnables post Messages to mHandler, which
 * shows notifications, saves the gateway and forwards home-event changes to registered activity
 * callbacks. Bound clients talk through Cat110NotifyServiceImpl, which updates the shared fields
 * and calls the matching native handler. Location-manager creation and teardown always go through
 * mHandler, so they run on the handler's thread even when a binder call starts them.
 */
package com.lorvelin.cat110;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;

import de.quist.app.errorreporter.ExceptionReporter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class Cat110NotifyService extends Service {
	static {
		// Runs once, when the class is initialized, so the native methods at the end of the class
		// are bound before any service instance calls them.
		System.loadLibrary("cat110");
	}

	private static final String TAG = "Cat110NotifyService";
	/**
	 * Message codes for mHandler; Cat110NotifyServiceThread posts SHOW_NOTIFY, UPDATE_GATEWAY and
	 * both HOME_EVENT codes using these same constants.
	 */
	static final int SHOW_NOTIFY = 1;
	static final int UPDATE_TRAFFIC_STATS_RESET = 2;
	static final int UPDATE_TRAFFIC_STATS_ITEM = 3;
	static final int UPDATE_GATEWAY = 4;
	static final int CREATE_OR_DESTROY_LOCATION_MANAGER = 5;
	static final int HOME_EVENT_RECORD_CHANGED = 6;
	static final int HOME_EVENT_TAGGED_CHANGED = 7;
	private Object mLock = new Object();
	private Thread mThread = null;
	/**
	 * Keeps nativeOnInit and nativeOnQuit paired: init runs only when this is false, and quit only
	 * when it is true.
	 */
	private boolean mInited = false;
	private String mGateway = "";
	private String mUsername = "";
	private String mPassword = "";
	private String mAppId = "";
	/**
	 * Only the value 1 counts as enabled; every check compares against 1.
	 */
	private int mPushEnabled = 0;
	private String mHomeTrigger = "";
	/**
	 * Holds the last info string from the location manager; getHomeEventScanResults returns it
	 * only while that manager exists.
	 */
	private String mScanResults = "";
	private int mClientHint = 0;
	/**
	 * Holds the sound that is currently looping, or null when nothing plays.
	 */
	private MediaPlayer mWavPlayer = null;
	private CellInfoManager mCellManager = null;
	private WifiInfoManager mWifiManager = null;
	private CellLocationManager mLocationManager = null;
	/**
	 * Holds the elapsedRealtime in milliseconds at the first enable, and 0 before that.
	 */
	public long mElapsedTimeWhenServiceEnabled = 0;

	/**
	 * Goes through the handler instead of calling checkCreateOrDestroyLocationManager directly,
	 * because binder calls such as pushCondChanged arrive on binder threads.
	 */
	public void postCreateOrDestroyLocationManager() {
		Message message = mHandler.obtainMessage();
		message.what = CREATE_OR_DESTROY_LOCATION_MANAGER;
		mHandler.sendMessage(message);
	}

	/**
	 * Records only the first enable; later calls keep the earlier time, and turning push off does
	 * not clear it.
	 */
	public void updateServiceEnableTime(int pushEnabled) {
		if (1 == pushEnabled && 0 == mElapsedTimeWhenServiceEnabled) {
			mElapsedTimeWhenServiceEnabled = SystemClock.elapsedRealtime();
		}
	}

	/**
	 * Resets every field first, so a missing preference leaves its field empty or 0.
	 */
	private void LoadConfig() {
		SharedPreferences settings = getSharedPreferences("settings", 0);
		mGateway = "";
		mUsername = "";
		mPassword = "";
		mAppId = "";
		mPushEnabled = 0;
		mHomeTrigger = "";
		mClientHint = 0;
		if (settings != null) {
			mHomeTrigger = settings.getString("home_trigger", "");
			String tmpEnabled = settings.getString("push_enabled", "");
			String tmpClientHint = settings.getString("client_hint", "");
			// The values are stored as strings; a parse failure such as "" or "yes" leaves the
			// field at 0.
			try {
				mPushEnabled = Integer.parseInt(tmpEnabled);
			} catch (Throwable c) {
			}
			try {
				mClientHint = Integer.parseInt(tmpClientHint);
			} catch (Throwable c) {
			}
			if (1 == mPushEnabled) {
				mGateway = settings.getString("gateway", "");
				mUsername = settings.getString("last_login_username", "");
				mPassword = settings.getString("last_login_password", "");
				mAppId = settings.getString("app_id", "");
				// If any one of the four values is empty, push is forced off and all four are
				// cleared. For example, a gateway with app_id "" gives mPushEnabled 0 and mGateway
				// "".
				if (mGateway.length() == 0 || mUsername.length() == 0
						|| mPassword.length() == 0 || mAppId.length() == 0)
					mPushEnabled = 0;
				if (mPushEnabled == 0) {
					mGateway = "";
					mUsername = "";
					mPassword = "";
					mAppId = "";
				}
			}
		}
	}

	/**
	 * Writes one string into the "traffic_stats_push" preferences file; commit writes
	 * synchronously on the calling thread.
	 */
	private void UpdateTrafficStatsItem(String itemName, String itemValue) {
		SharedPreferences settings = getSharedPreferences(
				"traffic_stats_push", 0);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString(itemName, itemValue);
				editor.commit();
			}
		}
	}

	/**
	 * Holds the activity callbacks registered through the binder; RemoteCallbackList drops binders
	 * whose process has died.
	 */
	private RemoteCallbackList<ICat110Activity> mCallbacks = new RemoteCallbackList<ICat110Activity>();

	/**
	 * beginBroadcast takes a snapshot of the callbacks and must be matched by finishBroadcast
	 * before the next broadcast can begin.
	 */
	public void tellActivityHomeEventRecordChanged() {
		try {
			final int N = mCallbacks.beginBroadcast();
			for (int i = 0; i < N; i++) {
				try {
					mCallbacks.getBroadcastItem(i).homeEventRecordChanged();
				} catch (RemoteException e) {
					// The RemoteCallbackList will take care of removing
					// the dead object for us.
					break;
				}
			}
			mCallbacks.finishBroadcast();
		} catch (Exception e) {
		}
	}

	/**
	 * Follows the same broadcast pattern as tellActivityHomeEventRecordChanged, but calls
	 * homeEventTaggedChanged.
	 */
	public void tellActivityHomeEventTaggedChanged() {
		try {
			final int N = mCallbacks.beginBroadcast();
			for (int i = 0; i < N; i++) {
				try {
					mCallbacks.getBroadcastItem(i).homeEventTaggedChanged();
				} catch (RemoteException e) {
					// The RemoteCallbackList will take care of removing
					// the dead object for us.
					break;
				}
			}
			mCallbacks.finishBroadcast();
		} catch (Exception e) {
		}
	}

	/**
	 * Called from the location manager's onInfoChanged after mScanResults has been updated, so a
	 * client that reads the results in response sees the new string.
	 */
	public void tellActivityHomeEventScanResultChanged() {
		try {
			final int N = mCallbacks.beginBroadcast();
			for (int i = 0; i < N; i++) {
				try {
					mCallbacks.getBroadcastItem(i).homeEventScanResultChanged();
				} catch (RemoteException e) {
					// The RemoteCallbackList will take care of removing
					// the dead object for us.
					break;
				}
			}
			mCallbacks.finishBroadcast();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns 1 while the location manager is running and 0 otherwise.
	 */
	public int getHomeEventStatus() {
		if (mLocationManager != null)
			return 1;
		else
			return 0;
	}

	public String getHomeEventRecords() {
		return nativeGetHomeEventRecords(this);
	}

	public String getHomeEventTaggeds() {
		return nativeGetHomeEventTaggeds(this);
	}

	/**
	 * mScanResults is not cleared when the manager stops, so this null check hides the old
	 * results.
	 */
	public String getHomeEventScanResults() {
		if (null == mLocationManager)
			return "";
		else
			return mScanResults;
	}

	/**
	 * When the user dismisses the notification, this sends the "notification_cancelled" broadcast
	 * to NotificationBroadcastReceiver; showNotify attaches it only while a custom sound is
	 * playing.
	 */
	protected PendingIntent getDeleteIntent() {
		Intent intent = new Intent(this, NotificationBroadcastReceiver.class);
		intent.setAction("notification_cancelled");
		return PendingIntent.getBroadcast(this, 0, intent, 0);
	}

	/**
	 * Does nothing when no player exists; otherwise it stops the player and drops it.
	 */
	public void stopSound() {
		if (mWavPlayer != null) {
			mWavPlayer.stop();
			mWavPlayer = null;
		}
	}

	/**
	 * Builds an auto-cancelling notification that opens Cat110Activity. A null, empty or "default"
	 * sound name uses the system default sound; any other name is looked up as a raw resource and
	 * looped by MediaPlayer until stopSound runs or 10 seconds pass. Reposting with the same
	 * uniqId replaces the earlier notification. Returns false only when one of the built objects
	 * is null.
	 */
	public boolean showNotify(int uniqId, String title, String tailTitle,
			String mp3) {
		boolean result = true;
		Notification myNoti = new Notification();
		if (null != myNoti) {
			Intent notificationIntent = new Intent(this, Cat110Activity.class);
			if (null != notificationIntent) {
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
						notificationIntent, 0);
				if (null != contentIntent) {
					myNoti.contentIntent = contentIntent;
					// Looks up the icon by the resource name "icon" in the drawable folder; a
					// missing resource gives id 0.
					myNoti.icon = getResources().getIdentifier("icon",
							"drawable", this.getPackageName());
					myNoti.tickerText = tailTitle;
					myNoti.flags = myNoti.flags | Notification.FLAG_AUTO_CANCEL;
					// Stops any earlier sound first, so at most one player loops at a time.
					stopSound();
					if (null == mp3 || mp3.equals("default") || mp3.equals("")) {
						myNoti.defaults = Notification.DEFAULT_SOUND;
					} else {
						boolean bUseMediaPlayer = false;

						if (bUseMediaPlayer) {
							myNoti.sound = Uri.parse("android.resource://"
									+ getPackageName() + "/raw/" + mp3);
							myNoti.flags =  myNoti.flags
									| Notification.FLAG_INSISTENT
									| Notification.FLAG_SHOW_LIGHTS;
						} else {
							mWavPlayer = new MediaPlayer();
							int soundId = getResources().getIdentifier(mp3, "raw",
									getPackageName());
							// A name with no raw resource (id 0) or a sound the player cannot open
							// leaves the notification silent.
							mWavPlayer = 0 == soundId ? null : MediaPlayer.create(this, soundId);
							if (mWavPlayer != null) {
								mWavPlayer.setLooping(true);
								mWavPlayer.start();
								myNoti.deleteIntent = getDeleteIntent();
								// Runs on mHandler's thread after 10000 ms and stops whichever
								// player is current at that moment.
								mHandler.postDelayed(new Runnable() {
									public void run() {
										stopSound();
									}
								}, 10000);
							}
						}
					}
					myNoti.setLatestEventInfo(this, title, tailTitle,
							contentIntent);
					NotificationManager myNotiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					myNotiManager.notify(uniqId, myNoti);
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Returns the default locale as a string, for example "en_US".
	 */
	public String getCurrentLocale() {
		return Locale.getDefault().toString();
	}

	/**
	 * The trailing slash matches the path that onCreate passes to Cat110NotifyServiceThread.
	 */
	public String getDataPath() {
		return "" + this.getFilesDir().getAbsolutePath() + "/";
	}

	/**
	 * Drops everything from the first '.' onward before the lookup, so "alert.wav" becomes
	 * "alert". A name with no raw resource gives id 0, openRawResource throws NotFoundException,
	 * and the method returns null.
	 */
	public byte[] loadRawResource(String name) {
		byte[] retobj = null;
		int id = name.indexOf('.');
		if (-1 == id)
			id = getResources().getIdentifier(name, "raw", getPackageName());
		else
			id = getResources().getIdentifier(name.substring(0, id), "raw",
					getPackageName());
		try {
			InputStream is = this.getResources().openRawResource(id);
			try {
				// Sizes the buffer by available() and reads it in one call; an IOException turns
				// the result into null.
				retobj = new byte[is.available()];
				is.read(retobj, 0, retobj.length);
			} catch (IOException e) {
				if (null != retobj)
					retobj = null;
			} finally {
				try {
					is.close();
					is = null;
				} catch (IOException e) {
				}
			}
		} catch (Resources.NotFoundException e) {
			if (null != retobj)
				retobj = null;
		}

		return retobj;
	}

	/**
	 * Returns 1 when Wi-Fi is connected, 2 when mobile is connected and there is an active
	 * network, and 0 otherwise or on any exception. Wi-Fi wins when both are connected.
	 */
	public long getNetworkType() {
		long retobj = 0;
		ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (connec != null) {
			try {
				NetworkInfo wifi = connec
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobile = connec
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (wifi != null && wifi.isConnected()) {
					retobj = 1;
				} else if (mobile != null && mobile.isConnected()) {
					NetworkInfo active = connec.getActiveNetworkInfo();
					if (active != null)
						retobj = 2;
				}
			} catch (Exception e) {
			}
		}
		return retobj;
	}

	/**
	 * Returns "host:port", for example "proxyhost:8080", or "" when no default proxy host is set.
	 */
	public String getNetworkProxy() {
		String proxy = android.net.Proxy.getDefaultHost();
		int port = android.net.Proxy.getDefaultPort();
		if (proxy != null && proxy.length() != 0)
			return "" + proxy + ":" + port;
		else
			return "";
	}

	public String getVersionName() {
		try {
			PackageInfo packInfo = getPackageManager().getPackageInfo(
					getApplication().getPackageName(), 0);
			if (packInfo == null)
				return "";
			return packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Returns "" when the Wi-Fi manager, the connection info or the BSSID is missing.
	 */
	public String getConnectedWifiBssid() {
		String result = "";
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		if (null == wifiManager)
			return result;
		WifiInfo wifiInfo = null;
		try {
			wifiInfo = wifiManager.getConnectionInfo();
		} catch (Exception e) {
			wifiInfo = null;
		}
		if (null == wifiInfo)
			return result;
		result = wifiInfo.getBSSID();
		if (null == result)
			return "";
		return result;
	}

	/**
	 * Tears the manager down when push is off or the trigger is empty, and creates it only when
	 * push is 1, the trigger is non-empty and no manager exists yet; a repeat call in the same
	 * state changes nothing. Exceptions are swallowed.
	 */
	private void checkCreateOrDestroyLocationManager() {
		if (1 != mPushEnabled || mHomeTrigger.equals("")) {
			try {
				if (mLocationManager != null) {
					mLocationManager.stop();
					mLocationManager = null;
					mCellManager = null;
					mWifiManager = null;
				}
			} catch (Exception e) {

			}
		} else {
			try {
				if (mLocationManager == null) {
					mCellManager = new CellInfoManager(this);
					mWifiManager = new WifiInfoManager(this);
					mLocationManager = new CellLocationManager(this,
							mCellManager, mWifiManager) {
						public void onLocationChanged() {

						}

						// Stores the info, passes it to the native side, and then notifies bound
						// activities.
						public void onInfoChanged(String info) {
							mScanResults = info;
							nativeOnScanChanged(Cat110NotifyService.this, info);
							tellActivityHomeEventScanResultChanged();
						}
					};
					mLocationManager.start();
				}
			} catch (Exception e) {

			}
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void onCreate() {
		ExceptionReporter.register(this);
		super.onCreate();
		// Runs in the foreground only on SDK levels from ECLAIR up to, but not including,
		// JELLY_BEAN_MR2.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			startForeground(-1213, new Notification());
		}
		if (mNetworkStateReceiver != null) {
			IntentFilter filter = new IntentFilter();
			if (filter != null) {
				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				registerReceiver(mNetworkStateReceiver, filter);
			}
		}
		// The config has to be loaded before checkCreateOrDestroyLocationManager and the native
		// push calls below, because both read the fields it sets.
		LoadConfig();
		if (!mInited) {
			nativeOnInit(this);
			mInited = true;
		}
		checkCreateOrDestroyLocationManager();

		try {
			// The pulse thread is not kept in a field; only mThread is joined in onDestroy.
			new Thread(new Cat110NotifyServicePulseThread(mHandler)).start();
			mThread = new Thread(new Cat110NotifyServiceThread(mHandler, ""
					+ this.getFilesDir().getAbsolutePath() + "/"));
			mThread.start();
		} catch (Exception err) {
		}
		nativeOnConnectedBssidChanged(this, getConnectedWifiBssid());
		updateServiceEnableTime(mPushEnabled);
		// byUser is 0 here; the binder's pushCondChanged passes the client's value instead.
		nativeOnPushCondChanged(this, 0, mPushEnabled, (int) getNetworkType(),
				mGateway, getNetworkProxy(),
				mUsername, mPassword, mAppId, mClientHint,
				android.os.Build.MODEL, android.os.Build.VERSION.RELEASE,
				getVersionName());
		nativeOnHomeTriggerChanged(this, mHomeTrigger);
	}

	@Override
	public void onDestroy() {
		if (mNetworkStateReceiver != null) {
			unregisterReceiver(mNetworkStateReceiver);
			mNetworkStateReceiver = null;
		}
		// The location manager's cell and Wi-Fi listeners end with the service.
		if (mLocationManager != null) {
			mLocationManager.stop();
			mLocationManager = null;
		}
		if (mInited) {
			nativeOnQuit(this);
			mInited = false;
		}
		if (mThread != null) {
			try {
				// Blocks the calling thread until the native loop in Cat110NotifyServiceThread.run
				// returns.
				mThread.join();
			} catch (InterruptedException e) {
			}
			mThread = null;
		}
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Each start of the service silences any looping sound.
		stopSound();
		SharedPreferences settings = getSharedPreferences("settings", 0);
		// Reads the raw preference, not mPushEnabled, so the empty-credential check in LoadConfig
		// does not apply here.
		String tmpEnabled = settings.getString("push_enabled", "");
		int pushEnabled = 0;
		try {
			pushEnabled = Integer.parseInt(tmpEnabled);
		} catch (Throwable c) {
		}
		if (1 == pushEnabled) {
			if (intent != null) {
				// Re-arms a wakeup alarm that restarts the service with the same intent 120
				// seconds (1000 * 120 ms) later, so the chain repeats while push stays enabled. A
				// null intent schedules nothing. Because the PendingIntent matches, each call
				// replaces the pending alarm instead of adding one.
				PendingIntent pendingIntent = PendingIntent
						.getService(this, 0, intent, 0);
				if (pendingIntent != null) {
					AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
					alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
							SystemClock.elapsedRealtime() + 1000 * 120,
							pendingIntent);
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new stub instance, and all of them share this service's fields.
		return new Cat110NotifyServiceImpl();
	}

	public class Cat110NotifyServiceImpl extends ICat110NotifyService.Stub {
		/**
		 * Updates the fields and the native side, then returns the native result. Unlike
		 * LoadConfig, it does not check for empty credentials and does not write to preferences.
		 */
		public long pushCondChanged(int byUser, int pushEnabled,
				String gateway, String username, String password,
				String appId, int clientHint) {
			mGateway = gateway;
			mUsername = username;
			mPassword = password;
			mAppId = appId;
			mClientHint = clientHint;
			mPushEnabled = pushEnabled;
			updateServiceEnableTime(mPushEnabled);
			long result = nativeOnPushCondChanged(Cat110NotifyService.this,
					byUser, pushEnabled, (int) getNetworkType(), gateway,
					getNetworkProxy(), username, password, appId, clientHint,
					android.os.Build.MODEL, android.os.Build.VERSION.RELEASE,
					getVersionName());
			postCreateOrDestroyLocationManager();
			return result;
		}

		public long pushHomeTriggerChanged(String trigger) {
			mHomeTrigger = trigger;
			long result = nativeOnHomeTriggerChanged(Cat110NotifyService.this,
					trigger);
			postCreateOrDestroyLocationManager();
			return result;
		}

		public long pushAllRead() {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Cancels only the notification whose id is 1, the same value as SHOW_NOTIFY.
			manager.cancel(SHOW_NOTIFY);
			mute();
			long result = nativeOnPushAllRead(Cat110NotifyService.this);
			return result;
		}

		public String pushThreadDbQuery(String file, String sql) {
			return "";
		}

		public String pushGetHomeEventRecords() {
			return getHomeEventRecords();
		}

		public String pushGetHomeEventTaggeds() {
			return getHomeEventTaggeds();
		}

		public String pushGetHomeEventScanResults() {
			return getHomeEventScanResults();
		}

		public long pushGetHomeEventStatus() {
			return getHomeEventStatus();
		}

		/**
		 * Uses integer division of milliseconds, so 125900 ms gives 125; before the first enable
		 * it returns 0.
		 */
		public long pushGetServiceElapsedSeconds() {
			return 0 >= mElapsedTimeWhenServiceEnabled ? 0
					: ((SystemClock.elapsedRealtime() - mElapsedTimeWhenServiceEnabled) / 1000);
		}

		public void activeMe() {
			try {
				Intent mainIntent = new Intent(Cat110NotifyService.this,
						Cat110Activity.class);
				// NEW_TASK is needed because the activity is started from a service context.
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mainIntent.setAction(Intent.ACTION_MAIN);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				startActivity(mainIntent);
			} catch (Exception e) {
			}
		}

		public void mute() {
			stopSound();
		}

		/**
		 * A null callback is ignored.
		 */
		public void unregisterCallback(ICat110Activity cb) {
			if (cb != null)
				mCallbacks.unregister(cb);
		}

		public void registerCallback(ICat110Activity cb) {
			if (cb != null)
				mCallbacks.register(cb);
		}
	}

	/**
	 * On every connectivity change, resends the BSSID, the push conditions with the current
	 * network type and proxy, and the home trigger to the native side.
	 */
	BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			nativeOnConnectedBssidChanged(Cat110NotifyService.this,
					getConnectedWifiBssid());
			updateServiceEnableTime(mPushEnabled);
			nativeOnPushCondChanged(Cat110NotifyService.this, 0, mPushEnabled,
					(int) getNetworkType(), mGateway, getNetworkProxy(),
					mUsername, mPassword, mAppId, mClientHint,
					android.os.Build.MODEL, android.os.Build.VERSION.RELEASE,
					getVersionName());
			nativeOnHomeTriggerChanged(Cat110NotifyService.this, mHomeTrigger);
		}
	};

	/**
	 * Created while the service is constructed, so handleMessage runs on that thread's looper; the
	 * native background threads reach the service's UI work through it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (SHOW_NOTIFY == msg.what) {
				int uniqId = msg.getData().getInt("id");
				String title = msg.getData().getString("title");
				String tailTitle = msg.getData().getString("content");
				String mp3 = msg.getData().getString("sound");
				showNotify(uniqId, title, tailTitle, mp3);
			} else if (UPDATE_TRAFFIC_STATS_RESET == msg.what
					|| UPDATE_TRAFFIC_STATS_ITEM == msg.what) {

			} else if (UPDATE_GATEWAY == msg.what) {
				// Only writes the gateway to preferences; mGateway stays as it is until LoadConfig
				// runs again in onCreate.
				String gateway = msg.getData().getString("gateway");
				SharedPreferences settings = getSharedPreferences("settings", 0);
				if (settings != null) {
					SharedPreferences.Editor editor = settings.edit();
					if (editor != null) {
						editor.putString("gateway", gateway);
						editor.commit();
					}
				}
			} else if (CREATE_OR_DESTROY_LOCATION_MANAGER == msg.what) {
				checkCreateOrDestroyLocationManager();
			} else if (HOME_EVENT_RECORD_CHANGED == msg.what) {
				tellActivityHomeEventRecordChanged();
			} else if (HOME_EVENT_TAGGED_CHANGED == msg.what) {
				tellActivityHomeEventTaggedChanged();
			}
		}
	};

	public native void nativeOnInit(Cat110NotifyService service);

	public native void nativeOnQuit(Cat110NotifyService service);

	public native long nativeOnPushCondChanged(Cat110NotifyService service,
			int by_user, int push_enabled, int network_type, String gateway,
			String proxy, String username, String password, String appid,
			int client_hint, String model_name, String sdk_version,
			String version_name);

	public native long nativeOnHomeTriggerChanged(Cat110NotifyService service,
			String trigger);

	public native long nativeOnConnectedBssidChanged(
			Cat110NotifyService service, String bssid);

	public native void nativeOnInitTrafficStats(Cat110NotifyService service,
			String mobile_today, String mobile_thismonth, String wifi_today,
			String wifi_thismonth);

	public native String nativeOnPushGetTrafficStats(Cat110NotifyService service);

	public native long nativeOnPushResetTrafficStats(Cat110NotifyService service);

	public native long nativeOnPushAllRead(Cat110NotifyService service);

	public native long nativeOnScanChanged(Cat110NotifyService service,
			String description);

	public native String nativeGetHomeEventRecords(Cat110NotifyService service);

	public native String nativeGetHomeEventTaggeds(Cat110NotifyService service);
}
