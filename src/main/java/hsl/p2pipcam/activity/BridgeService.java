/*
 * Starts the device SDK when the service is created and relays the SDK's static callbacks to
 * whichever listener of each kind is registered. Each kind has one volatile static slot, so a
 * setter called on the UI thread replaces the previous listener and SDK threads see the change;
 * storing null makes that kind of callback a no-op. Each relay copies the field into a local
 * before the null check, so a listener cleared between the check and the call can't cause a
 * NullPointerException. onBind returns null, so the service can only be started, not bound.
 */
package hsl.p2pipcam.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import hsl.p2pipcam.nativecaller.DeviceSDK;

/**
 * 摄像头服务：启动时初始化设备 SDK，并把 SDK 的回调转给登记的监听器。
 * 监听器各只有一个（后登记的替换先登记的），回调可能来自任意线程。
 */
public class BridgeService extends Service {
	private static volatile DeviceStatusListener deviceStatusListener;
	private static volatile SettingsListener settingsListener;
	private static volatile PlayListener playListener;

	public static void setDeviceStatusListener(DeviceStatusListener listener) {
		deviceStatusListener = listener;
	}

	public static void setSettingsListener(SettingsListener listener) {
		settingsListener = listener;
	}

	public static void setPlayListener(PlayListener listener) {
		playListener = listener;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs on every creation of the service; the camera tests rely on this call to make the
		// SDK usable.
		DeviceSDK.initialize();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** 设备 SDK 回调：设备连接状态 */
	public static void deviceStatus(long userId, int status) {
		DeviceStatusListener l = deviceStatusListener;
		if (l != null) {
			l.receiveDeviceStatus(userId, status);
		}
	}

	/** 设备 SDK 回调：获取参数结果 */
	public static void getParamResult(long userId, long type, String param) {
		SettingsListener l = settingsListener;
		if (l != null) {
			l.callBack_getParam(userId, type, param);
		}
	}

	/** 设备 SDK 回调：设置参数结果 */
	public static void setParamResult(long userId, long type, int result) {
		SettingsListener l = settingsListener;
		if (l != null) {
			l.callBack_setParam(userId, type, result);
		}
	}

	/** 设备 SDK 回调：一帧视频（YUV420P） */
	public static void videoData(long userId, byte[] data, int length, int isfullscreen) {
		PlayListener l = playListener;
		if (l != null) {
			l.callBackVideoData(userId, data, length, isfullscreen);
		}
	}
}
