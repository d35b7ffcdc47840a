// Stand-in for the IP camera's native device SDK (hsl.p2pipcam.nativecaller.DeviceSDK, JNI).
// A small in-memory P2P camera network: each camera is kept by its device id with its admin
// password, its parameters ({"alias": ...}), whether it is on line and whether a connection reaches
// it. createDevice/openDevice connect to a camera, NativeCaller reads and writes its parameters,
// startPlayStream sends YUV420P frames of a generated test pattern. Every result reaches the app
// through BridgeService's static callbacks on the SDK's own worker thread, as the native SDK's
// threads do. Cameras are put on the network with addCamera (the camera's side, for tests).
package hsl.p2pipcam.nativecaller;

import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import hsl.p2pipcam.activity.BridgeService;

public class DeviceSDK {
	private static final String TAG = "DeviceSDK";
	/** 连接状态：0 连接中，1 用户名密码错误，5 无效ID，9 不在线，10 连接超时，11 断开，100 在线 */
	static final int CONNECTING = 0, WRONG_PASSWORD = 1, INVALID_ID = 5, OFFLINE = 9, CONNECT_TIMEOUT = 10,
			DISCONNECTED = 11, ONLINE = 100;
	/** 连接后等待摄像头应答的时间，过时报连接超时 */
	static final long CONNECT_TIMEOUT_MS = 3000;
	/** 视频：320x240 的 YUV420P，每秒 5 帧 */
	static final int VIDEO_WIDTH = 320, VIDEO_HEIGHT = 240;
	static final long FRAME_MS = 200;

	/** 网络上的摄像头 */
	private static final class Camera {
		final String password;
		final JSONObject params = new JSONObject();
		boolean online = true;
		boolean reachable = true;

		Camera(String password) throws JSONException {
			this.password = password;
			params.put("alias", "");
		}
	}

	/** createDevice 建立的设备句柄 */
	private static final class Device {
		final String user, password, did;
		boolean connected;
		ScheduledFuture<?> video;
		int frame;

		Device(String user, String password, String did) {
			this.user = user;
			this.password = password == null ? "" : password;
			this.did = did;
		}
	}

	private static final Map<String, Camera> cameras = new HashMap<String, Camera>();
	private static final Map<Long, Device> devices = new HashMap<Long, Device>();
	/** SDK 的工作线程；未初始化时为 null */
	private static ScheduledExecutorService worker;
	private static long nextUserId = 1;

	/** 初始化 SDK（BridgeService 启动时调用） */
	public static synchronized void initialize() {
		if (worker == null) {
			worker = Executors.newSingleThreadScheduledExecutor(r -> {
				Thread t = new Thread(r, "DeviceSDK");
				t.setDaemon(true);
				return t;
			});
		}
		Log.i(TAG, "initialize");
	}

	/** 释放 SDK（退出登录时调用）：断开所有设备，停止视频 */
	public static synchronized void unInitialize() {
		if (worker != null) {
			worker.shutdownNow();
			worker = null;
		}
		devices.clear();
		Log.i(TAG, "unInitialize");
	}

	/**
	 * 创建设备，返回句柄（大于 0 为成功）；未初始化时返回 0。
	 */
	public static synchronized long createDevice(String user, String password, String ip, int port,
			String did, int type) {
		if (worker == null) {
			return 0;
		}
		long userId = nextUserId++;
		devices.put(userId, new Device(user, password, did));
		return userId;
	}

	/** 连接设备，状态经 BridgeService.deviceStatus 回报：先报连接中，再报结果 */
	public static synchronized void openDevice(final long userId) {
		if (worker == null || !devices.containsKey(userId)) {
			return;
		}
		report(userId, CONNECTING);
		worker.execute(() -> connect(userId));
	}

	private static synchronized void connect(long userId) {
		Device d = devices.get(userId);
		if (d == null) {
			return;
		}
		Camera c = cameras.get(d.did);
		if (c == null) {
			report(userId, INVALID_ID);
		} else if (!c.online) {
			report(userId, OFFLINE);
		} else if (!c.reachable) {
			worker.schedule(() -> BridgeService.deviceStatus(userId, CONNECT_TIMEOUT), CONNECT_TIMEOUT_MS,
					TimeUnit.MILLISECONDS);
		} else if (!"admin".equals(d.user) || !c.password.equals(d.password)) {
			report(userId, WRONG_PASSWORD);
		} else {
			d.connected = true;
			report(userId, ONLINE);
		}
	}

	private static void report(final long userId, final int status) {
		worker.execute(() -> BridgeService.deviceStatus(userId, status));
	}

	/** 开始视频，帧经 BridgeService.videoData 送出；设备未连上时返回 0 */
	public static synchronized int startPlayStream(final long userId) {
		final Device d = devices.get(userId);
		if (worker == null || d == null || !d.connected) {
			return 0;
		}
		if (d.video == null) {
			d.video = worker.scheduleAtFixedRate(() -> sendFrame(userId, d), 0, FRAME_MS, TimeUnit.MILLISECONDS);
		}
		return 1;
	}

	/** 停止视频 */
	public static synchronized void stopPlayStream(long userId) {
		Device d = devices.get(userId);
		if (d != null && d.video != null) {
			d.video.cancel(false);
			d.video = null;
		}
	}

	private static void sendFrame(long userId, Device d) {
		int frame;
		synchronized (DeviceSDK.class) {
			if (d.video == null) {
				return;
			}
			frame = d.frame++;
		}
		byte[] yuv = testPattern(frame);
		BridgeService.videoData(userId, yuv, yuv.length, 1);
	}

	/** 测试图：8 条灰度竖条（亮度 16 到 240），每帧右移 8 像素；U、V 为 128（无色） */
	private static byte[] testPattern(int frame) {
		int w = VIDEO_WIDTH, h = VIDEO_HEIGHT;
		byte[] yuv = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				yuv[y * w + x] = (byte) (16 + (x + w - frame * 8 % w) % w * 8 / w * 32);
			}
		}
		Arrays.fill(yuv, w * h, yuv.length, (byte) 128);
		return yuv;
	}

	/** NativeCaller.GetParam：回报摄像头参数 JSON；设备未连上时返回 0 */
	static synchronized int getParam(final long userId, final int type) {
		Device d = devices.get(userId);
		if (worker == null || d == null || !d.connected || type != NativeCaller.GET_PARAMS) {
			Log.w(TAG, "GetParam refused: " + userId + " " + type);
			return 0;
		}
		final String params = cameras.get(d.did).params.toString();
		worker.execute(() -> BridgeService.getParamResult(userId, type, params));
		return 1;
	}

	/** NativeCaller.SetParam：把 JSON 里的参数存到摄像头上，结果 1 成功、0 失败；设备未连上时返回 0 */
	static synchronized int setParam(final long userId, final int type, String param) {
		Device d = devices.get(userId);
		if (worker == null || d == null || !d.connected || type != NativeCaller.SET_PARAMS) {
			Log.w(TAG, "SetParam refused: " + userId + " " + type);
			return 0;
		}
		int result;
		try {
			JSONObject in = new JSONObject(param);
			JSONObject params = cameras.get(d.did).params;
			for (Iterator<String> keys = in.keys(); keys.hasNext();) {
				String key = keys.next();
				params.put(key, in.get(key));
			}
			result = 1;
		} catch (JSONException e) {
			result = 0;
		}
		final int r = result;
		worker.execute(() -> BridgeService.setParamResult(userId, type, r));
		return 1;
	}

	// ---------------- 摄像头这一侧（测试用） ----------------

	/** 一台出厂的摄像头接入网络（在线，管理员 admin，密码 password） */
	public static synchronized void addCamera(String did, String password) {
		try {
			cameras.put(did, new Camera(password));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 摄像头上线或掉线；掉线时已连上的设备报断开并停止视频 */
	public static synchronized void setCameraOnline(String did, boolean online) {
		cameras.get(did).online = online;
		if (online) {
			return;
		}
		for (Map.Entry<Long, Device> e : devices.entrySet()) {
			Device d = e.getValue();
			if (d.did.equals(did) && d.connected) {
				d.connected = false;
				stopPlayStream(e.getKey());
				report(e.getKey(), DISCONNECTED);
			}
		}
	}

	/** 摄像头在线但连接到不了它（如网络阻断）：连接时报连接超时 */
	public static synchronized void setCameraReachable(String did, boolean reachable) {
		cameras.get(did).reachable = reachable;
	}

	/** 摄像头上存的参数 JSON */
	public static synchronized String cameraParams(String did) {
		return cameras.get(did).params.toString();
	}
}
