// 替身: 智能插座 SDK 的本地引擎 libcat110, 即 Cat110SDKActivity 的 native 方法. 用 Robolectric 的 shadow 实现
// (src/test/resources/robolectric.properties 里 shadows= 登记). 照 SDK 的约定: 请求返回 1 表示已受理, 0 表示
// 不受理 (SDK 当即回调失败); 结果随后在主线程 (main looper) 上经对应的私有 java* 方法送回. 引擎连着插座云
// PlugCloud: 登录, 注册与找回密码, 配网绑定, 指令, 解绑, 报警消息; 云里的变化 (配置项, 设备列表, 消息数)
// 推送为事件. app 没用到的 native (分享, 手机验证, 改密码等) 不在这里, 它们照旧返回 0 (不受理).
package com.lorvelin.engine;

import android.os.Handler;
import android.os.Looper;

import com.lorvelin.cat110appsdk.Cat110SDKActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * 一个 Cat110SDKActivity 对象上的引擎: 它登录的账号与正在进行的配网.
 */
@Implements(Cat110SDKActivity.class)
public class ShadowCat110SDKActivity extends ShadowActivity {
	/** 请求已受理 / 不受理 */
	private static final long ACCEPTED = 1;
	private static final long REFUSED = 0;
	/** 登录结果里的 flag: 不需要验证码 (CONNECTION_STATUS_FLAG_NO_CAPTCHA) */
	private static final long NO_CAPTCHA = 2;
	/** 配网: 倒计时秒数, 第几秒插座连上路由器, 第几秒插座向云登记 */
	static final int BIND_SECS = 60;
	static final int JOIN_AT = 3;
	static final int REGISTER_AT = 5;

	/** 登录着的账号, 没登录 (或以游客登录) 时为 null; 由 PlugCloud 在其锁内读写 */
	String user;
	/** 上次登录用的账号与密码 (tryLastLogin 用) */
	private String lastUser;
	private String lastPassword;
	@RealObject
	private Cat110SDKActivity sdk;
	private final Handler main = new Handler(Looper.getMainLooper());
	private Bind bind;

	@Implementation
	protected void nativeLogin(Cat110SDKActivity activity, String oemCert, String username, String password,
			String captcha) {
		lastUser = username;
		lastPassword = password;
		connect(PlugCloud.login(this, username, password));
	}

	@Implementation
	protected void nativeLoginAsGuest(Cat110SDKActivity activity, String oemCert) {
		PlugCloud.attach(this);
		synchronized (PlugCloud.class) {
			user = null;
		}
		post("javaOnConnectionStatusChanged", PlugCloud.LOGIN_SUCCESS, "游客", 0, NO_CAPTCHA);
	}

	/** 用上次的账号与密码登录 (已登录时只报告已登录). */
	@Implementation
	protected long nativeTryLastLogin(Cat110SDKActivity activity) {
		synchronized (PlugCloud.class) {
			if (user != null) {
				post("javaTryLastLoginResult", PlugCloud.LOGIN_SUCCESS, 1);
				return ACCEPTED;
			}
		}
		if (lastUser == null) {
			post("javaTryLastLoginResult", PlugCloud.LOGIN_REFUSE, 0);
			return ACCEPTED;
		}
		int status = PlugCloud.login(this, lastUser, lastPassword);
		connect(status);
		post("javaTryLastLoginResult", status, 1);
		return ACCEPTED;
	}

	@Implementation
	protected void nativeQuit(Cat110SDKActivity activity) {
		detached();
		EngineLoops.quit();
		post("javaOnQuit");
	}

	@Implementation
	protected long nativeQueryMsgList(Cat110SDKActivity activity, long fromIndex, long toIndex) {
		String u = loggedIn();
		if (u == null) {
			return REFUSED;
		}
		final List<PlugCloud.Msg> msgs = PlugCloud.msgs(u, fromIndex, toIndex);
		main.post(new Runnable() {
			@Override
			public void run() {
				call("javaBeginMsgList");
				for (PlugCloud.Msg m : msgs) {
					call("javaAppendMsgItem", m.msgId, m.serverTime, m.pid, m.postTime, m.content, m.level, m.alarmId,
							m.readTime);
				}
				call("javaEndMsgList");
			}
		});
		return ACCEPTED;
	}

	@Implementation
	protected long nativeSendAccountRegister(Cat110SDKActivity activity, String toUserName, String captcha) {
		long[] r = PlugCloud.sendCode(toUserName, false);
		post("javaSendAccountRegister", (int) r[0], r[1], (int) r[2], 0);
		return ACCEPTED;
	}

	@Implementation
	protected long nativeSubmitAccountRegister(Cat110SDKActivity activity, String toUserName, String password,
			long queryId, String checkCode) {
		long[] r = PlugCloud.register(toUserName, password, queryId, checkCode);
		post("javaSubmitAccountRegister", (int) r[0], r[1]);
		return ACCEPTED;
	}

	@Implementation
	protected long nativeSendFindpass(Cat110SDKActivity activity, String toUserName, String captcha) {
		long[] r = PlugCloud.sendCode(toUserName, true);
		post("javaSendFindpass", (int) r[0], r[1], (int) r[2], 0);
		return ACCEPTED;
	}

	@Implementation
	protected long nativeSubmitFindpass(Cat110SDKActivity activity, String username, String newPassword,
			long queryId, String checkCode) {
		post("javaSubmitFindpass", PlugCloud.resetPassword(username, newPassword, queryId, checkCode));
		return ACCEPTED;
	}

	/** 指令先回复已发到插座 (0) 或失败的原因; 插座执行后的配置项变化随后推送. */
	@Implementation
	protected long nativeSendCommandToDevice(Cat110SDKActivity activity, long pid, int nativeIndex,
			String commandName, String commandValue) {
		synchronized (PlugCloud.class) {
			if (user == null) {
				return REFUSED;
			}
			post("javaSendCommandToDeviceResult", PlugCloud.command(user, pid, commandName, commandValue));
		}
		return ACCEPTED;
	}

	@Implementation
	protected long nativeDeleteBind(Cat110SDKActivity activity, long pid, int nativeIndex) {
		synchronized (PlugCloud.class) {
			if (user == null) {
				return REFUSED;
			}
			post("javaDeleteBindResult", PlugCloud.unbind(user, pid));
		}
		return ACCEPTED;
	}

	/** 配网: 每秒报倒计时; 路由器旁等着的插座收到 SSID 与密码后连上路由器, 再向云登记到本账号. */
	@Implementation
	protected long nativeStartBind(Cat110SDKActivity activity, String ssid, String wifiPassword) {
		synchronized (PlugCloud.class) {
			if (user == null || bind != null) {
				return REFUSED;
			}
			bind = new Bind(ssid, wifiPassword);
			main.post(bind);
		}
		return ACCEPTED;
	}

	@Implementation
	protected void nativeStopBind(Cat110SDKActivity activity) {
		synchronized (PlugCloud.class) {
			stopBinding();
		}
	}

	// ---------------- 云的推送 (PlugCloud 在其锁内调用) ----------------

	/** 另一个 SDK 对象连上了云, 或 app 退出: 登出, 停止配网. */
	void detached() {
		synchronized (PlugCloud.class) {
			user = null;
			stopBinding();
		}
	}

	/** 设备列表与配置列表整批重发. */
	void lists() {
		final long[][] devices = PlugCloud.devices(user);
		final String[][] configs = PlugCloud.configs(user);
		main.post(new Runnable() {
			@Override
			public void run() {
				call("javaBeginDeviceList");
				for (long[] d : devices) {
					call("javaAppendDevice", d[0], (int) d[1], (int) d[2], (int) d[3], (int) d[4]);
				}
				call("javaEndDeviceList");
				call("javaOnRefreshDeviceList");
				call("javaBeginConfigList");
				for (String[] c : configs) {
					call("javaAppendConfig", Long.parseLong(c[0]), c[1], c[2]);
				}
				call("javaEndConfigList");
				call("javaOnRefreshConfigList");
			}
		});
	}

	/** 一个配置项变了. */
	void config(final long pid, final String name, final String value) {
		main.post(new Runnable() {
			@Override
			public void run() {
				call("javaAppendConfig", pid, name, value);
				call("javaOnRefreshConfigItem", pid, name);
			}
		});
	}

	/** 消息列表与消息数变了. */
	void msgCount() {
		post("javaOnRefreshMsgList");
		post("javaOnRefreshMsgCount");
	}

	// ---------------- 内部 ----------------

	/**
	 * 报告登录结果. 成功时先报本机缓存的消息已就绪 (消息数), 再报已登录, 登录名, 设备与配置列表,
	 * 与云同步后的消息列表和消息数.
	 */
	private void connect(int status) {
		synchronized (PlugCloud.class) {
			if (status != PlugCloud.LOGIN_SUCCESS) {
				post("javaOnConnectionStatusChanged", status, status == PlugCloud.LOGIN_ERRPASS ? "密码错误" : "账号不存在", 0,
						NO_CAPTCHA);
				return;
			}
			post("javaOnLocalDataPrepared");
			post("javaOnRefreshMsgCount");
			post("javaOnConnectionStatusChanged", status, "", 0, NO_CAPTCHA);
			post("javaOnRefreshLoginName", user);
			lists();
			msgCount();
		}
	}

	private String loggedIn() {
		synchronized (PlugCloud.class) {
			return user;
		}
	}

	private void stopBinding() {
		if (bind != null) {
			main.removeCallbacks(bind);
			bind = null;
		}
	}

	/** 在主线程上调用 SDK 对象的私有 java* 方法. */
	private void post(final String method, final Object... args) {
		main.post(new Runnable() {
			@Override
			public void run() {
				call(method, args);
			}
		});
	}

	private void call(String method, Object... args) {
		for (Method m : Cat110SDKActivity.class.getDeclaredMethods()) {
			if (m.getName().equals(method)) {
				m.setAccessible(true);
				try {
					m.invoke(sdk, args);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				} catch (InvocationTargetException e) {
					if (e.getCause() instanceof RuntimeException) {
						throw (RuntimeException) e.getCause();
					}
					throw new IllegalStateException(e.getCause());
				}
				return;
			}
		}
		throw new IllegalStateException("Cat110SDKActivity 没有 " + method);
	}

	/** 一次配网, 每秒在主线程上走一步. */
	private final class Bind implements Runnable {
		private final String ssid;
		private final String password;
		private int remain = BIND_SECS;
		/** 连上路由器的插座, 还没有时为 0 */
		private long pid;

		Bind(String ssid, String password) {
			this.ssid = ssid;
			this.password = password;
		}

		@Override
		public void run() {
			int second = BIND_SECS - remain;
			boolean registered = false;
			synchronized (PlugCloud.class) {
				if (bind != this) {
					return;
				}
				if (second == JOIN_AT) {
					pid = PlugCloud.joinRouter(ssid, password);
				}
				if (second == REGISTER_AT && pid != 0) {
					registered = PlugCloud.register(pid, user);
				}
				if (registered || remain == 0) {
					bind = null;
				} else {
					main.postDelayed(this, 1000);
				}
			}
			if (second == JOIN_AT && pid != 0) {
				call("javaDeviceConnectedWithRouter");
			}
			if (registered) {
				call("javaBindResult", PlugCloud.RESULT_OK);
			} else if (remain == 0) {
				call("javaBindResult", PlugCloud.RESULT_TIMEOUT_OR_FAILED);
			} else {
				call("javaBindCountdown", remain--);
			}
		}
	}
}
