// Stand-in for the IP camera's native device SDK (hsl.p2pipcam.nativecaller.DeviceSDK, JNI).
// Results reach the app through BridgeService's static callbacks. Initialisation is real; the
// device handling itself is a later job.
package hsl.p2pipcam.nativecaller;

import android.util.Log;

public class DeviceSDK {
	private static final String TAG = "DeviceSDK";
	private static boolean initialized;

	/** 初始化 SDK（BridgeService 启动时调用） */
	public static synchronized void initialize() {
		initialized = true;
		Log.i(TAG, "initialize");
	}

	/** 释放 SDK（退出登录时调用） */
	public static synchronized void unInitialize() {
		initialized = false;
		Log.i(TAG, "unInitialize");
	}

	/**
	 * 创建设备，返回句柄（大于 0 为成功）；未初始化时返回 0。
	 */
	public static synchronized long createDevice(String user, String password, String ip, int port,
			String did, int type) {
		if (!initialized) {
			return 0;
		}
		throw new UnsupportedOperationException("IP camera device SDK (createDevice): not yet");
	}

	/** 连接设备，状态经 BridgeService.deviceStatus 回报 */
	public static void openDevice(long userId) {
		throw new UnsupportedOperationException("IP camera device SDK (openDevice): not yet");
	}
}
