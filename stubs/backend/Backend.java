// Stand-in for the app's back-end web service (see BackendServer): the data it keeps in memory and one
// method per FUNCNAME that computes each reply from that data.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 后台数据与功能. 请求与回复都是 {"GII_HEAD":{...},"GII_IBD":{...}}; 回复的 GII_HEAD 抄回请求头
 * (FUNCNAME, GZIP, SIGN, SNID, VERSION) 并加上 RESCODE 与 MSG, GII_IBD 总是存在 (出错时为 {}).
 * 新功能: 写一个方法 Reply xNNNN(JsonObject ibd), 在构造方法里登记一行.
 */
class Backend {
	static final int DEFAULT_NEWEST_VERSION = 2;
	/** B0001 的 LOGINTYPE: 登录 / 退出登录 (= My_applacation.LoginIn / LoginOut). */
	static final String LOGIN = "1";
	static final String LOGOUT = "0";
	static final long SMS_LIFE_MS = 10 * 60 * 1000L;

	static final String OK = "0000";
	static final String NEW_VERSION = "0001";
	static final String MISSING = "1000";
	static final String BAD_LOGIN = "1001";
	static final String USER_EXISTS = "1002";
	static final String NO_USER = "1003";
	static final String BAD_CODE = "1004";
	static final String BAD_OLD_PASSWORD = "1005";
	static final String BAD_REQUEST = "9998";
	static final String UNKNOWN_FUNCTION = "9999";

	/** 账号 (手机号即登录名). */
	static final class User {
		final String phone;
		String md5;
		String nickname = "";
		String head = "";
		String sex = "";
		String email = "";
		/** 智能插座云的密码, 绑定插座前为空. */
		String spassword = "";
		final String created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

		User(String phone, String md5) {
			this.phone = phone;
			this.md5 = md5;
		}

		JsonObject toJson() {
			JsonObject o = new JsonObject();
			o.addProperty("USER_ID", phone);
			o.addProperty("USER_NAME", phone);
			o.addProperty("USER_NICKNAME", nickname);
			o.addProperty("USERHEAD_URL", head);
			o.addProperty("USER_SEX", sex);
			o.addProperty("BIND_EMAIL", email);
			o.addProperty("BIND_PHONE", phone);
			o.addProperty("SPASSWORD", spassword);
			// 聊天账号的密码跟登录密码一致
			o.addProperty("EPASSWORD", md5);
			o.addProperty("CREATE_DATE", created);
			return o;
		}
	}

	/** 老人: MANINFO 各字段 (不含 AUTH) 与其监护人. */
	static final class Elder {
		final JsonObject info = new JsonObject();
		/** 监护人手机号 -> AUTH */
		final Map<String, String> guardians = new LinkedHashMap<>();
	}

	/** 发出的短信验证码. */
	static final class Sms {
		final String id;
		final String code;
		final String type;
		final long time = System.currentTimeMillis();

		Sms(String id, String code, String type) {
			this.id = id;
			this.code = code;
			this.type = type;
		}
	}

	static final class Reply {
		final String code;
		final String msg;
		final JsonObject ibd;

		Reply(String code, String msg, JsonObject ibd) {
			this.code = code;
			this.msg = msg;
			this.ibd = ibd;
		}
	}

	/** 功能拒绝请求: RESCODE 与 MSG. */
	static final class Refusal extends Exception {
		private static final long serialVersionUID = 1L;
		final String code;

		Refusal(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	interface Function {
		Reply call(JsonObject ibd) throws Refusal;
	}

	private final Map<String, Function> functions = new HashMap<>();
	private final Map<String, User> users = new LinkedHashMap<>();
	/** OLDMANID -> 老人 */
	private final Map<String, Elder> elders = new LinkedHashMap<>();
	/** 手机号 -> 最近一次发出的验证码 */
	private final Map<String, Sms> sms = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private int smsSeq;
	private final int newestVersion;
	/** 最新版本的更新说明, 行间用字面 \n (app 换成换行) */
	private final String versionNotes = "修复已知问题\\n优化使用体验";
	/** 最新安装包的下载地址 (随请求的 Host 而定) */
	private String apkUrl;

	Backend(int newestVersion) {
		this.newestVersion = newestVersion;
		functions.put("B0001", this::b0001);
		functions.put("B0002", this::b0002);
		functions.put("B0020", this::b0020);
		functions.put("B0021", this::b0021);
		functions.put("B0023", this::b0023);
		functions.put("Q0017", this::q0017);
		functions.put("B0016", this::b0016);
		functions.put("Q0008", this::q0008);
		functions.put("Q0011", this::q0011);
	}

	/** 处理一个请求 JSON, 返回回复 JSON. */
	synchronized String handle(String json, String apkUrl) {
		this.apkUrl = apkUrl;
		JsonObject head = new JsonObject();
		Reply r;
		try {
			JsonObject req = JsonParser.parseString(json).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : req.getAsJsonObject("GII_HEAD").entrySet()) {
				head.add(e.getKey(), e.getValue());
			}
			JsonObject ibd = req.has("GII_IBD") && req.get("GII_IBD").isJsonObject()
					? req.getAsJsonObject("GII_IBD") : new JsonObject();
			String name = str(head, "FUNCNAME");
			Function f = functions.get(name);
			r = f != null ? f.call(ibd) : new Reply(UNKNOWN_FUNCTION, "未知功能: " + name, new JsonObject());
		} catch (Refusal e) {
			r = new Reply(e.code, e.getMessage(), new JsonObject());
		} catch (RuntimeException e) { // JSON 格式不对, 或缺 GII_HEAD
			r = new Reply(BAD_REQUEST, "请求格式错误", new JsonObject());
		}
		head.addProperty("RESCODE", r.code);
		head.addProperty("MSG", r.msg);
		JsonObject out = new JsonObject();
		out.add("GII_HEAD", head);
		out.add("GII_IBD", r.ibd);
		return out.toString();
	}

	synchronized String lastSmsCode(String phone) {
		Sms s = sms.get(phone);
		return s == null ? null : s.code;
	}

	synchronized void addUser(String phone, String md5) {
		if (users.containsKey(phone)) {
			throw new IllegalArgumentException("账号已存在: " + phone);
		}
		users.put(phone, new User(phone, md5));
	}

	// ---------------- 功能 ----------------

	/** 登录 (LOGINTYPE = LOGIN) / 退出登录 (LOGOUT). 登录回复 USERINFOLIST = [本人], MANINFOLIST = 本人监护的老人. */
	private Reply b0001(JsonObject in) throws Refusal {
		String phone = need(in, "USERNAME");
		if (LOGOUT.equals(str(in, "LOGINTYPE"))) {
			user(phone);
			return ok("退出成功", new JsonObject());
		}
		if (!LOGIN.equals(str(in, "LOGINTYPE"))) {
			throw new Refusal(MISSING, "登录类型错误: " + str(in, "LOGINTYPE"));
		}
		User u = users.get(phone);
		if (u == null || !u.md5.equalsIgnoreCase(str(in, "USERPASSWORD"))) {
			throw new Refusal(BAD_LOGIN, "用户名或密码错误");
		}
		JsonArray infos = new JsonArray();
		infos.add(u.toJson());
		JsonArray men = new JsonArray();
		for (Elder e : elders.values()) {
			if (e.guardians.containsKey(phone)) {
				JsonObject m = e.info.deepCopy();
				m.addProperty("AUTH", e.guardians.get(phone));
				men.add(m);
			}
		}
		JsonObject out = new JsonObject();
		out.add("USERINFOLIST", infos);
		out.add("MANINFOLIST", men);
		return ok("登录成功", out);
	}

	/** 注册: 验证码须是发给该手机号的注册验证码. */
	private Reply b0002(JsonObject in) throws Refusal {
		String phone = need(in, "USERNAME");
		String md5 = need(in, "USERPASSWORD");
		if (users.containsKey(phone)) {
			throw new Refusal(USER_EXISTS, "该手机号已注册");
		}
		useCode(in, phone, "1");
		users.put(phone, new User(phone, md5));
		return ok("注册成功", new JsonObject());
	}

	/** 修改密码: USERPASSWORD 旧密码, USERNEWPWD 新密码 (都是 MD5). */
	private Reply b0020(JsonObject in) throws Refusal {
		User u = user(need(in, "USERNAME"));
		String newMd5 = need(in, "USERNEWPWD");
		if (!u.md5.equalsIgnoreCase(str(in, "USERPASSWORD"))) {
			throw new Refusal(BAD_OLD_PASSWORD, "原密码错误");
		}
		u.md5 = newMd5;
		return ok("密码修改成功", new JsonObject());
	}

	/** 发短信验证码: SMSTYPE "1" 注册 (账号须不存在), "2" 找回密码 (账号须存在). */
	private Reply b0021(JsonObject in) throws Refusal {
		String phone = need(in, "USERNAME");
		String type = need(in, "SMSTYPE");
		if ("1".equals(type)) {
			if (users.containsKey(phone)) {
				throw new Refusal(USER_EXISTS, "该手机号已注册");
			}
		} else if ("2".equals(type)) {
			user(phone);
		} else {
			throw new Refusal(MISSING, "短信类型错误: " + type);
		}
		Sms s = new Sms(String.valueOf(++smsSeq), String.format("%06d", random.nextInt(1000000)), type);
		sms.put(phone, s);
		System.out.println("SMS to " + phone + ": " + s.code);
		JsonObject single = new JsonObject();
		single.addProperty("SMSID", s.id);
		JsonObject out = new JsonObject();
		out.add("SINGLEINFO", single);
		return ok("验证码已发送", out);
	}

	/** 找回密码: 验证码须是发给该手机号的找回密码验证码. */
	private Reply b0023(JsonObject in) throws Refusal {
		User u = user(need(in, "USERNAME"));
		String md5 = need(in, "USERPASSWORD");
		useCode(in, u.phone, "2");
		u.md5 = md5;
		return ok("密码重置成功", new JsonObject());
	}

	/** 检查新版本: 服务器上的版本比 VERCODE 新时 RESCODE "0001", 带 VERURL 与 VERSTR (含字面 \n). */
	private Reply q0017(JsonObject in) throws Refusal {
		String have = need(in, "VERCODE");
		int code;
		try {
			code = Integer.parseInt(have.trim());
		} catch (NumberFormatException e) {
			throw new Refusal(MISSING, "版本号错误: " + have);
		}
		if (newestVersion <= code) {
			return ok("已是最新版本", new JsonObject());
		}
		JsonObject out = new JsonObject();
		out.addProperty("VERCODE", String.valueOf(newestVersion));
		out.addProperty("VERURL", apkUrl);
		out.addProperty("VERSTR", "新版本 " + newestVersion + " (当前版本 " + code + ")\\n" + versionNotes);
		return new Reply(NEW_VERSION, "发现新版本", out);
	}

	// ---------------- 位置 (issue 6: 定位上报, 家人当前位置, 历史轨迹, 手表位置) ----------------

	/** 最近一次上报距今不超过这么久算在线 (手机每 30 秒上报一次). */
	static final long ONLINE_MS = 5 * 60 * 1000L;
	static final String NO_POSITION = "1060";

	/** 一次位置上报: 坐标按上报时的原样保存 (手机报百度坐标, 手表报 GPS 坐标). */
	static final class Fix {
		final String lat;
		final String lng;
		final String address;
		final long time;

		Fix(String lat, String lng, String address, long time) {
			this.lat = lat;
			this.lng = lng;
			this.address = address;
			this.time = time;
		}

		String time() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
		}
	}

	/** 手机号 -> 该用户的位置上报 (按时间先后) */
	private final Map<String, List<Fix>> fixes = new HashMap<>();
	/** 手表 IMEI -> 手表的位置 (按时间先后) */
	private final Map<String, List<Fix>> watchFixes = new HashMap<>();
	/** 手机号 -> 同一家庭的成员 (含本人) */
	private final Map<String, Set<String>> families = new HashMap<>();

	/** 这些账号是一家人. */
	synchronized void joinFamily(String... phones) {
		for (String phone : phones) {
			Set<String> members = families.computeIfAbsent(phone, k -> new LinkedHashSet<>());
			for (String other : phones) {
				members.add(other);
			}
		}
	}

	/** 记下用户在 time (毫秒) 时的位置. */
	synchronized void addLocation(String phone, double lat, double lng, String address, long time) {
		addFix(fixes, phone, new Fix(String.valueOf(lat), String.valueOf(lng), address, time));
	}

	/** 记下手表 (IMEI) 在 time (毫秒) 时报来的 GPS 位置. */
	synchronized void addWatchPosition(String deviceId, double lat, double lng, String address, long time) {
		addFix(watchFixes, deviceId, new Fix(String.valueOf(lat), String.valueOf(lng), address, time));
	}

	/** 上报本人位置 (LATITUDE, LONGITUDE, ADDRESS). 回复 MULTIINFO: 本人和家人各自最近的位置 (没上报过的不在内). */
	private Reply b0016(JsonObject in) throws Refusal {
		User u = user(need(in, "USERNAME"));
		String lat = number(in, "LATITUDE");
		String lng = number(in, "LONGITUDE");
		long now = System.currentTimeMillis();
		addFix(fixes, u.phone, new Fix(lat, lng, str(in, "ADDRESS"), now));
		Set<String> members = new LinkedHashSet<>();
		members.add(u.phone);
		if (families.containsKey(u.phone)) {
			members.addAll(families.get(u.phone));
		}
		JsonArray list = new JsonArray();
		for (String phone : members) {
			List<Fix> f = fixes.get(phone);
			if (f != null) {
				Fix last = f.get(f.size() - 1);
				JsonObject m = multiinfo(phone, last);
				User member = users.get(phone);
				m.addProperty("NICKNAME", member == null ? "" : member.nickname);
				m.addProperty("IMGURL", member == null ? "" : member.head);
				m.addProperty("ISONLINE", now - last.time <= ONLINE_MS ? 0 : 1);
				list.add(m);
			}
		}
		JsonObject out = new JsonObject();
		out.add("MULTIINFO", list);
		return ok("上报成功", out);
	}

	/** 轨迹: USERNAME 在 DATE (yyyy-MM-dd) 那天上报的位置, 按时间先后; 那天没有时为空表. */
	private Reply q0008(JsonObject in) throws Refusal {
		User u = user(need(in, "USERNAME"));
		String date = need(in, "DATE");
		JsonArray list = new JsonArray();
		for (Fix f : fixes.getOrDefault(u.phone, new ArrayList<>())) {
			if (f.time().startsWith(date + " ")) {
				list.add(multiinfo(u.phone, f));
			}
		}
		JsonObject out = new JsonObject();
		out.add("MULTIINFO", list);
		return ok("查询成功", out);
	}

	/** 手表位置: DEVICEID 的手表最近一次报来的 GPS 位置, 放在 INFOLIST (LAT, LON, Addr, Time). */
	private Reply q0011(JsonObject in) throws Refusal {
		user(need(in, "USERNAME"));
		need(in, "OLDMANID");
		List<Fix> f = watchFixes.get(need(in, "DEVICEID"));
		if (f == null) {
			throw new Refusal(NO_POSITION, "手表还没有报来位置");
		}
		Fix last = f.get(f.size() - 1);
		JsonObject p = new JsonObject();
		p.addProperty("LAT", last.lat);
		p.addProperty("LON", last.lng);
		p.addProperty("Addr", last.address);
		p.addProperty("Time", last.time());
		JsonArray list = new JsonArray();
		list.add(p);
		JsonObject out = new JsonObject();
		out.add("INFOLIST", list);
		return ok("查询成功", out);
	}

	private static void addFix(Map<String, List<Fix>> store, String key, Fix fix) {
		List<Fix> list = store.computeIfAbsent(key, k -> new ArrayList<>());
		int i = list.size();
		while (i > 0 && list.get(i - 1).time > fix.time) {
			i--;
		}
		list.add(i, fix);
	}

	private static JsonObject multiinfo(String phone, Fix f) {
		JsonObject m = new JsonObject();
		m.addProperty("USERNAME", phone);
		m.addProperty("LATITUDE", f.lat);
		m.addProperty("LONGITUDE", f.lng);
		m.addProperty("ADDRESS", f.address);
		m.addProperty("REPORTTIME", f.time());
		return m;
	}

	/** 一个数值参数 (经度或纬度), 原样返回. */
	private static String number(JsonObject o, String key) throws Refusal {
		String v = need(o, key);
		try {
			Double.parseDouble(v);
		} catch (NumberFormatException e) {
			throw new Refusal(MISSING, "参数不是数值: " + key);
		}
		return v;
	}

	// ---------------- 工具 ----------------

	private static Reply ok(String msg, JsonObject ibd) {
		return new Reply(OK, msg, ibd);
	}

	private User user(String phone) throws Refusal {
		User u = users.get(phone);
		if (u == null) {
			throw new Refusal(NO_USER, "该手机号未注册");
		}
		return u;
	}

	/** 核对并用掉发给 phone 的 type 类验证码 (RANDOMCODE 与 SMSID). */
	private void useCode(JsonObject in, String phone, String type) throws Refusal {
		Sms s = sms.get(phone);
		if (s == null || !s.type.equals(type) || !s.id.equals(str(in, "SMSID"))
				|| !s.code.equals(str(in, "RANDOMCODE"))) {
			throw new Refusal(BAD_CODE, "验证码错误");
		}
		sms.remove(phone);
		if (System.currentTimeMillis() - s.time > SMS_LIFE_MS) {
			throw new Refusal(BAD_CODE, "验证码已过期");
		}
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String need(JsonObject o, String key) throws Refusal {
		String v = str(o, key);
		if (v.isEmpty()) {
			throw new Refusal(MISSING, "缺少参数: " + key);
		}
		return v;
	}
}
