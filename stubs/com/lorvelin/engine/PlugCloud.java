// 替身: 智能插座 SDK 的本地引擎 libcat110 所连的插座云 (服务器) 与插座本身. 数据在内存里: 插座云账号
// (短信验证码注册, 找回密码), 插座 (配网绑定, 配置项 device_name / _online / wifi_pluge_parameters /
// fitting#..., 开关, 改名, 配件, 解绑), 报警消息. 手机上的引擎 (ShadowCat110SDKActivity) 经它登录, 发请求,
// 收推送; 手机上的推送服务 (NotifyEngine) 以账号连着它收报警. public static 的方法是外面 (测试, 演示)
// 对云与插座做的事: 预置账号与插座, 家里的路由器, 通电等待配网的新插座, 插座上线或离线, 按插座上的按钮,
// 配件发信号, 报警, 查看发出的短信验证码.
package com.lorvelin.engine;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 插座云. 结果码与 Cat110SDKActivity 的 RESULT_* 一致 (那边是实例字段, 这里照抄数值).
 * 所有方法在本类上同步: 请求可能来自主线程, 也可能来自 app 的工作线程.
 */
public final class PlugCloud {
	static final int RESULT_OK = 0;
	static final int RESULT_TIMEOUT_OR_FAILED = -1;
	static final int RESULT_FAILED = 1;
	static final int RESULT_NOTFOUND = 2;
	static final int RESULT_EXIST = 3;
	static final int RESULT_ERRCHECKCODE = 6;
	static final int RESULT_EXPIRED = 8;
	static final int RESULT_OFFLINE = 10;
	/** 连接状态: 已登录, 密码错误, 服务器拒绝 (没有这个账号) */
	static final int LOGIN_SUCCESS = 1;
	static final int LOGIN_ERRPASS = 2;
	static final int LOGIN_REFUSE = 3;

	/** 插座的配置项 */
	static final String DEVICE_NAME = "device_name";
	static final String ONLINE = "_online";
	static final String SWITCH = "wifi_pluge_parameters";
	static final String FITTING = "fitting#";
	/** 插座认得的指令 */
	static final String CONTROL = "wifi_pluge_control";
	static final String RENAME = "device_set_device_name";
	static final String FITTING_ADD = "device_fitting_add";
	static final String FITTING_DELETE = "device_fitting_delete";

	/** 新插座出厂时的名字 */
	static final String FACTORY_NAME = "智能插座";
	/** 短信验证码的有效秒数 */
	static final int CODE_SECS = 300;
	/** 插座的硬件类型, 产品类型, 颜色 (设备列表里报给 app) */
	static final int HARDWARE_TYPE = 1;
	static final int PRODUCT_TYPE = 1;
	static final int COLOR_TYPE = 0;

	/** 插座云账号 */
	static final class Account {
		final String name;
		String password;
		final long uid;
		/** 绑定的插座, 按绑定先后 */
		final List<Plug> plugs = new ArrayList<>();
		/** 报警消息, 最新的在前 */
		final LinkedList<Msg> msgs = new LinkedList<>();

		Account(String name, String password, long uid) {
			this.name = name;
			this.password = password;
			this.uid = uid;
		}
	}

	/** 一个插座 */
	static final class Plug {
		final long pid;
		/** 绑定的账号, 没绑定时为 null */
		Account owner;
		/** 配置项, 名字 -> 值 */
		final Map<String, String> configs = new LinkedHashMap<>();
		/** 正在扫描 (等待配对) 的配件: device_fitting_add 的 JSON 与截止时间; 不在扫描时为 null */
		JsonObject scan;
		long scanUntil;
		/** 等待配网时身边路由器的 SSID */
		String home;

		Plug(long pid) {
			this.pid = pid;
		}
	}

	/** 一条报警消息 (时间都是秒) */
	static final class Msg {
		long msgId;
		long serverTime;
		long pid;
		long postTime;
		String content;
		int level;
		long alarmId;
		long readTime;
	}

	/** 发出的短信验证码 */
	static final class Code {
		final long queryId;
		final String user;
		final String code;
		final boolean findpass;
		final long time = System.currentTimeMillis();

		Code(long queryId, String user, String code, boolean findpass) {
			this.queryId = queryId;
			this.user = user;
			this.code = code;
			this.findpass = findpass;
		}
	}

	private static final Map<String, Account> accounts = new HashMap<>();
	private static final Map<Long, Plug> plugs = new HashMap<>();
	/** 通电后等待配网的插座 */
	private static final List<Plug> pairing = new ArrayList<>();
	/** 插座听得到的路由器: SSID -> 密码 */
	private static final Map<String, String> routers = new HashMap<>();
	/** queryId -> 验证码 */
	private static final Map<Long, Code> codes = new HashMap<>();
	/** 账号 -> 最近发出的验证码 */
	private static final Map<String, Code> lastCodes = new HashMap<>();
	private static final SecureRandom random = new SecureRandom();
	private static long uidSeq = 10000;
	private static long pidSeq = 100000000L;
	private static long querySeq;
	private static long msgSeq;
	private static long alarmSeq;
	/** 连着云的手机引擎 (一个进程一个); 推送只发给它 */
	private static ShadowCat110SDKActivity attached;

	private PlugCloud() {
	}

	// ---------------- 外面对云与插座做的事 ----------------

	/** 预置一个插座云账号. */
	public static synchronized void addAccount(String user, String password) {
		if (accounts.containsKey(user)) {
			throw new IllegalArgumentException("账号已存在: " + user);
		}
		accounts.put(user, new Account(user, password, ++uidSeq));
	}

	/** 预置一个已绑定到 user 的插座 (在线, 关着), 返回它的 pid. */
	public static synchronized long addPlug(String user, String name) {
		Account a = accounts.get(user);
		if (a == null) {
			throw new IllegalArgumentException("没有这个账号: " + user);
		}
		Plug p = newPlugLocked();
		bind(p, a);
		p.configs.put(DEVICE_NAME, name);
		return p.pid;
	}

	/** 一个新插座在 SSID 为 home 的路由器旁通电, 等待配网 (smart-config), 返回它的 pid. */
	public static synchronized long newPlug(String home) {
		Plug p = newPlugLocked();
		p.home = home;
		pairing.add(p);
		return p.pid;
	}

	/** 插座附近有这个路由器 (SSID 与密码). */
	public static synchronized void router(String ssid, String password) {
		routers.put(ssid, password);
	}

	/** 插座连上或断开云. */
	public static synchronized void setOnline(long pid, boolean online) {
		change(plug(pid), ONLINE, online ? "1" : "0");
	}

	/** 按插座上的开关按钮: 通断电反过来. */
	public static synchronized void pressButton(long pid) {
		Plug p = plug(pid);
		change(p, SWITCH, "1".equals(p.configs.get(SWITCH)) ? "0" : "1");
	}

	/** 配件 (遥控器, 感应器) 向插座发信号: 插座正在扫描配件时就与它配对, 记为配置项 fitting#...; 否则插座不理. */
	public static synchronized void accessorySignal(long pid) {
		Plug p = plug(pid);
		if (p.scan == null || System.currentTimeMillis() > p.scanUntil) {
			p.scan = null;
			return;
		}
		JsonObject fitting = p.scan;
		p.scan = null;
		change(p, fitting.get("fitting_id").getAsString(), fitting.toString());
	}

	/** 插座报警: 云为插座的账号记下一条消息 (收到的时间即发出的时间), 通知手机消息数变了. */
	public static synchronized void alarm(long pid, String content) {
		Plug p = plug(pid);
		if (p.owner == null) {
			throw new IllegalStateException("插座没有绑定账号: " + pid);
		}
		Msg m = new Msg();
		m.msgId = ++msgSeq;
		m.serverTime = System.currentTimeMillis() / 1000;
		m.pid = pid;
		m.postTime = m.serverTime;
		m.content = content;
		// 插座的报警只有一级
		m.level = 1;
		m.alarmId = ++alarmSeq;
		p.owner.msgs.addFirst(m);
		if (isAttached(p.owner)) {
			attached.msgCount();
		}
		NotifyEngine.alarm(p.owner.name, m);
	}

	/** 最近发给 user 的短信验证码, 没有则 null. */
	public static synchronized String lastSmsCode(String user) {
		Code c = lastCodes.get(user);
		return c == null ? null : c.code;
	}

	// ---------------- 手机引擎的请求 ----------------

	/** 手机引擎连上云; 原来连着的 (同一进程的旧 SDK 对象) 断开. */
	static synchronized void attach(ShadowCat110SDKActivity engine) {
		if (attached != engine && attached != null) {
			attached.detached();
		}
		attached = engine;
	}

	/** 登录: 返回连接状态; 成功时 engine.user 为该账号, 否则为 null. */
	static synchronized int login(ShadowCat110SDKActivity engine, String user, String password) {
		attach(engine);
		engine.user = null;
		Account a = accounts.get(user);
		if (a == null) {
			return LOGIN_REFUSE;
		}
		if (!a.password.equals(password)) {
			return LOGIN_ERRPASS;
		}
		engine.user = user;
		return LOGIN_SUCCESS;
	}

	/** 账号的设备列表: 每行 {pid, nativeIndex, 硬件类型, 产品类型, 颜色}. */
	static synchronized long[][] devices(String user) {
		Account a = accounts.get(user);
		int n = a == null ? 0 : a.plugs.size();
		long[][] rows = new long[n][];
		for (int i = 0; i < n; i++) {
			rows[i] = new long[] { a.plugs.get(i).pid, i, HARDWARE_TYPE, PRODUCT_TYPE, COLOR_TYPE };
		}
		return rows;
	}

	/** 账号各插座的配置项: 每行 {pid, 名字, 值}. */
	static synchronized String[][] configs(String user) {
		Account a = accounts.get(user);
		List<String[]> rows = new ArrayList<>();
		if (a != null) {
			for (Plug p : a.plugs) {
				for (Map.Entry<String, String> c : p.configs.entrySet()) {
					rows.add(new String[] { String.valueOf(p.pid), c.getKey(), c.getValue() });
				}
			}
		}
		return rows.toArray(new String[rows.size()][]);
	}

	/** 账号第 from 到 to 条消息 (最新的为第 0 条), 超出的没有. */
	static synchronized List<Msg> msgs(String user, long from, long to) {
		List<Msg> out = new ArrayList<>();
		Account a = accounts.get(user);
		for (long i = Math.max(from, 0); a != null && i <= to && i < a.msgs.size(); i++) {
			out.add(a.msgs.get((int) i));
		}
		return out;
	}

	/** 发注册 (findpass 为 false) 或找回密码的短信验证码: 返回 {结果, queryId, 有效秒数}. */
	static synchronized long[] sendCode(String user, boolean findpass) {
		if (!findpass && accounts.containsKey(user)) {
			return new long[] { RESULT_EXIST, 0, 0 };
		}
		if (findpass && !accounts.containsKey(user)) {
			return new long[] { RESULT_NOTFOUND, 0, 0 };
		}
		Code c = new Code(++querySeq, user, String.format("%06d", random.nextInt(1000000)), findpass);
		codes.put(c.queryId, c);
		lastCodes.put(user, c);
		System.out.println("插座云短信 to " + user + ": " + c.code);
		return new long[] { RESULT_OK, c.queryId, CODE_SECS };
	}

	/** 用验证码注册账号: 返回 {结果, 新账号的 uid}. */
	static synchronized long[] register(String user, String password, long queryId, String code) {
		int r = useCode(user, queryId, code, false);
		if (r == RESULT_OK && accounts.containsKey(user)) {
			r = RESULT_EXIST;
		}
		if (r != RESULT_OK) {
			return new long[] { r, 0 };
		}
		Account a = new Account(user, password, ++uidSeq);
		accounts.put(user, a);
		return new long[] { RESULT_OK, a.uid };
	}

	/** 用验证码重设密码. */
	static synchronized int resetPassword(String user, String password, long queryId, String code) {
		int r = useCode(user, queryId, code, true);
		if (r == RESULT_OK) {
			accounts.get(user).password = password;
		}
		return r;
	}

	/** 配网时路由器 ssid 旁等待配网的插座按收到的密码连它: 连上的插座的 pid, 没有插座连得上时为 0. */
	static synchronized long joinRouter(String ssid, String password) {
		if (password == null || !password.equals(routers.get(ssid))) {
			return 0;
		}
		for (Plug p : pairing) {
			if (ssid.equals(p.home)) {
				return p.pid;
			}
		}
		return 0;
	}

	/** 连上路由器的插座向云登记, 绑定到 user; 插座已不在等待配网 (或没有这个账号) 时为 false. */
	static synchronized boolean register(long pid, String user) {
		Plug p = plugs.get(pid);
		Account a = accounts.get(user);
		if (p == null || a == null || !pairing.remove(p)) {
			return false;
		}
		bind(p, a);
		p.configs.put(DEVICE_NAME, FACTORY_NAME);
		if (isAttached(a)) {
			attached.lists();
		}
		return true;
	}

	/** 向 user 的插座发指令: 返回结果码; 受理的指令随后改变插座的配置项 (推送给手机). */
	static synchronized int command(String user, long pid, String name, String value) {
		Plug p = plugs.get(pid);
		if (p == null || p.owner == null || !p.owner.name.equals(user)) {
			return RESULT_NOTFOUND;
		}
		if (!"1".equals(p.configs.get(ONLINE))) {
			return RESULT_OFFLINE;
		}
		JsonElement v;
		try {
			v = JsonParser.parseString(value);
		} catch (RuntimeException e) {
			return RESULT_FAILED;
		}
		if (CONTROL.equals(name) && v.isJsonPrimitive()
				&& ("0".equals(v.getAsString()) || "1".equals(v.getAsString()))) {
			change(p, SWITCH, v.getAsString());
		} else if (RENAME.equals(name) && v.isJsonPrimitive() && !v.getAsString().trim().isEmpty()) {
			change(p, DEVICE_NAME, v.getAsString().trim());
		} else if (FITTING_ADD.equals(name) && v.isJsonObject() && v.getAsJsonObject().has("fitting_id")
				&& v.getAsJsonObject().get("fitting_id").getAsString().startsWith(FITTING)) {
			JsonObject f = v.getAsJsonObject();
			int second;
			try {
				second = f.has("second") ? Integer.parseInt(f.get("second").getAsString()) : 0;
			} catch (NumberFormatException e) {
				return RESULT_FAILED;
			}
			p.scan = f;
			p.scanUntil = System.currentTimeMillis() + second * 1000L;
		} else if (FITTING_DELETE.equals(name) && v.isJsonPrimitive()) {
			String id = v.getAsString();
			if (!id.startsWith(FITTING) || p.configs.get(id) == null || p.configs.get(id).isEmpty()) {
				return RESULT_NOTFOUND;
			}
			change(p, id, "");
		} else {
			return RESULT_FAILED;
		}
		return RESULT_OK;
	}

	/** 解绑 user 的插座: 插座的配置清空 (要再用须重新配网); 手机收到新的设备与配置列表. */
	static synchronized int unbind(String user, long pid) {
		Plug p = plugs.get(pid);
		if (p == null || p.owner == null || !p.owner.name.equals(user)) {
			return RESULT_NOTFOUND;
		}
		Account a = p.owner;
		a.plugs.remove(p);
		p.owner = null;
		p.configs.clear();
		p.scan = null;
		if (isAttached(a)) {
			attached.lists();
		}
		return RESULT_OK;
	}

	// ---------------- 手机推送服务 (NotifyEngine, 即 Cat110NotifyService 的引擎) 的请求 ----------------

	/** 推送服务以账号与密码连上云: 返回连接状态 (LOGIN_*). */
	static synchronized int pushLogin(String user, String password) {
		Account a = accounts.get(user);
		if (a == null) {
			return LOGIN_REFUSE;
		}
		return a.password.equals(password) ? LOGIN_SUCCESS : LOGIN_ERRPASS;
	}

	/** 账号最新一条消息的 msgId, 没有消息时为 0. */
	static synchronized long newestMsgId(String user) {
		Account a = accounts.get(user);
		return a == null || a.msgs.isEmpty() ? 0 : a.msgs.getFirst().msgId;
	}

	/** 账号 msgId 比 after 新的消息, 旧的在前. */
	static synchronized List<Msg> msgsAfter(String user, long after) {
		List<Msg> out = new ArrayList<>();
		Account a = accounts.get(user);
		if (a != null) {
			for (Msg m : a.msgs) {
				if (m.msgId > after) {
					out.add(0, m);
				}
			}
		}
		return out;
	}

	/** 插座的名字 (配置项 device_name), 没有时为出厂名. */
	static synchronized String deviceName(long pid) {
		Plug p = plugs.get(pid);
		String name = p == null ? null : p.configs.get(DEVICE_NAME);
		return name == null || name.isEmpty() ? FACTORY_NAME : name;
	}

	/** 账号的消息全记为已读 (readTime 为现在, 秒). */
	static synchronized void markAllRead(String user) {
		Account a = accounts.get(user);
		if (a == null) {
			return;
		}
		long now = System.currentTimeMillis() / 1000;
		for (Msg m : a.msgs) {
			if (m.readTime == 0) {
				m.readTime = now;
			}
		}
	}

	// ---------------- 内部 ----------------

	private static Plug newPlugLocked() {
		Plug p = new Plug(++pidSeq);
		plugs.put(p.pid, p);
		return p;
	}

	private static void bind(Plug p, Account a) {
		p.owner = a;
		a.plugs.add(p);
		p.configs.put(ONLINE, "1");
		p.configs.put(SWITCH, "0");
	}

	private static Plug plug(long pid) {
		Plug p = plugs.get(pid);
		if (p == null) {
			throw new IllegalArgumentException("没有这个插座: " + pid);
		}
		return p;
	}

	private static boolean isAttached(Account a) {
		return attached != null && a.name.equals(attached.user);
	}

	/** 插座的一个配置项变了: 推送给登录着插座账号的手机. */
	private static void change(Plug p, String name, String value) {
		p.configs.put(name, value);
		if (p.owner != null && isAttached(p.owner)) {
			attached.config(p.pid, name, value);
		}
	}

	private static int useCode(String user, long queryId, String code, boolean findpass) {
		Code c = codes.get(queryId);
		if (c == null || c.findpass != findpass || !c.user.equals(user) || !c.code.equals(code)) {
			return RESULT_ERRCHECKCODE;
		}
		codes.remove(queryId);
		if (System.currentTimeMillis() - c.time > CODE_SECS * 1000L) {
			return RESULT_EXPIRED;
		}
		return RESULT_OK;
	}
}
