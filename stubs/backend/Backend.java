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
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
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

	/** 老人: MANINFO 各字段 (不含 AUTH, DEVICEID, SIM) 与其监护人, 设备, 社区, 病历照片. */
	static final class Elder {
		final JsonObject info = new JsonObject();
		/** 监护人手机号 -> AUTH ("0" 添加老人的管理员, "1" 监护人) */
		final Map<String, String> guardians = new LinkedHashMap<>();
		/** 监护人手机号 -> 成为监护人的时间 (GUARDER.INSERTTIME) */
		final Map<String, String> joined = new LinkedHashMap<>();
		/** 申请成为监护人 (B0014) 而还没有处理的手机号 */
		final Set<String> applicants = new LinkedHashSet<>();
		/** 绑定的设备, 每个是 DEVICEINFO 的各字段: DEVICETYPE ("1" 手表, "2" 摄像头, "3" 插座, "4" tdcare), DEVICEID, DEVICENAME, SIM, RATE, LV, INSERTTIME */
		final List<JsonObject> devices = new ArrayList<>();
		/** 所属社区的 COMMUNITYID, 没有时为 null */
		String community;
		/** 病历照片, 每个是 CASE 的各字段 (不含 PICFLOW; 图片在 images 里) */
		final List<JsonObject> records = new ArrayList<>();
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
		functions.put("Q0013", this::q0013);
		functions.put("B0030", this::b0030);
		functions.put("B0029", this::b0029);
		functions.put("B0015", this::b0015);
		functions.put("B0003", this::b0003);
		functions.put("B0007", this::b0007);
		functions.put("B0014", this::b0014);
		functions.put("Q0002", this::q0002);
		functions.put("Q0009", this::q0009);
		functions.put("B0005", this::b0005);
		functions.put("B0004", this::b0004);
		functions.put("Q0003", this::q0003);
		functions.put("Q0010", this::q0010);
		functions.put("B0024", this::b0024);
		functions.put("Q0004", this::q0004);
		functions.put("B0009", this::b0009);
		functions.put("B0010", this::b0010);
		functions.put("B0031", this::b0031);
		functions.put("B0016", this::b0016);
		functions.put("Q0008", this::q0008);
		functions.put("Q0011", this::q0011);
		functions.put("B0006", this::b0006);
		functions.put("B0017", this::b0017);
		functions.put("B0019", this::b0019);
		functions.put("B0008", this::b0008);
		functions.put("Q0005", this::q0005);
		functions.put("B0011", this::b0011);
		functions.put("B0012", this::b0012);
		functions.put("B0013", this::b0013);
		functions.put("B0018", this::b0018);
		functions.put("Q0007", this::q0007);
		functions.put("B0027", this::b0027);
		functions.put("B0025", this::b0025);
		functions.put("B0026", this::b0026);
		functions.put("B0033", this::b0033);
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
				men.add(manInfo(e, phone));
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
		// Unlike a real SMS gateway, this stub sends no text message. The code is only printed to
		// standard output, and lastSmsCode hands it back to whoever needs it.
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

	// ---------------- 家庭成员、加入家庭的请求与推送 (Q0013, B0030, B0029, B0015) ----------------

	/** 家庭成员: ROLE "0" 监护人 / "1" 被监护人; AUTH "0" 建立家庭的人, "1" 后加入的人. */
	static final class Member {
		final String phone;
		final String role;
		final String auth;
		final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

		Member(String phone, String role, String auth) {
			this.phone = phone;
			this.role = role;
			this.auth = auth;
		}
	}

	/** 一个家庭 (也是它的聊天群, GROUPID 即组号). 每个账号至多属于一个家庭. */
	static final class Family {
		final String id;
		/** 手机号 -> 成员, 按加入先后 */
		final Map<String, Member> members = new LinkedHashMap<>();

		Family(String id) {
			this.id = id;
		}
	}

	/** B0029 的请求: from 请 to 以 role (ROLE) 的身份加入家庭, 等 to 用 B0015 答复. */
	static final class JoinRequest {
		final String from;
		final String to;
		final String role;
		/** PENDING, 或 B0015 的 STATUS */
		String status = PENDING;

		JoinRequest(String from, String to, String role) {
			this.from = from;
			this.to = to;
			this.role = role;
		}
	}

	static final String GUARDIAN = "0";
	static final String PUPIL = "1";
	/** 请求的状态: 待答复 / 同意 / 拒绝 (后两者为 B0015 的 STATUS) */
	static final String PENDING = "1";
	static final String AGREE = "2";
	static final String REFUSE = "3";
	/** 推送 INFO 的 SMSTYPE: 加入家庭的请求 / 其他消息 */
	static final String SMS_JOIN = "2";
	static final String SMS_NOTICE = "1";
	static final String NOT_ALLOWED = "1006";

	/** 组号 -> 家庭 */
	private final Map<String, Family> families = new LinkedHashMap<>();
	/** 手机号 -> 所在家庭的组号 */
	private final Map<String, String> familyOf = new HashMap<>();
	/** NOTICEID -> 请求 */
	private final Map<String, JoinRequest> requests = new HashMap<>();
	private int familySeq;
	private int noticeSeq;

	/** 把 member 以 role 的身份加入 phone 的家庭 (phone 没有家庭时建一个); member 原来的家庭他就离开了. */
	synchronized void join(String phone, String member, String role) {
		Family f = families.get(familyOf.get(phone));
		if (f == null) {
			f = new Family("F" + (++familySeq));
			families.put(f.id, f);
			f.members.put(phone, new Member(phone, GUARDIAN.equals(role) ? PUPIL : GUARDIAN, "0"));
			familyOf.put(phone, f.id);
		}
		Family old = families.get(familyOf.get(member));
		if (old != null) {
			old.members.remove(member);
			if (old.members.isEmpty()) {
				families.remove(old.id);
			}
		}
		f.members.put(member, new Member(member, role, "1"));
		familyOf.put(member, f.id);
		// 家庭也是聊天群: 告诉聊天服务 (com.hyphenate 替身) 两个群现在的成员
		com.hyphenate.chat.EMClient.getInstance().chatManager().setGroupMembers(f.id, f.members.keySet());
		if (old != null) {
			com.hyphenate.chat.EMClient.getInstance().chatManager().setGroupMembers(old.id, old.members.keySet());
		}
	}

	/** phone 所在家庭的成员 (含本人), 按加入先后; 没有家庭时只有本人. */
	synchronized java.util.List<String> family(String phone) {
		Family f = families.get(familyOf.get(phone));
		java.util.List<String> out = new java.util.ArrayList<>();
		if (f == null) {
			out.add(phone);
		} else {
			out.addAll(f.members.keySet());
		}
		return out;
	}

	/** 家庭成员: MULTIINFO = 本人所在家庭的成员 (FAMILY 字段), 含本人; 没有家庭时只有本人, GROUPID 为空. */
	private Reply q0013(JsonObject in) throws Refusal {
		User me = user(need(in, "USERNAME"));
		Family f = families.get(familyOf.get(me.phone));
		JsonArray list = new JsonArray();
		if (f == null) {
			list.add(familyJson("", me, "", "", me.created));
		} else {
			for (Member m : f.members.values()) {
				list.add(familyJson(f.id, users.get(m.phone), m.auth, m.role, m.time));
			}
		}
		JsonObject out = new JsonObject();
		out.add("MULTIINFO", list);
		return ok("查询成功", out);
	}

	private static JsonObject familyJson(String group, User u, String auth, String role, String time) {
		JsonObject o = new JsonObject();
		o.addProperty("GROUPID", group);
		o.addProperty("USERNAME", u.phone);
		o.addProperty("NICKNAME", u.nickname);
		o.addProperty("IMGURL", u.head);
		o.addProperty("AUTH", auth);
		o.addProperty("ROLE", role);
		o.addProperty("INSERTTIME", time);
		return o;
	}

	/** 核对要添加的账号: USERNAME2 须已注册, 不是本人, 也还不是本人的家人. */
	private Reply b0030(JsonObject in) throws Refusal {
		target(in);
		return ok("可以添加", new JsonObject());
	}

	/** 请对方加入家庭: ROLE 为对方的身份 ("0" 监护人, "1" 被监护人); 存下请求, 推送 (SMSTYPE "2") 给对方. */
	private Reply b0029(JsonObject in) throws Refusal {
		User to = target(in);
		String from = str(in, "USERNAME");
		String role = need(in, "ROLE");
		if (!GUARDIAN.equals(role) && !PUPIL.equals(role)) {
			throw new Refusal(MISSING, "身份错误: " + role);
		}
		String id = String.valueOf(++noticeSeq);
		requests.put(id, new JoinRequest(from, to.phone, role));
		push(id, to.phone, SMS_JOIN, from + " 请您以" + (GUARDIAN.equals(role) ? "监护人" : "被监护人") + "的身份加入家庭",
				null);
		return ok("请求已发送, 等待对方确认", new JsonObject());
	}

	/** 答复加入家庭的请求: STATUS "2" 同意 (对方加入请求人的家庭, 全家收到刷新成员的推送 R0001), "3" 拒绝 (推送告知请求人). */
	private Reply b0015(JsonObject in) throws Refusal {
		String id = need(in, "NOTICEID");
		String status = need(in, "STATUS");
		JoinRequest r = requests.get(id);
		if (r == null) {
			throw new Refusal(MISSING, "没有这个请求: " + id);
		}
		if (!r.to.equals(str(in, "USERNAME"))) {
			throw new Refusal(NOT_ALLOWED, "这不是发给您的请求");
		}
		if (!PENDING.equals(r.status)) {
			throw new Refusal(NOT_ALLOWED, "该请求已处理");
		}
		if (AGREE.equals(status)) {
			r.status = status;
			join(r.from, r.to, r.role);
			for (String m : family(r.to)) {
				push(String.valueOf(++noticeSeq), m, SMS_NOTICE, r.to + " 已加入家庭", "R0001");
			}
			return ok("已同意", new JsonObject());
		}
		if (REFUSE.equals(status)) {
			r.status = status;
			push(String.valueOf(++noticeSeq), r.from, SMS_NOTICE, r.to + " 拒绝了您的请求", null);
			return ok("已拒绝", new JsonObject());
		}
		throw new Refusal(MISSING, "状态错误: " + status);
	}

	/** B0030/B0029 的对方账号 (USERNAME2), 核对见 b0030. */
	private User target(JsonObject in) throws Refusal {
		User me = user(need(in, "USERNAME"));
		String phone = need(in, "USERNAME2");
		if (phone.equals(me.phone)) {
			throw new Refusal(NOT_ALLOWED, "不能添加自己");
		}
		User to = user(phone);
		String group = familyOf.get(me.phone);
		if (group != null && group.equals(familyOf.get(phone))) {
			throw new Refusal(NOT_ALLOWED, "对方已是您的家人");
		}
		return to;
	}

	/**
	 * 推送一条消息 (INFO, 包在 DataMsg {"INFO": INFO 的 JSON 文本} 里) 给别名 phone 的手机; refresh 非空时
	 * 带 REFRESHCODE 与 ISREFRESH "0". app 与服务器在同一进程时交给推送替身 (cn.jpush) 送达, 否则只打印.
	 */
	private void push(String id, String phone, String smsType, String content, String refresh) {
		JsonObject info = new JsonObject();
		info.addProperty("NOTICEID", id);
		info.addProperty("USERNAME", phone);
		info.addProperty("CONTENT", content);
		info.addProperty("SMSTYPE", smsType);
		info.addProperty("OPERTYPE", 0);
		info.addProperty("REPORTTIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		if (refresh != null) {
			info.addProperty("REFRESHCODE", refresh);
			info.addProperty("ISREFRESH", "0");
		}
		JsonObject msg = new JsonObject();
		msg.addProperty("INFO", info.toString());
		boolean delivered = false;
		try {
			delivered = cn.jpush.android.api.JPushInterface.deliver(phone, content, msg.toString());
		} catch (LinkageError e) {
			// 服务器单独运行: 进程里没有 Android, 也就没有 app
		}
		System.out.println("PUSH to " + phone + (delivered ? "" : " (不在本进程)") + ": " + content);
	}

	// ---------------- 老人, 监护人, 设备列表, 社区, 病历照片, 我的档案, 上传图片 ----------------

	static final String ELDER_EXISTS = "0003";
	static final String NO_ELDER = "1101";
	static final String NOT_GUARDIAN = "1102";
	static final String NOT_OWNER = "1103";
	static final String GUARDIAN_EXISTS = "1104";
	static final String GUARDIANS_FULL = "1105";
	static final String NO_COMMUNITY = "1106";
	static final String NO_PICTURE = "1107";
	static final String IDCARD_USED = "1108";
	static final String BAD_PICTURE = "1109";
	/** 除管理员外最多几个监护人 (= Contant.MaxGuarderLIST) */
	static final int MAX_GUARDIANS = 5;
	/** MANINFO 里随老人保存的字段; AUTH 与手表的 DEVICEID, SIM 在回复时按请求人与设备算出 */
	static final String[] ELDER_FIELDS = { "OLDMANID", "OLDMANIDCARD", "OLDMANNAME", "OLDMANIMGURL", "OLDMANSEX",
			"OLDMANPROVINCE", "OLDMANCITY", "OLDMANAREA", "OLDMANADDRESS", "OLDMANPHONE", "OLDMANCONTACTS",
			"OLDMANBIRTHDAY", "APPELLATION" };
	/** B0003 / B0007 可以写的字段 */
	static final String[] ELDER_INPUT = { "OLDMANIDCARD", "OLDMANNAME", "OLDMANSEX", "OLDMANADDRESS", "OLDMANPHONE",
			"OLDMANCONTACTS", "OLDMANBIRTHDAY", "APPELLATION", "OLDMANPROVINCE", "OLDMANCITY", "OLDMANAREA" };

	private int elderSeq;
	private int pictureSeq;
	/** 图片文件名 -> 内容 (上传的头像, 老人照片, 病历照片), 由 BackendServer 以 GET 提供 */
	private final Map<String, byte[]> images = new HashMap<>();
	/** COMMUNITYID -> 社区 (COMMUNITY 各字段) */
	private final Map<String, JsonObject> communities = communities();

	/** 各地的几个社区 (省市区与 assets/cityselect.json 的名称一致). */
	private static Map<String, JsonObject> communities() {
		String[][] rows = {
				// 名称, 省, 市, 区, 地址, 电话, 星级
				{ "团结湖社区", "北京市", "北京市", "朝阳区", "北京市朝阳区团结湖北路", "010-85980101", "5" },
				{ "呼家楼社区", "北京市", "北京市", "朝阳区", "北京市朝阳区呼家楼北街", "010-85980102", "4" },
				{ "望京西园社区", "北京市", "北京市", "朝阳区", "北京市朝阳区望京西园三区", "010-85980103", "4" },
				{ "中关村社区", "北京市", "北京市", "海淀区", "北京市海淀区中关村南路", "010-62550101", "5" },
				{ "万柳社区", "北京市", "北京市", "海淀区", "北京市海淀区万柳中路", "010-62550102", "3" },
				{ "陆家嘴社区", "上海市", "上海市", "浦东新区", "上海市浦东新区陆家嘴东路", "021-58880101", "5" },
				{ "花木社区", "上海市", "上海市", "浦东新区", "上海市浦东新区花木路", "021-58880102", "4" },
				{ "桃子湖社区", "湖南省", "长沙市", "岳麓区", "长沙市岳麓区桃子湖路", "0731-88880101", "4" },
				{ "望月湖社区", "湖南省", "长沙市", "岳麓区", "长沙市岳麓区望月湖路", "0731-88880102", "3" },
				{ "定王台社区", "湖南省", "长沙市", "芙蓉区", "长沙市芙蓉区定王台街", "0731-88880103", "4" },
				{ "蛇口社区", "广东省", "深圳市", "南山区", "深圳市南山区蛇口工业大道", "0755-26660101", "5" },
				{ "粤海社区", "广东省", "深圳市", "南山区", "深圳市南山区粤海街道", "0755-26660102", "4" } };
		Map<String, JsonObject> map = new LinkedHashMap<>();
		for (String[] r : rows) {
			JsonObject c = new JsonObject();
			String id = "C" + (1001 + map.size());
			c.addProperty("COMMUNITYID", id);
			c.addProperty("COMMUNITYNAME", r[0]);
			c.addProperty("PROVINCE", r[1]);
			c.addProperty("CITY", r[2]);
			c.addProperty("AREA", r[3]);
			c.addProperty("ADDRESS", r[4]);
			c.addProperty("TELEPHONE", r[5]);
			c.addProperty("STARLEVEL", r[6]);
			c.addProperty("COMMUNITYREMARK", r[0] + "居家养老服务站");
			c.addProperty("PICURL1", "");
			map.put(id, c);
		}
		return map;
	}

	/** 预置一个老人, owner 为管理员; 性别按 18 位身份证号的第 17 位 (单数男, 双数女). 返回 OLDMANID. */
	synchronized String addElder(String owner, String name, String idcard) {
		if (!users.containsKey(owner) || idcard.length() != 18) {
			throw new IllegalArgumentException("账号不存在或身份证号不是 18 位: " + owner + " " + idcard);
		}
		JsonObject in = new JsonObject();
		in.addProperty("OLDMANNAME", name);
		in.addProperty("OLDMANIDCARD", idcard);
		in.addProperty("OLDMANSEX", (idcard.charAt(16) - '0') % 2 == 1 ? "男" : "女");
		return newElder(owner, in).info.get("OLDMANID").getAsString();
	}

	/** 预置: phone 成为老人的监护人 (AUTH "1"). */
	synchronized void addGuardian(String oldmanId, String phone) {
		seedElder(oldmanId).guardians.put(phone, "1");
		seedElder(oldmanId).joined.put(phone, now());
	}

	/** 预置: phone 不再是老人的监护人. */
	synchronized void removeGuardian(String oldmanId, String phone) {
		seedElder(oldmanId).guardians.remove(phone);
		seedElder(oldmanId).joined.remove(phone);
	}

	/** 给老人绑一个设备 (DEVICEINFO: type 见 Elder.devices, sim 为手表的号码或摄像头的密码). */
	synchronized void addDevice(String oldmanId, String type, String deviceId, String name, String sim) {
		JsonObject d = new JsonObject();
		d.addProperty("DEVICETYPE", type);
		d.addProperty("DEVICEID", deviceId);
		d.addProperty("DEVICENAME", name);
		d.addProperty("SIM", sim);
		d.addProperty("RATE", "");
		d.addProperty("LV", "0");
		d.addProperty("INSERTTIME", now());
		seedElder(oldmanId).devices.add(d);
	}

	/** 老人某个 MANINFO 字段的当前值. */
	synchronized String elderField(String oldmanId, String field) {
		return str(seedElder(oldmanId).info, field);
	}

	synchronized byte[] image(String name) {
		return images.get(name);
	}

	/**
	 * 上传图片 (multipart 的 file): 带 oldmanid 时作为该老人的照片 (OLDMANIMGURL), 否则作为 username
	 * 本人的头像 (USERHEAD_URL). 返回图片的地址 (imageBase + 文件名).
	 */
	synchronized String upload(String username, String oldmanid, byte[] image, String imageBase) throws Refusal {
		User u = user(username == null ? "" : username);
		if (image == null || image.length == 0) {
			throw new Refusal(BAD_PICTURE, "没有收到图片");
		}
		String url;
		if (oldmanid != null && !oldmanid.isEmpty()) {
			Elder e = elder(oldmanid);
			guard(e, u.phone);
			url = imageBase + putImage("elder" + oldmanid, ".png", image);
			e.info.addProperty("OLDMANIMGURL", url);
		} else {
			url = imageBase + putImage("head" + u.phone, ".png", image);
			u.head = url;
		}
		return url;
	}

	/** 添加老人. 身份证号已有老人用着时回复 "0003" 与该老人的 OLDMANID (可申请成为监护人). */
	private Reply b0003(JsonObject in) throws Refusal {
		User u = user(need(in, "USERNAME"));
		need(in, "OLDMANNAME");
		need(in, "OLDMANSEX");
		Elder same = byIdcard(need(in, "OLDMANIDCARD"));
		if (same != null) {
			if (same.guardians.containsKey(u.phone)) {
				throw new Refusal(GUARDIAN_EXISTS, "您已添加过该老人");
			}
			JsonObject man = new JsonObject();
			man.addProperty("OLDMANID", str(same.info, "OLDMANID"));
			JsonObject out = new JsonObject();
			out.add("MANINFO", man);
			return new Reply(ELDER_EXISTS, "该老人已由其他用户添加", out);
		}
		JsonObject out = new JsonObject();
		out.add("MANINFO", manInfo(newElder(u.phone, in), u.phone));
		return ok("添加老人成功", out);
	}

	/** 修改老人资料: 请求里带的字段照写; 选了省市而没有区县时区县清空. */
	private Reply b0007(JsonObject in) throws Refusal {
		Elder e = guardedElder(in);
		need(in, "OLDMANNAME");
		need(in, "OLDMANSEX");
		Elder same = byIdcard(need(in, "OLDMANIDCARD"));
		if (same != null && same != e) {
			throw new Refusal(IDCARD_USED, "该身份证号已被其他老人使用");
		}
		if (in.has("OLDMANPROVINCE") && !in.has("OLDMANAREA")) {
			e.info.addProperty("OLDMANAREA", "");
		}
		for (String k : ELDER_INPUT) {
			if (in.has(k)) {
				e.info.addProperty(k, str(in, k));
			}
		}
		return ok("保存成功", new JsonObject());
	}

	/** 申请成为已有老人的监护人: 记下申请, 等管理员处理. */
	private Reply b0014(JsonObject in) throws Refusal {
		User u = user(need(in, "USERNAME"));
		Elder e = elder(need(in, "OLDMANID"));
		if (e.guardians.containsKey(u.phone)) {
			throw new Refusal(GUARDIAN_EXISTS, "您已是该老人的监护人");
		}
		e.applicants.add(u.phone);
		return ok("申请已发送，请等待管理员同意", new JsonObject());
	}

	/** 老人的设备列表 DEVICELIST. */
	private Reply q0002(JsonObject in) throws Refusal {
		Elder e = guardedElder(in);
		JsonArray list = new JsonArray();
		for (JsonObject d : e.devices) {
			list.add(d.deepCopy());
		}
		JsonObject out = new JsonObject();
		out.add("DEVICELIST", list);
		return ok("查询成功", out);
	}

	/** 监护人列表 LISTINFO (不含管理员). */
	private Reply q0009(JsonObject in) throws Refusal {
		Elder e = guardedElder(in);
		JsonArray list = new JsonArray();
		for (Map.Entry<String, String> g : e.guardians.entrySet()) {
			if (!"0".equals(g.getValue())) {
				JsonObject o = new JsonObject();
				o.addProperty("OLDMANID", str(e.info, "OLDMANID"));
				o.addProperty("USERNAME2", g.getKey());
				o.addProperty("INSERTTIME", e.joined.get(g.getKey()));
				list.add(o);
			}
		}
		JsonObject out = new JsonObject();
		out.add("LISTINFO", list);
		return ok("查询成功", out);
	}

	/** 管理员删除监护人 USERNAME2. */
	private Reply b0005(JsonObject in) throws Refusal {
		Elder e = ownedElder(in);
		String phone = need(in, "USERNAME2");
		if (!"1".equals(e.guardians.get(phone))) {
			throw new Refusal(NOT_GUARDIAN, "该用户不是监护人");
		}
		e.guardians.remove(phone);
		e.joined.remove(phone);
		return ok("删除监护人成功", new JsonObject());
	}

	/** 管理员添加监护人 USERNAME2 (须是已注册的账号), 除管理员外最多 MAX_GUARDIANS 个. */
	private Reply b0004(JsonObject in) throws Refusal {
		Elder e = ownedElder(in);
		User g = user(need(in, "USERNAME2"));
		if (e.guardians.containsKey(g.phone)) {
			throw new Refusal(GUARDIAN_EXISTS, "该用户已是监护人");
		}
		if (e.guardians.size() - 1 >= MAX_GUARDIANS) {
			throw new Refusal(GUARDIANS_FULL, "监护人已达上限");
		}
		e.guardians.put(g.phone, "1");
		e.joined.put(g.phone, now());
		e.applicants.remove(g.phone);
		return ok("添加监护人成功", new JsonObject());
	}

	/** 社区页: 当前社区 COMMUNITY (没有时不带) 与老人所在地区的社区 COMMUNITYLIST (老人没填地区时为全部). */
	private Reply q0003(JsonObject in) throws Refusal {
		Elder e = guardedElder(in);
		JsonObject out = new JsonObject();
		if (e.community != null) {
			out.add("COMMUNITY", communities.get(e.community).deepCopy());
		}
		out.add("COMMUNITYLIST", findCommunities("", str(e.info, "OLDMANPROVINCE"), str(e.info, "OLDMANCITY"),
				str(e.info, "OLDMANAREA")));
		return ok("查询成功", out);
	}

	/** 按名称 (包含即可) 在所选省市 (与区县) 里找社区. */
	private Reply q0010(JsonObject in) throws Refusal {
		guardedElder(in);
		JsonArray list = findCommunities(need(in, "COMMUNITYNAME"), need(in, "OLDMANPROVINCE"), str(in, "OLDMANCITY"),
				str(in, "OLDMANAREA"));
		JsonObject out = new JsonObject();
		out.add("COMMUNITYLIST", list);
		return ok(list.size() == 0 ? "没有找到符合条件的社区" : "找到" + list.size() + "个社区", out);
	}

	/** 切换老人所属的社区. */
	private Reply b0024(JsonObject in) throws Refusal {
		Elder e = guardedElder(in);
		String id = need(in, "COMMUNITYID");
		if (!communities.containsKey(id)) {
			throw new Refusal(NO_COMMUNITY, "社区不存在");
		}
		e.community = id;
		return ok("切换社区成功", new JsonObject());
	}

	/** 某类 (CASEID) 病历照片的列表 CASE. */
	private Reply q0004(JsonObject in) throws Refusal {
		Elder e = guardedElder(in);
		String caseId = need(in, "CASEID");
		JsonArray list = new JsonArray();
		for (JsonObject c : e.records) {
			if (caseId.equals(str(c, "CASEID"))) {
				list.add(c.deepCopy());
			}
		}
		JsonObject out = new JsonObject();
		out.add("CASE", list);
		return ok("查询成功", out);
	}

	/** 上传病历照片: CASE 里每张的图片是 PICFLOW (Base64); 回复存下的记录 (带 PICID 与 PICURL). PICSIZE 按收到的字节数. */
	private Reply b0009(JsonObject in) throws Refusal {
		Elder e = guardedElder(in);
		needArray(in, "CASE");
		List<JsonObject> added = new ArrayList<>();
		for (JsonElement el : in.getAsJsonArray("CASE")) {
			JsonObject c = el.getAsJsonObject();
			String caseId = need(c, "CASEID");
			byte[] pic;
			try {
				pic = Base64.getDecoder().decode(need(c, "PICFLOW"));
			} catch (IllegalArgumentException ex) {
				throw new Refusal(BAD_PICTURE, "图片数据错误");
			}
			if (pic.length == 0) {
				throw new Refusal(BAD_PICTURE, "图片数据错误");
			}
			String suffix = str(c, "PICSUFFIX").isEmpty() ? ".png" : str(c, "PICSUFFIX");
			String name = putImage("case" + str(e.info, "OLDMANID") + "_", suffix, pic);
			JsonObject r = new JsonObject();
			r.addProperty("CASEID", caseId);
			r.addProperty("OLDMANID", str(e.info, "OLDMANID"));
			r.addProperty("PICDATETIME", now());
			r.addProperty("PICID", name.substring(0, name.length() - suffix.length()));
			r.addProperty("PICNAME", str(c, "PICNAME"));
			r.addProperty("PICSIZE", String.valueOf(pic.length));
			r.addProperty("PICSUFFIX", suffix);
			r.addProperty("PICURL", serverBase() + BackendServer.IMAGE_PATH + name);
			added.add(r);
		}
		JsonArray list = new JsonArray();
		for (JsonObject r : added) {
			e.records.add(r);
			list.add(r.deepCopy());
		}
		JsonObject out = new JsonObject();
		out.add("CASE", list);
		return ok("上传成功", out);
	}

	/** 删除病历照片 PICID. */
	private Reply b0010(JsonObject in) throws Refusal {
		Elder e = guardedElder(in);
		String picId = need(in, "PICID");
		for (Iterator<JsonObject> it = e.records.iterator(); it.hasNext();) {
			JsonObject r = it.next();
			if (picId.equals(str(r, "PICID"))) {
				it.remove();
				images.remove(picId + str(r, "PICSUFFIX"));
				return ok("删除成功", new JsonObject());
			}
		}
		throw new Refusal(NO_PICTURE, "照片不存在");
	}

	/** 修改本人的昵称与性别. */
	private Reply b0031(JsonObject in) throws Refusal {
		User u = user(need(in, "USERNAME"));
		String nickname = need(in, "NICKNAME");
		String sex = need(in, "SEX");
		u.nickname = nickname;
		u.sex = sex;
		return ok("保存成功", new JsonObject());
	}

	/** 回复用的 MANINFO: 保存的字段, 请求人的 AUTH, 手表 (DEVICETYPE "1") 的 DEVICEID 与 SIM. */
	private static JsonObject manInfo(Elder e, String phone) {
		JsonObject m = e.info.deepCopy();
		m.addProperty("AUTH", e.guardians.get(phone));
		m.addProperty("DEVICEID", "");
		m.addProperty("SIM", "");
		for (JsonObject d : e.devices) {
			if ("1".equals(str(d, "DEVICETYPE"))) {
				m.addProperty("DEVICEID", str(d, "DEVICEID"));
				m.addProperty("SIM", str(d, "SIM"));
			}
		}
		return m;
	}

	private Elder newElder(String owner, JsonObject in) {
		Elder e = new Elder();
		for (String k : ELDER_FIELDS) {
			e.info.addProperty(k, str(in, k));
		}
		e.info.addProperty("OLDMANID", String.valueOf(10000 + ++elderSeq));
		e.guardians.put(owner, "0");
		e.joined.put(owner, now());
		elders.put(e.info.get("OLDMANID").getAsString(), e);
		return e;
	}

	private Elder byIdcard(String idcard) {
		for (Elder e : elders.values()) {
			if (idcard.equalsIgnoreCase(str(e.info, "OLDMANIDCARD"))) {
				return e;
			}
		}
		return null;
	}

	private Elder elder(String oldmanId) throws Refusal {
		Elder e = elders.get(oldmanId);
		if (e == null) {
			throw new Refusal(NO_ELDER, "老人不存在");
		}
		return e;
	}

	private Elder seedElder(String oldmanId) {
		Elder e = elders.get(oldmanId);
		if (e == null) {
			throw new IllegalArgumentException("老人不存在: " + oldmanId);
		}
		return e;
	}

	private static void guard(Elder e, String phone) throws Refusal {
		if (!e.guardians.containsKey(phone)) {
			throw new Refusal(NOT_GUARDIAN, "您不是该老人的监护人");
		}
	}

	/** USERNAME 须是 OLDMANID 的监护人 (或管理员). */
	private Elder guardedElder(JsonObject in) throws Refusal {
		String phone = need(in, "USERNAME");
		Elder e = elder(need(in, "OLDMANID"));
		guard(e, phone);
		return e;
	}

	/** USERNAME 须是 OLDMANID 的管理员 (AUTH "0"). */
	private Elder ownedElder(JsonObject in) throws Refusal {
		Elder e = guardedElder(in);
		if (!"0".equals(e.guardians.get(str(in, "USERNAME")))) {
			throw new Refusal(NOT_OWNER, "只有管理员可以管理监护人");
		}
		return e;
	}

	/** 名称含 name, 且各级地区 (为空的不限) 相同的社区. */
	private JsonArray findCommunities(String name, String province, String city, String area) {
		JsonArray list = new JsonArray();
		for (JsonObject c : communities.values()) {
			if (str(c, "COMMUNITYNAME").contains(name) && (province.isEmpty() || province.equals(str(c, "PROVINCE")))
					&& (city.isEmpty() || city.equals(str(c, "CITY")))
					&& (area.isEmpty() || area.equals(str(c, "AREA")))) {
				list.add(c.deepCopy());
			}
		}
		return list;
	}

	/** 存一张图片, 返回文件名 (prefix + 序号 + suffix). */
	private String putImage(String prefix, String suffix, byte[] image) {
		String name = prefix + (++pictureSeq) + suffix;
		images.put(name, image);
		return name;
	}

	/** 本次请求的服务器地址 (http://host:port), 由安装包地址得出. */
	private String serverBase() {
		return apkUrl.substring(0, apkUrl.length() - BackendServer.APK_PATH.length());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---------------- 位置 (定位上报, 家人当前位置, 历史轨迹, 手表位置) ----------------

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
		JsonArray list = new JsonArray();
		for (String phone : family(u.phone)) {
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

	// ---------------- 设备 (添加设备, 手表的激活, 默认设备, 白名单, 上报间隔, 电子围栏) ----------------

	static final String WATCH_SETUP = "0004";
	static final String DEVICE_BOUND = "1201";
	static final String SINGLE_BOUND = "1202";
	static final String BAD_DEVICE = "1203";
	static final String NO_DEVICE = "1204";
	static final String NOT_ACTIVATED = "1205";
	static final String WHITELIST_FULL = "1206";
	static final String LINKMAN_EXISTS = "1207";
	static final String NO_LINKMAN = "1208";
	static final String NO_AREA = "1209";
	/** 白名单最多几个号码 (= WatchWhitelist 的 5) */
	static final int MAX_WHITELIST = 5;
	/** 手表设置短信与验证短信的格式 (FragaddWatch.tosendSMS) */
	static final java.util.regex.Pattern SETUP_SMS = java.util.regex.Pattern
			.compile("^(\\d+),u_sms_ip,(\\w+),([^,]*),(\\d+),(\\w*),apn$");
	static final java.util.regex.Pattern VERIFY_SMS = java.util.regex.Pattern.compile("^(\\w+),u_sms_verifi,1$");

	/** 一块手表 (按 IMEI): 激活状态, 白名单, 守护区域. */
	static final class WatchState {
		/** 手表的 SIM 卡号 */
		String sim;
		/** 添加手表的账号 (激活码发给他) */
		String adder;
		/** 手表收到设置短信连上服务器后, 服务器发给 adder 的激活码 */
		String code;
		/** B0017 核对过激活码 (等手表收到验证短信来确认) */
		boolean codeAccepted;
		boolean activated;
		/** 白名单: 号码 -> LINKMAN (LINKMANNAME, LINKMANPHONE, INSERTTIME) */
		final Map<String, JsonObject> whitelist = new LinkedHashMap<>();
		/** 守护区域, 每个是 AREA 的各字段 */
		final List<JsonObject> areas = new ArrayList<>();
	}

	private int areaSeq;

	/** IMEI -> 手表的激活状态 */
	private final Map<String, WatchState> watches = new HashMap<>();

	/**
	 * 给老人添加设备 (只有管理员可以): DEVICETYPE "1" 手表 (带 SIM), "2" 摄像头 (SIM 为密码), "3" 插座, "4" tdcare.
	 * 一个设备只能绑给一个老人; 手表与 tdcare 每个老人各一个. 还没激活的手表回复 "0004" (app 发设置短信),
	 * 此时再添加同一块手表也回复 "0004".
	 */
	private Reply b0006(JsonObject in) throws Refusal {
		Elder e = guardedElder(in);
		if (!"0".equals(e.guardians.get(str(in, "USERNAME")))) {
			throw new Refusal(NOT_OWNER, "只有管理员可以添加设备");
		}
		String type = need(in, "DEVICETYPE");
		String id = need(in, "DEVICEID");
		if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type) && !"4".equals(type)) {
			throw new Refusal(BAD_DEVICE, "设备类型错误: " + type);
		}
		for (Elder other : elders.values()) {
			for (JsonObject d : other.devices) {
				if (id.equals(str(d, "DEVICEID")) && type.equals(str(d, "DEVICETYPE"))) {
					WatchState w = watches.get(id);
					if (other == e && "1".equals(type) && w != null && !w.activated) {
						w.adder = str(in, "USERNAME");
						return new Reply(WATCH_SETUP, "手表尚未激活, 请发送设置短信", new JsonObject());
					}
					throw new Refusal(DEVICE_BOUND, "该设备已被绑定");
				}
			}
		}
		if ("1".equals(type) || "4".equals(type)) {
			for (JsonObject d : e.devices) {
				if (type.equals(str(d, "DEVICETYPE"))) {
					throw new Refusal(SINGLE_BOUND, "1".equals(type) ? "该老人已绑定手表" : "该老人已绑定看护神器");
				}
			}
		}
		if ("1".equals(type)) {
			need(in, "SIM");
		}
		JsonObject d = new JsonObject();
		d.addProperty("DEVICETYPE", type);
		d.addProperty("DEVICEID", id);
		d.addProperty("DEVICENAME", str(in, "DEVICENAME"));
		d.addProperty("SIM", str(in, "SIM"));
		d.addProperty("RATE", "");
		d.addProperty("LV", str(in, "LV").isEmpty() ? "0" : str(in, "LV"));
		d.addProperty("INSERTTIME", now());
		e.devices.add(d);
		if ("1".equals(type)) {
			WatchState w = watches.get(id);
			if (w == null) {
				w = new WatchState();
				watches.put(id, w);
			}
			w.sim = str(in, "SIM");
			w.adder = str(in, "USERNAME");
			if (!w.activated) {
				return new Reply(WATCH_SETUP, "手表添加成功, 请发送设置短信激活手表", new JsonObject());
			}
		}
		return ok("添加设备成功", new JsonObject());
	}

	/**
	 * 手表收到一条短信 (手表这一侧的替身): 设置短信 "号码,u_sms_ip,IMEI,主机,端口,运营商,apn" 让手表连上服务器,
	 * 服务器就把激活码用短信发给添加手表的人 (打印出来, lastSmsCode 可取); 验证短信 "激活码,u_sms_verifi,1"
	 * 由手表报给服务器, 与 B0017 核对过的激活码相同时手表激活. 号码不是这块手表的或内容不认识时手表不理会.
	 */
	synchronized void watchSms(String sim, String text) {
		java.util.regex.Matcher m = SETUP_SMS.matcher(text);
		if (m.matches()) {
			WatchState w = watches.get(m.group(2));
			if (w != null && sim.equals(w.sim) && !w.activated) {
				w.code = String.format("%06d", random.nextInt(1000000));
				w.codeAccepted = false;
				sms.put(w.adder, new Sms(String.valueOf(++smsSeq), w.code, "watch"));
				// The activation code is also only printed, not sent as a text message. It is
				// stored in the same sms map as other codes, keyed by the adder's phone, so
				// lastSmsCode returns it. That replaces any registration or password-reset code
				// still pending for that phone.
				System.out.println("SMS to " + w.adder + ": 手表 " + m.group(2) + " 的激活码 " + w.code);
			}
			return;
		}
		m = VERIFY_SMS.matcher(text);
		if (m.matches()) {
			for (WatchState w : watches.values()) {
				if (sim.equals(w.sim) && w.codeAccepted && m.group(1).equals(w.code)) {
					w.activated = true;
				}
			}
		}
	}

	/**
	 * 看护神器页面 (UrlConntionUtils.TDCAREADDRESS, app 的 Activity_showTdcare 带 pid, oldmanId, userName 打开):
	 * pid 须是该老人绑定的 tdcare, userName 须是监护人. 回复一个 HTML 页面: 设备号, 老人, 绑定时间.
	 */
	synchronized String tdcarePage(String pid, String oldmanId, String userName) throws Refusal {
		Elder e = elder(oldmanId == null ? "" : oldmanId);
		guard(e, user(userName == null ? "" : userName).phone);
		for (JsonObject d : e.devices) {
			if ("4".equals(str(d, "DEVICETYPE")) && str(d, "DEVICEID").equals(pid)) {
				return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>看护神器</title></head><body>\n"
						+ "<h1>看护神器 " + BackendServer.escape(pid) + "</h1>\n"
						+ "<p>老人: " + BackendServer.escape(str(e.info, "OLDMANNAME")) + "</p>\n"
						+ "<p>绑定时间: " + BackendServer.escape(str(d, "INSERTTIME")) + "</p>\n</body></html>\n";
			}
		}
		throw new Refusal(NO_DEVICE, "该老人没有绑定这个看护神器");
	}

	/** 激活手表第一步: RANDOMCODE 须是手表连上服务器后发出的激活码. */
	private Reply b0017(JsonObject in) throws Refusal {
		WatchState w = watch(in);
		String code = need(in, "RANDOMCODE");
		if (w.activated) {
			throw new Refusal(DEVICE_BOUND, "手表已激活");
		}
		if (w.code == null || !w.code.equals(code)) {
			throw new Refusal(BAD_CODE, "激活码错误");
		}
		w.codeAccepted = true;
		return ok("激活码正确, 请等待手表激活", new JsonObject());
	}

	/** 手表是否已激活 (只带 USERNAME 与 DEVICEID): 已激活 "0000", 否则 NOT_ACTIVATED. */
	private Reply b0019(JsonObject in) throws Refusal {
		String phone = user(need(in, "USERNAME")).phone;
		String id = need(in, "DEVICEID");
		for (Elder e : elders.values()) {
			for (JsonObject d : e.devices) {
				if ("1".equals(str(d, "DEVICETYPE")) && id.equals(str(d, "DEVICEID"))) {
					guard(e, phone);
					WatchState w = watches.get(id);
					if (w == null || !w.activated) {
						throw new Refusal(NOT_ACTIVATED, "手表尚未激活");
					}
					return ok("手表已激活", new JsonObject());
				}
			}
		}
		throw new Refusal(NO_DEVICE, "没有这块手表");
	}

	/** 设置或取消默认设备: 老人名下该 DEVICEID 的设备的 LV 都改为 LV ("1" 默认, "0" 非默认). */
	private Reply b0008(JsonObject in) throws Refusal {
		Elder e = guardedElder(in);
		String id = need(in, "DEVICEID");
		String lv = need(in, "LV");
		if (!"0".equals(lv) && !"1".equals(lv)) {
			throw new Refusal(BAD_DEVICE, "LV 错误: " + lv);
		}
		boolean found = false;
		for (JsonObject d : e.devices) {
			if (id.equals(str(d, "DEVICEID"))) {
				d.addProperty("LV", lv);
				found = true;
			}
		}
		if (!found) {
			throw new Refusal(NO_DEVICE, "该老人没有这个设备");
		}
		return ok("1".equals(lv) ? "已设为默认设备" : "已取消默认设备", new JsonObject());
	}

	/** 手表白名单 LINKMANS. */
	private Reply q0005(JsonObject in) throws Refusal {
		WatchState w = watch(in);
		JsonArray list = new JsonArray();
		for (JsonObject c : w.whitelist.values()) {
			list.add(c.deepCopy());
		}
		JsonObject out = new JsonObject();
		out.add("LINKMANS", list);
		return ok("查询成功", out);
	}

	/** 白名单添加 LINKMANS 里的联系人 (都要有名称和号码, 不能已在白名单里, 加上后最多 MAX_WHITELIST 个). */
	private Reply b0011(JsonObject in) throws Refusal {
		WatchState w = watch(in);
		needArray(in, "LINKMANS");
		Map<String, JsonObject> add = new LinkedHashMap<>();
		for (JsonElement el : in.getAsJsonArray("LINKMANS")) {
			JsonObject c = el.getAsJsonObject();
			String name = need(c, "LINKMANNAME");
			String phone = need(c, "LINKMANPHONE");
			if (w.whitelist.containsKey(phone) || add.containsKey(phone)) {
				throw new Refusal(LINKMAN_EXISTS, phone + " 已在白名单中");
			}
			JsonObject o = new JsonObject();
			o.addProperty("LINKMANNAME", name);
			o.addProperty("LINKMANPHONE", phone);
			o.addProperty("INSERTTIME", now());
			add.put(phone, o);
		}
		if (w.whitelist.size() + add.size() > MAX_WHITELIST) {
			throw new Refusal(WHITELIST_FULL, "白名单最多" + MAX_WHITELIST + "个号码");
		}
		w.whitelist.putAll(add);
		return ok("添加成功", new JsonObject());
	}

	/** 白名单删除号码 LINKMANPHONE. */
	private Reply b0012(JsonObject in) throws Refusal {
		WatchState w = watch(in);
		if (w.whitelist.remove(need(in, "LINKMANPHONE")) == null) {
			throw new Refusal(NO_LINKMAN, "白名单中没有该号码");
		}
		return ok("删除成功", new JsonObject());
	}

	/** 白名单里号码 LINKMANPHONE 的名称改为 LINKMANNAME. */
	private Reply b0013(JsonObject in) throws Refusal {
		WatchState w = watch(in);
		String phone = need(in, "LINKMANPHONE");
		String name = need(in, "LINKMANNAME");
		if (!w.whitelist.containsKey(phone)) {
			throw new Refusal(NO_LINKMAN, "白名单中没有该号码");
		}
		w.whitelist.get(phone).addProperty("LINKMANNAME", name);
		return ok("修改成功", new JsonObject());
	}

	/** 手表上报位置的间隔 FREQUENCY (分钟, 5 到 60, 5 的倍数), 存为设备的 RATE. */
	private Reply b0018(JsonObject in) throws Refusal {
		watch(in);
		String rate = need(in, "FREQUENCY");
		int minutes;
		try {
			minutes = Integer.parseInt(rate);
		} catch (NumberFormatException ex) {
			minutes = 0;
		}
		if (minutes < 5 || minutes > 60 || minutes % 5 != 0) {
			throw new Refusal(BAD_DEVICE, "上报间隔须是 5 到 60 分钟 (5 的倍数)");
		}
		watchDevice(guardedElder(in), str(in, "DEVICEID")).addProperty("RATE", String.valueOf(minutes));
		return ok("设置成功", new JsonObject());
	}

	/** 手表的守护区域 AREA. */
	private Reply q0007(JsonObject in) throws Refusal {
		JsonObject out = new JsonObject();
		out.add("AREA", areas(watch(in)));
		return ok("查询成功", out);
	}

	/**
	 * 设置守护区域: AREA 里带 AREA_ID 的区域删掉, 不带的是新区域 (要有 AREA_NAME, LONGITUDE, LATITUDE, RADIUS
	 * 米数), 加上. 回复之后的 AREA.
	 */
	private Reply b0027(JsonObject in) throws Refusal {
		WatchState w = watch(in);
		needArray(in, "AREA");
		List<String> remove = new ArrayList<>();
		List<JsonObject> add = new ArrayList<>();
		for (JsonElement el : in.getAsJsonArray("AREA")) {
			JsonObject a = el.getAsJsonObject();
			String id = str(a, "AREA_ID");
			if (!id.isEmpty()) {
				if (area(w, id) == null) {
					throw new Refusal(NO_AREA, "守护区域不存在: " + id);
				}
				remove.add(id);
				continue;
			}
			JsonObject n = new JsonObject();
			n.addProperty("AREA_NAME", need(a, "AREA_NAME"));
			try {
				double lng = Double.parseDouble(need(a, "LONGITUDE"));
				double lat = Double.parseDouble(need(a, "LATITUDE"));
				int radius = Integer.parseInt(need(a, "RADIUS"));
				if (radius <= 0 || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
					throw new NumberFormatException();
				}
				n.addProperty("LONGITUDE", String.valueOf(lng));
				n.addProperty("LATITUDE", String.valueOf(lat));
				n.addProperty("RADIUS", String.valueOf(radius));
			} catch (NumberFormatException ex) {
				throw new Refusal(BAD_DEVICE, "守护区域的位置或半径错误");
			}
			n.addProperty("SCALE", str(a, "SCALE"));
			n.addProperty("DEVICEID", str(in, "DEVICEID"));
			n.addProperty("OLDMANID", str(in, "OLDMANID"));
			n.addProperty("USERNAME", str(in, "USERNAME"));
			add.add(n);
		}
		for (String id : remove) {
			w.areas.remove(area(w, id));
		}
		for (JsonObject n : add) {
			n.addProperty("AREA_ID", "A" + (++areaSeq));
			w.areas.add(n);
		}
		JsonObject out = new JsonObject();
		out.add("AREA", areas(w));
		return ok(add.isEmpty() ? "删除成功" : remove.isEmpty() ? "添加成功" : "保存成功", out);
	}

	/** 请求里 OLDMANID 的手表 DEVICEID (USERNAME 须是监护人) 的状态. */
	private WatchState watch(JsonObject in) throws Refusal {
		String id = need(in, "DEVICEID");
		JsonObject d = watchDevice(guardedElder(in), id);
		WatchState w = watches.get(id);
		if (w == null) {
			w = new WatchState();
			w.sim = str(d, "SIM");
			watches.put(id, w);
		}
		return w;
	}

	private static JsonObject watchDevice(Elder e, String id) throws Refusal {
		for (JsonObject d : e.devices) {
			if ("1".equals(str(d, "DEVICETYPE")) && id.equals(str(d, "DEVICEID"))) {
				return d;
			}
		}
		throw new Refusal(NO_DEVICE, "该老人没有绑定这块手表");
	}

	private static JsonObject area(WatchState w, String id) {
		for (JsonObject a : w.areas) {
			if (id.equals(str(a, "AREA_ID"))) {
				return a;
			}
		}
		return null;
	}

	private static JsonArray areas(WatchState w) {
		JsonArray list = new JsonArray();
		for (JsonObject a : w.areas) {
			list.add(a.deepCopy());
		}
		return list;
	}

	// ---------------- 智能插座 (插座云账号, 解绑插座, 插座报警消息) ----------------

	/** 手机号 -> 上传的插座报警消息 (B0033 的 PID, MSGID, CONTENT, TEXT, POSTTIME), 按上传先后 */
	private final Map<String, List<JsonObject>> plugAlarms = new HashMap<>();

	/** 预置: 账号的插座云密码 (登录时在 USERINFO 的 SPASSWORD 里回给 app). */
	synchronized void setPlugPassword(String phone, String spassword) {
		if (!users.containsKey(phone)) {
			throw new IllegalArgumentException("账号不存在: " + phone);
		}
		users.get(phone).spassword = spassword;
	}

	/** 账号上传过的插座报警消息的内容 (CONTENT), 按上传先后. */
	synchronized List<String> plugAlarms(String phone) {
		List<String> out = new ArrayList<>();
		for (JsonObject m : plugAlarms.getOrDefault(phone, new ArrayList<JsonObject>())) {
			out.add(str(m, "CONTENT"));
		}
		return out;
	}

	/** 老人绑定的某类设备的 DEVICEID, 按添加先后. */
	synchronized List<String> deviceIds(String oldmanId, String type) {
		List<String> out = new ArrayList<>();
		for (JsonObject d : seedElder(oldmanId).devices) {
			if (type.equals(str(d, "DEVICETYPE"))) {
				out.add(str(d, "DEVICEID"));
			}
		}
		return out;
	}

	/** 记下账号的插座云密码 SPASSWORD (以后登录时回给 app; 请求里的 PLUGUID 无人再读, 不存). */
	private Reply b0025(JsonObject in) throws Refusal {
		User u = user(need(in, "USERNAME"));
		u.spassword = need(in, "SPASSWORD");
		return ok("插座账号已保存", new JsonObject());
	}

	/** 解绑老人的设备 (只有管理员可以): DEVICETYPE 与 DEVICEID 须是老人绑定着的. */
	private Reply b0026(JsonObject in) throws Refusal {
		Elder e = guardedElder(in);
		if (!"0".equals(e.guardians.get(str(in, "USERNAME")))) {
			throw new Refusal(NOT_OWNER, "只有管理员可以解绑设备");
		}
		String type = need(in, "DEVICETYPE");
		String id = need(in, "DEVICEID");
		for (Iterator<JsonObject> it = e.devices.iterator(); it.hasNext();) {
			JsonObject d = it.next();
			if (id.equals(str(d, "DEVICEID")) && type.equals(str(d, "DEVICETYPE"))) {
				it.remove();
				return ok("解绑成功", new JsonObject());
			}
		}
		throw new Refusal(NO_DEVICE, "该老人没有绑定这个设备");
	}

	/** 记下插座的一条报警消息 (同一插座的同一 MSGID 只记一次). */
	private Reply b0033(JsonObject in) throws Refusal {
		User u = user(need(in, "USERNAME"));
		String pid = need(in, "PID");
		String msgId = need(in, "MSGID");
		List<JsonObject> list = plugAlarms.get(u.phone);
		if (list == null) {
			list = new ArrayList<>();
			plugAlarms.put(u.phone, list);
		}
		for (JsonObject m : list) {
			if (pid.equals(str(m, "PID")) && msgId.equals(str(m, "MSGID"))) {
				return ok("报警消息已记录", new JsonObject());
			}
		}
		JsonObject m = new JsonObject();
		for (String k : new String[] { "PID", "MSGID", "CONTENT", "TEXT", "POSTTIME" }) {
			m.addProperty(k, str(in, k));
		}
		list.add(m);
		return ok("报警消息已记录", new JsonObject());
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

	/** 非空的数组参数. */
	private static JsonArray needArray(JsonObject o, String key) throws Refusal {
		if (!o.has(key) || !o.get(key).isJsonArray() || o.getAsJsonArray(key).size() == 0) {
			throw new Refusal(MISSING, "缺少参数: " + key);
		}
		return o.getAsJsonArray(key);
	}
}
