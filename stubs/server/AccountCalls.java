// Replacement server (a stand-in for the app's unavailable back end): the account and private-letter calls,
// index.php?m=Api&a=<action> (RequestDataManager.PostPersonData).
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static server.ReplacementServer.fail;
import static server.ReplacementServer.name;
import static server.ReplacementServer.now;
import static server.ReplacementServer.ok;
import static server.ReplacementServer.val;

/**
 * Handles the account, verification-code, growth-point and private-letter actions that it
 * registers on the shared ReplacementServer. Each handler takes the request parameters as a string
 * map and answers with a map built by ok or fail, reading and changing rows of the server's tables
 * (users, codes, growth, letters) in place. Registration, third-party binding, password reset
 * without the old password, and address changes all need a fresh check: send stores a six-digit
 * code per address, check marks the latest one verified, and useVerified uses that up for one
 * later step within thirty minutes. Letters are hidden per side by flags rather than removed, and
 * each growth event pays once per user a day.
 */
class AccountCalls {
	/** How long a code may be checked, and an address stays verified for the next step. */
	private static final long CODE_MS = 30 * 60 * 1000L;
	/** Points per growth event (gid); each counts once a day per user. */
	private static final Map<String, Integer> POINTS = Map.of("1", 10, "2", 10, "5", 5, "6", 5, "22", 2, "28", 2);

	private final ReplacementServer s;
	private final Random random = new Random();

	AccountCalls(ReplacementServer s) {
		this.s = s;
		String pp = "index.php?m=Api&a=";
		s.on(pp + "login", this::login);
		s.on(pp + "register", this::register);
		s.on(pp + "thirdLogin", this::thirdLogin);
		s.on(pp + "thirdBind", this::thirdBind);
		s.on(pp + "sendNum", this::sendNum);
		s.on(pp + "checkNum", p -> check(p.get("tel"), p.get("number")));
		s.on(pp + "sendUserNum", this::sendUserNum);
		s.on(pp + "checkUserNum", p -> check(address(s.user(p.get("uid"))), p.get("code")));
		s.on(pp + "getUserInfoById", p -> s.user(p.get("uid")) == null ? fail("用户不存在") : info(s.user(p.get("uid"))));
		s.on(pp + "setPassword", this::setPassword);
		s.on(pp + "setMobile", p -> setAddress(p, "mobile"));
		s.on(pp + "setEmail", p -> setAddress(p, "email"));
		s.on(pp + "setTruename", p -> set(p.get("uid"), "truename", p.get("truename").trim(), true));
		s.on(pp + "setNick", p -> set(p.get("id"), "nickname", p.get("nickname").trim(), false));
		s.on(pp + "setSex", p -> p.get("sex").matches("[01]") ? set(p.get("id"), "sex", p.get("sex"), true) : fail("性别不正确"));
		s.on(pp + "setBirth", this::setBirth);
		s.on(pp + "setCity", this::setCity);
		s.on(pp + "upHead", this::upHead);
		s.on(pp + "growthInsert", this::growthInsert);
		s.on(pp + "msgAdd", this::msgAdd);
		s.on(pp + "msgDialog", this::msgDialog);
		s.on(pp + "msgDialogDel", this::msgDialogDel);
		s.on(pp + "msgUserList", this::msgUserList);
	}

	static boolean isMobile(String a) {
		return a.matches("1\\d{10}");
	}

	static boolean isEmail(String a) {
		return a.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** The account whose login name, mobile or e-mail is this address. */
	private Map<String, String> account(String address) {
		if (address.isEmpty()) return null;
		for (Map<String, String> u : s.table("users"))
			if (address.equals(u.get("username")) || address.equals(u.get("mobile")) || address.equals(u.get("email"))) return u;
		return null;
	}

	private static String address(Map<String, String> u) {
		return val(u, "mobile").isEmpty() ? val(u, "email") : val(u, "mobile");
	}

	/** LoginInfo as the screens store it; sex is left out while unset (the app parses it as a number). */
	private static Map<String, Object> info(Map<String, String> u) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (String k : new String[] {"id", "username", "password", "truename", "qqid", "wbid", "nickname", "sex",
				"dateofbirth", "summary", "mobile", "email", "growth", "money", "regdate", "lastlogintime", "status",
				"usertype", "province", "city"}) r.put(k, val(u, k));
		if (val(u, "sex").isEmpty()) r.remove("sex");
		r.put("avatar", val(u, "avatar"));
		r.put("photo", val(u, "avatar"));
		return ok("成功", List.of(r));
	}

	private Map<String, Object> login(Map<String, String> p) {
		Map<String, String> u = account(p.get("username").trim());
		if (u == null) return fail("账号不存在");
		if (p.get("password").isEmpty() || !val(u, "password").equals(p.get("password"))) return fail("密码错误");
		u.put("lastlogintime", now());
		return info(u);
	}

	// ---- codes ----

	private Map<String, Object> sendNum(Map<String, String> p) {
		String tel = p.get("tel").trim();
		if (!isMobile(tel) && !isEmail(tel)) return fail("请输入正确的手机号或邮箱");
		boolean taken = account(tel) != null;
		if ("1".equals(p.get("type")) && taken) return fail("该账号已被注册");
		if ("2".equals(p.get("type")) && !taken) return fail("该账号尚未注册");
		return send(tel);
	}

	private Map<String, Object> sendUserNum(Map<String, String> p) {
		String to = address(s.user(p.get("uid")));
		return to.isEmpty() ? fail("该账号未绑定手机号或邮箱") : send(to);
	}

	/** Makes a fresh code for the address and writes it to the log in place of an SMS or e-mail. */
	private Map<String, Object> send(String address) {
		String code = String.format("%06d", random.nextInt(1000000));
		s.add("codes", "address", address, "code", code, "verified", "0", "time", String.valueOf(System.currentTimeMillis()));
		ReplacementServer.LOG.info("code for " + address + ": " + code);
		return ok("验证码已发送", List.of());
	}

	private Map<String, Object> check(String address, String code) {
		List<Map<String, String>> sent = s.find("codes", "address", address);
		Map<String, String> last = sent.isEmpty() ? null : sent.get(sent.size() - 1);
		if (last == null || !fresh(last) || !last.get("code").equals(code.trim())) return fail("验证码错误");
		last.put("verified", "1");
		return ok("验证成功", List.of());
	}

	private static boolean fresh(Map<String, String> code) {
		return System.currentTimeMillis() - Long.parseLong(code.get("time")) < CODE_MS;
	}

	/** True (once) when the address passed checkNum lately; the step that asks uses the check up. */
	private boolean useVerified(String address) {
		for (Map<String, String> c : s.find("codes", "address", address, "verified", "1")) {
			if (fresh(c)) {
				c.put("verified", "2");
				return true;
			}
		}
		return false;
	}

	// ---- accounts ----

	private Map<String, Object> register(Map<String, String> p) {
		String name = p.get("username").trim();
		if (!isMobile(name) && !isEmail(name)) return fail("请输入正确的手机号或邮箱");
		if (account(name) != null) return fail("该账号已被注册");
		if (p.get("password").length() < 6 || p.get("password").length() > 16) return fail("密码必须是6～16位");
		String avatar = s.saveImage(p.get("photo"));
		if (avatar == null) return fail("头像格式不正确");
		if (!useVerified(name)) return fail("请先验证手机号或邮箱");
		Map<String, String> u = s.add("users", "username", name, "password", p.get("password"),
				"nickname", p.get("nickname").trim(), "mobile", isMobile(name) ? name : "", "email", isEmail(name) ? name : "",
				"avatar", avatar, "classid", p.get("classid"), "growth", "0", "money", "0", "status", "1", "usertype", "0",
				"regdate", now(), "lastlogintime", now());
		return info(u);
	}

	private static String openidColumn(String type) {
		return type.equals("qq") ? "qqid" : type.equals("wb") ? "wbid" : type.equals("wx") ? "wxid" : null;
	}

	private Map<String, Object> thirdLogin(Map<String, String> p) {
		String col = openidColumn(p.get("type"));
		Map<String, String> u = col == null || p.get("openid").isEmpty() ? null : s.one("users", col, p.get("openid"));
		return u == null ? fail("该账号尚未绑定") : info(u);
	}

	private Map<String, Object> thirdBind(Map<String, String> p) {
		String col = openidColumn(p.get("type")), name = p.get("username").trim();
		if (col == null || p.get("openid").isEmpty()) return fail("第三方账号信息不完整");
		Map<String, String> u = account(name);
		if (u == null) return fail("账号不存在");
		if (!val(u, "password").equals(p.get("password"))) return fail("密码错误");
		if (!useVerified(name)) return fail("请先验证手机号或邮箱");
		for (Map<String, String> o : s.find("users", col, p.get("openid"))) o.remove(col);
		u.put(col, p.get("openid"));
		return info(u);
	}

	private Map<String, Object> setPassword(Map<String, String> p) {
		Map<String, String> u = account(p.get("username").trim());
		if (u == null) return fail("账号不存在");
		String pw = p.get("password");
		if (pw.length() < 6 || pw.length() > 16) return fail("密码必须是6～16位");
		if ("1".equals(p.get("type"))) {
			if (!val(u, "password").equals(p.get("oldpassword"))) return fail("原密码错误");
		} else if (!useVerified(p.get("username").trim())) {
			return fail("请先验证手机号或邮箱");
		}
		u.put("password", pw);
		return ok("密码修改成功", List.of());
	}

	private Map<String, Object> setAddress(Map<String, String> p, String col) {
		Map<String, String> u = s.user(p.get("uid"));
		String a = p.get(col).trim();
		if (u == null) return fail("用户不存在");
		if (col.equals("mobile") ? !isMobile(a) : !isEmail(a)) return fail(col.equals("mobile") ? "请输入正确的手机号" : "请输入正确的邮箱");
		Map<String, String> other = account(a);
		if (other != null && other != u) return fail("该账号已被注册");
		if (!useVerified(a)) return fail("请先验证手机号或邮箱");
		if (val(u, "username").equals(val(u, col))) u.put("username", a);
		u.put(col, a);
		return ok("修改成功", List.of());
	}

	private Map<String, Object> set(String uid, String col, String value, boolean mayBeEmpty) {
		Map<String, String> u = s.user(uid);
		if (u == null) return fail("用户不存在");
		if (value.isEmpty() && !mayBeEmpty) return fail("内容不能为空");
		u.put(col, value);
		return ok("修改成功", List.of());
	}

	private Map<String, Object> setBirth(Map<String, String> p) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			f.setLenient(false);
			if (f.parse(p.get("birth")).after(new Date())) return fail("生日不能晚于今天");
		} catch (ParseException e) {
			return fail("日期格式不正确");
		}
		return set(p.get("id"), "dateofbirth", p.get("birth"), false);
	}

	private Map<String, Object> setCity(Map<String, String> p) {
		Map<String, Object> r = set(p.get("uid"), "province", p.get("province"), false);
		if (r.get("result").equals(1)) s.user(p.get("uid")).put("city", p.get("city"));
		return r;
	}

	private Map<String, Object> upHead(Map<String, String> p) {
		Map<String, String> u = s.user(p.get("id"));
		if (u == null) return fail("用户不存在");
		String url = s.saveImage(p.get("photo"));
		if (url == null || url.isEmpty()) return fail("头像格式不正确");
		u.put("avatar", url);
		return ok("上传成功", List.of(Map.of("photo", url)));
	}

	private Map<String, Object> growthInsert(Map<String, String> p) {
		Map<String, String> u = s.user(p.get("uid"));
		Integer points = POINTS.get(p.get("gid"));
		if (u == null || points == null) return fail("无效的积分请求");
		String day = now().substring(0, 10);
		if (s.one("growth", "uid", u.get("id"), "gid", p.get("gid"), "day", day) != null) return fail("今天已经获得过该积分");
		s.add("growth", "uid", u.get("id"), "gid", p.get("gid"), "points", points.toString(), "day", day);
		u.put("growth", String.valueOf(ReplacementServer.num(val(u, "growth"), 0) + points));
		return ok("积分+" + points, List.of());
	}

	// ---- private letters ----

	private Map<String, Object> msgAdd(Map<String, String> p) {
		if (p.get("content").trim().isEmpty()) return fail("内容不能为空");
		if (s.user(p.get("fromid")) == null || s.user(p.get("toid")) == null) return fail("用户不存在");
		s.add("letters", "fromid", p.get("fromid"), "toid", p.get("toid"), "content", p.get("content"),
				"createtime", now(), "read", "0", "fromdel", "0", "todel", "0");
		return ok("发送成功", List.of());
	}

	/** Letters between uid and fuid that uid has not deleted, oldest first. */
	private List<Map<String, String>> dialog(String uid, String fuid) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> l : s.table("letters")) {
			if (l.get("fromid").equals(uid) && l.get("toid").equals(fuid) && !"1".equals(l.get("fromdel"))
					|| l.get("fromid").equals(fuid) && l.get("toid").equals(uid) && !"1".equals(l.get("todel"))) out.add(l);
		}
		return out;
	}

	/** Page 1 is the newest ten letters; each page runs oldest to newest. Reading marks incoming letters read. */
	private Map<String, Object> msgDialog(Map<String, String> p) {
		String uid = p.get("uid"), fuid = p.get("fuid");
		if (s.user(uid) == null) return fail("用户不存在");
		List<Map<String, String>> all = dialog(uid, fuid);
		int page = Math.max(1, ReplacementServer.num(p.get("page"), 1)), end = all.size() - (page - 1) * 10;
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> l : all.subList(Math.max(0, end - 10), Math.max(0, end))) {
			Map<String, String> from = s.user(l.get("fromid")), to = s.user(l.get("toid"));
			if (l.get("toid").equals(uid)) l.put("read", "1");
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("id", l.get("id"));
			r.put("uid", l.get("fromid"));
			r.put("fuid", l.get("toid"));
			r.put("content", l.get("content"));
			r.put("read", l.get("read"));
			r.put("createtime", l.get("createtime"));
			r.put("flg", l.get("fromid").equals(uid) ? "1" : "0");
			r.put("title", "");
			r.put("avatar", val(from, "avatar"));
			r.put("username", name(from));
			r.put("fusername", name(to));
			r.put("favatar", val(to, "avatar"));
			rows.add(r);
		}
		return ok("成功", rows);
	}

	private Map<String, Object> msgDialogDel(Map<String, String> p) {
		String uid = p.get("uid"), fuid = p.get("fuid");
		List<Map<String, String>> all = dialog(uid, fuid);
		if (all.isEmpty()) return fail("没有可删除的私信");
		for (Map<String, String> l : all) l.put(l.get("fromid").equals(uid) ? "fromdel" : "todel", "1");
		return ok("删除成功", List.of());
	}

	/** One row per counterpart, the latest conversation first, with the last letter and the unread count. */
	private Map<String, Object> msgUserList(Map<String, String> p) {
		String uid = p.get("uid");
		if (s.user(uid) == null) return fail("用户不存在");
		Map<String, List<Map<String, String>>> byOther = new LinkedHashMap<>();
		List<Map<String, String>> letters = new ArrayList<>(s.table("letters"));
		for (int i = letters.size() - 1; i >= 0; i--) {
			Map<String, String> l = letters.get(i);
			String other = l.get("fromid").equals(uid) ? l.get("toid") : l.get("toid").equals(uid) ? l.get("fromid") : null;
			if (other != null && !byOther.containsKey(other)) byOther.put(other, dialog(uid, other));
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map.Entry<String, List<Map<String, String>>> e : byOther.entrySet()) {
			List<Map<String, String>> d = e.getValue();
			if (d.isEmpty()) continue;
			Map<String, String> other = s.user(e.getKey());
			int unread = 0;
			for (Map<String, String> l : d) if (l.get("toid").equals(uid) && "0".equals(l.get("read"))) unread++;
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("uid", e.getKey());
			r.put("username", name(other));
			r.put("avatar", val(other, "avatar"));
			r.put("content", d.get(d.size() - 1).get("content"));
			r.put("createtime", d.get(d.size() - 1).get("createtime"));
			r.put("num", String.valueOf(unread));
			rows.add(r);
		}
		return ok("成功", rows);
	}
}
