// 替身: 智能插座本地引擎 libcat110 里推送服务的那一半 (Cat110NotifyService 与它两个线程的 native 方法背后),
// 一个进程一个. 服务 nativeOnInit 后开始, nativeOnQuit 后两个线程的循环返回. 推送条件 (开关, 网络, 账号) 满足时
// 以该账号连着插座云 PlugCloud 收报警: 每条新报警由服务线程的循环交给 postShowNotify (标题为插座名, 内容为报警,
// 声音为 raw 资源 plug_alarm); 断网期间的报警在重新连上时补发. 与 PlugCloud 共用一把锁 (PlugCloud.class).
package com.lorvelin.engine;

import com.lorvelin.cat110.Cat110NotifyServiceThread;

import java.util.LinkedList;

final class NotifyEngine {
	/** 报警通知的声音 (res/raw 里的名字) */
	static final String SOUND = "plug_alarm";

	/** 第几次 nativeOnInit; 循环只属于开始时的那一次 */
	private static long session;
	private static boolean running;
	private static int pushEnabled;
	private static int networkType;
	private static String user = "";
	private static String password = "";
	/** 正连着云收推送的账号, 没连着时为 null */
	private static String pushUser;
	/** 上次连着的账号与交出去的最新一条报警 (重新连上时从它之后补发) */
	private static String lastUser;
	private static long lastMsgId;
	/** 待交给服务线程的通知: {id, 标题, 内容, 声音} */
	private static final LinkedList<Object[]> posts = new LinkedList<>();

	private NotifyEngine() {
	}

	static void init() {
		synchronized (PlugCloud.class) {
			session++;
			running = true;
			pushUser = null;
			posts.clear();
			PlugCloud.class.notifyAll();
		}
	}

	static void quit() {
		synchronized (PlugCloud.class) {
			running = false;
			pushUser = null;
			PlugCloud.class.notifyAll();
		}
	}

	/** 推送条件变了 (开关, 网络类型 0 无网 1 Wi-Fi 2 移动, 账号): 按新条件连上或断开云. 返回 1 (已受理). */
	static long condChanged(int enabled, int network, String username, String pass) {
		synchronized (PlugCloud.class) {
			pushEnabled = enabled;
			networkType = network;
			user = username == null ? "" : username;
			password = pass == null ? "" : pass;
			connect();
			return 1;
		}
	}

	/** 全部已读: 云里这个账号的报警都记为已读. 没连着云时返回 0. */
	static long allRead() {
		synchronized (PlugCloud.class) {
			if (pushUser == null) {
				return 0;
			}
			PlugCloud.markAllRead(pushUser);
			return 1;
		}
	}

	/** 云来的一条新报警 (PlugCloud 在其锁内调用). */
	static void alarm(String owner, PlugCloud.Msg m) {
		if (owner.equals(pushUser)) {
			post(m);
		}
	}

	/** 服务线程的循环: 把通知交给 postShowNotify, 直到服务退出. */
	static void serviceLoop(Cat110NotifyServiceThread thread) {
		long mine;
		synchronized (PlugCloud.class) {
			mine = session;
		}
		while (true) {
			Object[] p;
			synchronized (PlugCloud.class) {
				while (running && session == mine && posts.isEmpty()) {
					try {
						PlugCloud.class.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (!running || session != mine) {
					return;
				}
				p = posts.removeFirst();
			}
			thread.postShowNotify((Integer) p[0], (String) p[1], (String) p[2], (String) p[3]);
		}
	}

	/** 心跳线程的循环: 服务退出时返回. */
	static void pulseLoop() {
		synchronized (PlugCloud.class) {
			long mine = session;
			while (running && session == mine) {
				try {
					PlugCloud.class.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	// 以下在 PlugCloud.class 锁内

	private static void connect() {
		if (!running || pushEnabled != 1 || networkType == 0 || user.isEmpty()) {
			pushUser = null;
			return;
		}
		if (user.equals(pushUser)) {
			return;
		}
		pushUser = null;
		if (PlugCloud.pushLogin(user, password) != PlugCloud.LOGIN_SUCCESS) {
			return;
		}
		if (!user.equals(lastUser)) {
			// 头一次为这个账号收推送: 只报以后的报警
			lastUser = user;
			lastMsgId = PlugCloud.newestMsgId(user);
		}
		pushUser = user;
		for (PlugCloud.Msg m : PlugCloud.msgsAfter(user, lastMsgId)) {
			post(m);
		}
	}

	private static void post(PlugCloud.Msg m) {
		lastMsgId = Math.max(lastMsgId, m.msgId);
		posts.add(new Object[] { (int) m.msgId, PlugCloud.deviceName(m.pid), m.content, SOUND });
		PlugCloud.class.notifyAll();
	}
}
