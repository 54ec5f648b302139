// Replacement server (a stand-in for the app's unavailable back end): the social calls, SNSAPI/<name>.php
// (RequestDataManager.PostData and PostVideoData): groups, members, notifications, follows, search, equipment.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.ReplacementServer.fail;
import static server.ReplacementServer.name;
import static server.ReplacementServer.now;
import static server.ReplacementServer.ok;
import static server.ReplacementServer.page;
import static server.ReplacementServer.val;

class SocialCalls {
	private final ReplacementServer s;
	private final MediaCalls media;

	SocialCalls(ReplacementServer s, MediaCalls media) {
		this.s = s;
		this.media = media;
		String sns = "SNSAPI/";
		s.on(sns + "groupList.php", this::groupList);
		s.on(sns + "group_info.php", this::groupInfo);
		s.on(sns + "creatGroup.php", this::createGroup);
		s.on(sns + "jiaqun.php", this::join);
		s.on(sns + "quitGroup.php", this::quit);
		s.on(sns + "deleteMtag.php", this::deleteGroup);
		s.on(sns + "deleteGroupVideo.php", p -> s.delete("groupvideos", "tagid", p.get("tagid"), "video_id", p.get("mid")) == 0
				? fail("该视频不在群组中") : ok("删除成功", List.of()));
		s.on(sns + "user_group.php", p -> members(p, null));
		s.on(sns + "group_user_manager.php", p -> members(p, "kick"));
		s.on(sns + "group_user_member.php", p -> members(p, "0"));
		s.on(sns + "group_manager.php", p -> members(p, "8"));
		s.on(sns + "groupUsersAction.php", this::membersAction);
		s.on(sns + "myFriendList.php", this::friends);
		s.on(sns + "mtagMsg.php", this::notices);
		s.on(sns + "mtagDelMsg.php", p -> s.delete("notices", "id", p.get("id")) == 0 ? fail("消息不存在") : ok("删除成功", List.of()));
		s.on(sns + "shenhejiaqun.php", this::review);
		s.on(sns + "search.php", this::search);
		s.on(sns + "search_friend.php", this::searchFriend);
		s.on(sns + "search_group.php", this::searchGroup);
		s.on(sns + "search_equipment.php", this::equipment);
		s.on(sns + "add_equipment.php", this::addEquipment);
		s.on(sns + "delete_equipment.php", p -> s.delete("equipment", "id", p.get("id"), "uid", p.get("uid")) == 0
				? fail("装备不存在") : ok("删除成功", List.of()));
		s.on(sns + "HotGroup.php", this::hotGroups);
		s.on(sns + "HotUser.php", this::hotUsers);
		s.on(sns + "guanzhu.php", p -> follow(p, true));
		s.on(sns + "cancelGuanzhu.php", p -> follow(p, false));
		s.on(sns + "myGuanZhuList.php", this::followList);
		s.on(sns + "user_info.php", this::userInfo);
		s.on(sns + "myGroupList.php", p -> groupRows(groupsOf(p.get("uid")), p));
		s.on(sns + "video_group.php", this::videoGroups);
	}

	// ---- groups ----

	private Map<String, String> group(String tagid) {
		return s.one("groups", "id", tagid);
	}

	/** The user's grade in the group: "9" owner, "8" admin, "0" member, "" none. */
	private String grade(String tagid, String uid) {
		return val(s.one("members", "tagid", tagid, "uid", uid), "grade");
	}

	/** Members owner first, then admins, then the rest. */
	private List<Map<String, String>> membersOf(String tagid) {
		List<Map<String, String>> l = s.find("members", "tagid", tagid);
		l.sort(Comparator.comparing((Map<String, String> m) -> -ReplacementServer.num(val(m, "grade"), 0)));
		return l;
	}

	private Map<String, Object> member(Map<String, String> m) {
		Map<String, String> u = s.user(m.get("uid"));
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("uid", m.get("uid"));
		r.put("username", name(u));
		r.put("pic", val(u, "avatar"));
		r.put("grade", m.get("grade"));
		return r;
	}

	/** The group's videos, newest first. */
	private List<Map<String, String>> videosOf(String tagid) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> gv : s.find("groupvideos", "tagid", tagid)) {
			Map<String, String> v = s.one("videos", "id", gv.get("video_id"));
			if (v != null) l.add(0, v);
		}
		return l;
	}

	private int praisesOf(String tagid) {
		int n = 0;
		for (Map<String, String> v : videosOf(tagid)) n += s.count("praises", "video_id", v.get("id"));
		return n;
	}

	/** The groups feed: each group that has videos, newest group first, with its latest video. */
	private Map<String, Object> groupList(Map<String, String> p) {
		List<Map<String, Object>> all = new ArrayList<>();
		for (Map<String, String> g : s.table("groups")) {
			List<Map<String, String>> vs = videosOf(g.get("id"));
			if (vs.isEmpty()) continue;
			Map<String, Object> r = s.video(vs.get(0), p.get("uid"));
			r.put("vdo_id", vs.get(0).get("id"));
			r.put("videoid", vs.get(0).get("id"));
			r.put("videoname", r.get("title"));
			r.put("videopic", r.get("pic"));
			r.put("tagid", g.get("id"));
			r.put("tagname", val(g, "tagname"));
			r.put("pic", val(g, "pic"));
			all.add(0, r);
		}
		return ok("成功", page(all, Map.of("page", p.get("page")), 10));
	}

	private Map<String, Object> groupInfo(Map<String, String> p) {
		Map<String, String> g = group(p.get("tagid"));
		if (g == null) return fail("群组不存在");
		String tagid = g.get("id"), uid = p.get("uid");
		Map<String, Object> info = new LinkedHashMap<>(), q = new LinkedHashMap<>();
		for (String k : new String[] {"tagname", "introduction", "pic"}) info.put(k, val(g, k));
		info.put("tagid", tagid);
		List<Map<String, Object>> users = new ArrayList<>(), videos = new ArrayList<>();
		for (Map<String, String> m : membersOf(tagid)) users.add(member(m));
		for (Map<String, String> v : videosOf(tagid)) {
			Map<String, Object> r = s.video(v, uid);
			r.put("vdo_id", v.get("id"));
			r.put("inserttime", val(s.one("groupvideos", "tagid", tagid, "video_id", v.get("id")), "inserttime"));
			videos.add(r);
		}
		String grade = grade(tagid, uid);
		q.put("groupInfo", List.of(info));
		q.put("groupUser", users);
		q.put("groupVideo", videos);
		q.put("role", grade.isEmpty() ? List.of() : List.of(Map.of("grade", grade)));
		return ok("成功", q);
	}

	/** Group creation (GroupCreatActivity): uid, tagname, introduction, ordertype (csv channel ids), photo (base64 or ""). */
	private Map<String, Object> createGroup(Map<String, String> p) {
		String uid = p.get("uid"), tagname = p.get("tagname").trim();
		if (s.user(uid) == null) return fail("请先登录");
		if (tagname.isEmpty()) return fail("请输入群组名称");
		if (s.one("groups", "tagname", tagname) != null) return fail("该群组名称已存在");
		if (p.get("ordertype").isEmpty()) return fail("请选择频道");
		for (String t : p.get("ordertype").split(",")) if (s.one("tags", "id", t) == null) return fail("频道不存在");
		String pic = s.saveImage(p.get("photo"));
		if (pic == null) return fail("图片格式不正确");
		Map<String, String> g = s.add("groups", "tagname", tagname, "introduction", p.get("introduction").trim(), "pic", pic,
				"owner", uid, "ordertype", p.get("ordertype"), "createtime", now());
		s.add("members", "tagid", g.get("id"), "uid", uid, "grade", "9");
		return ok("创建成功", List.of(Map.of("tagid", g.get("id"), "tagname", tagname, "pic", pic)));
	}

	private void notify(String touid, String actionid, String uid, String actor, String tagid) {
		s.add("notices", "touid", touid, "actionid", actionid, "uid", uid, "senduseruid", actor, "tagid", tagid,
				"createtime", now(), "readstatus", "0");
	}

	/** A join request: it waits for an admin (each owner and admin gets an actionid-1 notice). */
	private Map<String, Object> join(Map<String, String> p) {
		String uid = p.get("userid");
		if (s.user(uid) == null) return fail("请先登录");
		String[] ids = p.get("groupids").split(",");
		for (String tagid : ids) {
			if (group(tagid) == null) return fail("群组不存在");
			if (!grade(tagid, uid).isEmpty()) return fail("您已经是该群组成员");
			if (s.one("requests", "tagid", tagid, "uid", uid, "status", "0") != null) return fail("您已申请加入，请等待审核");
		}
		for (String tagid : ids) {
			s.add("requests", "tagid", tagid, "uid", uid, "status", "0");
			for (Map<String, String> m : membersOf(tagid))
				if (!m.get("grade").equals("0")) notify(m.get("uid"), "1", uid, uid, tagid);
		}
		return ok("申请已提交，请等待管理员审核", List.of());
	}

	private Map<String, Object> quit(Map<String, String> p) {
		String tagid = p.get("tagid"), uid = p.get("uid"), grade = grade(tagid, uid);
		if (grade.isEmpty()) return fail("您不是该群组成员");
		if (grade.equals("9")) return fail("群主不能退出群组");
		s.delete("members", "tagid", tagid, "uid", uid);
		notify(val(group(tagid), "owner"), "3", uid, uid, tagid);
		return ok("已退出群组", List.of());
	}

	private Map<String, Object> deleteGroup(Map<String, String> p) {
		String tagid = p.get("mtagid");
		if (s.delete("groups", "id", tagid) == 0) return fail("群组不存在");
		for (String t : new String[] {"members", "requests", "groupvideos", "notices"}) s.delete(t, "tagid", tagid);
		return ok("群组已解散", List.of());
	}

	/**
	 * Member lists, 20 a page, filtered by keyword. which: null all; "kick" those the acting uid may remove (an owner
	 * everyone else, an admin plain members); "0"/"8" plain members / admins, for an owner or admin only.
	 */
	private Map<String, Object> members(Map<String, String> p, String which) {
		String tagid = p.get("groupid"), actor = grade(tagid, p.get("uid"));
		if (group(tagid) == null) return fail("群组不存在");
		if (which != null && !actor.equals("8") && !actor.equals("9")) return fail("您没有权限");
		List<Map<String, Object>> all = new ArrayList<>();
		for (Map<String, String> m : membersOf(tagid)) {
			String g = m.get("grade");
			boolean in = which == null || which.equals(g) || which.equals("kick") && (actor.equals("9") ? !g.equals("9") : g.equals("0"));
			if (in && name(s.user(m.get("uid"))).contains(p.get("keyword").trim())) all.add(member(m));
		}
		Map<String, Object> q = new LinkedHashMap<>();
		q.put("pages", String.valueOf((all.size() + 19) / 20));
		q.put("rs", page(all, Map.of("page", p.get("page")), 20));
		return ok("成功", q);
	}

	/** type 0 remove, 1 invite (joins as a member), 2 make admin, 3 make plain member; the owner is never changed. */
	private Map<String, Object> membersAction(Map<String, String> p) {
		String tagid = p.get("tagid"), type = p.get("type");
		Map<String, String> g = group(tagid);
		if (g == null) return fail("群组不存在");
		int done = 0;
		for (String uid : p.get("userids").split(",")) {
			Map<String, String> m = s.one("members", "tagid", tagid, "uid", uid.trim());
			String grade = val(m, "grade");
			if (type.equals("0") && (grade.equals("0") || grade.equals("8"))) {
				s.delete("members", "tagid", tagid, "uid", uid.trim());
			} else if (type.equals("1") && m == null && s.user(uid.trim()) != null) {
				s.add("members", "tagid", tagid, "uid", uid.trim(), "grade", "0");
				notify(g.get("owner"), "2", uid.trim(), uid.trim(), tagid);
			} else if (type.equals("2") && grade.equals("0")) {
				m.put("grade", "8");
			} else if (type.equals("3") && grade.equals("8")) {
				m.put("grade", "0");
			} else {
				continue;
			}
			done++;
		}
		return done == 0 ? fail("没有可操作的成员") : ok("操作成功", List.of());
	}

	/** Friends (follow both ways) of uid, less the members of tagid when given. */
	private Map<String, Object> friends(Map<String, String> p) {
		String uid = p.get("uid");
		if (s.user(uid) == null) return fail("请先登录");
		List<Map<String, Object>> all = new ArrayList<>();
		for (Map<String, String> f : s.find("follows", "uid", uid)) {
			String fuid = f.get("beuid");
			Map<String, String> u = s.user(fuid);
			if (u == null || !s.follows(fuid, uid) || !p.get("tagid").isEmpty() && !grade(p.get("tagid"), fuid).isEmpty()) continue;
			if (name(u).contains(p.get("keyword").trim())) all.add(friend(u));
		}
		return ok("成功", page(all, p, 10));
	}

	private static Map<String, Object> friend(Map<String, String> u) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("fuid", u.get("id"));
		r.put("fusername", name(u));
		r.put("username", name(u));
		r.put("pic", val(u, "avatar"));
		return r;
	}

	// ---- notifications ----

	private Map<String, Object> notices(Map<String, String> p) {
		List<Map<String, String>> all = s.find("notices", "touid", p.get("uid"));
		Collections.reverse(all);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> n : page(all, p, 7)) {
			Map<String, String> subject = s.user(n.get("uid")), actor = s.user(n.get("senduseruid"));
			Map<String, Object> r = new LinkedHashMap<>();
			for (String k : new String[] {"id", "actionid", "uid", "senduseruid", "tagid", "createtime", "readstatus"}) r.put(k, val(n, k));
			r.put("nickname", name(subject));
			r.put("userpic", val(subject, "avatar"));
			r.put("sendnickname", name(actor));
			r.put("senduserpic", val(actor, "avatar"));
			r.put("tagname", val(group(n.get("tagid")), "tagname"));
			n.put("readstatus", "1");
			rows.add(r);
		}
		return ok("成功", rows);
	}

	/** Approve (status 1: the applicant joins) or reject (2) a waiting join request. */
	private Map<String, Object> review(Map<String, String> p) {
		String tagid = p.get("tagid"), uid = p.get("uid"), status = p.get("status");
		Map<String, String> req = s.one("requests", "tagid", tagid, "uid", uid, "status", "0");
		if (req == null) return fail("该申请已处理");
		if (!status.equals("1") && !status.equals("2")) return fail("审核状态不正确");
		req.put("status", status);
		String owner = val(group(tagid), "owner");
		if (status.equals("1")) {
			if (grade(tagid, uid).isEmpty()) s.add("members", "tagid", tagid, "uid", uid, "grade", "0");
			for (Map<String, String> n : s.find("notices", "actionid", "1", "tagid", tagid, "uid", uid)) n.put("actionid", "2");
			notify(uid, "5", owner, owner, tagid);
			return ok("已同意加入", List.of());
		}
		s.delete("notices", "actionid", "1", "tagid", tagid, "uid", uid);
		notify(uid, "4", owner, owner, tagid);
		return ok("已拒绝加入", List.of());
	}

	// ---- search ----

	private List<Map<String, Object>> groupsNamed(String keyword, String category) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, String> g : s.table("groups")) {
			if (!val(g, "tagname").contains(keyword)) continue;
			if (!category.isEmpty() && !List.of(val(g, "ordertype").split(",")).contains(category)) continue;
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("tagid", g.get("id"));
			r.put("tagname", val(g, "tagname"));
			r.put("pic", val(g, "pic"));
			out.add(r);
		}
		return out;
	}

	private List<Map<String, Object>> usersNamed(String keyword) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, String> u : s.table("users")) if (val(u, "nickname").contains(keyword)) out.add(friend(u));
		return out;
	}

	private Map<String, Object> search(Map<String, String> p) {
		String keyword = p.get("keyword").trim();
		if (keyword.isEmpty()) return fail("请输入搜索内容");
		List<Map<String, Object>> groups = groupsNamed(keyword, p.get("category")), users = usersNamed(keyword), videos = new ArrayList<>();
		for (Map<String, String> v : media.search(keyword, p.get("category"))) videos.add(media.searchRow(v, p.get("uid")));
		if (groups.isEmpty() && users.isEmpty() && videos.isEmpty()) return ok("没有搜索结果", null);
		Map<String, Object> q = new LinkedHashMap<>();
		q.put("mtag", groups);
		q.put("friend", users);
		q.put("video", Map.of("data", videos));
		return ok("成功", q);
	}

	private Map<String, Object> searchFriend(Map<String, String> p) {
		return ok("成功", searchPage(p, usersNamed(p.get("keyword").trim())));
	}

	private Map<String, Object> searchGroup(Map<String, String> p) {
		Map<String, Object> q = searchPage(p, groupsNamed(p.get("keyword").trim(), ""));
		q.put("res", List.of());
		return ok("成功", q);
	}

	/** {keyword, page, count (all matches), rs (this page, 16 a page)}. */
	private static Map<String, Object> searchPage(Map<String, String> p, List<Map<String, Object>> all) {
		Map<String, Object> q = new LinkedHashMap<>();
		q.put("keyword", p.get("keyword").trim());
		q.put("page", p.get("page"));
		q.put("count", String.valueOf(all.size()));
		q.put("rs", page(all, p, 16));
		return q;
	}

	// ---- equipment ----

	private Map<String, Object> equipment(Map<String, String> p) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> e : s.find("equipment", "uid", p.get("uid"))) {
			if (!p.get("id").isEmpty() && !p.get("id").equals(e.get("id"))) continue;
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("eid", e.get("id"));
			for (String k : new String[] {"uid", "equipmentname", "pic", "url", "ismall", "regdate", "status"}) r.put(k, val(e, k));
			rows.add(r);
		}
		return ok("成功", rows);
	}

	/** equipment_type "0": one made-up item named equipment_name; else csv shop item ids, each added once. */
	private Map<String, Object> addEquipment(Map<String, String> p) {
		String uid = p.get("uid"), type = p.get("equipment_type").trim(), name = p.get("equipment_name").trim();
		if (s.user(uid) == null) return fail("请先登录");
		if (type.equals("0")) {
			if (name.isEmpty()) return fail("请输入装备名称");
			s.add("equipment", "uid", uid, "equipmentname", name, "ismall", "0", "pic", "", "url", "", "regdate", now(), "status", "1");
			return ok("保存成功", List.of());
		}
		int added = 0;
		for (String item : type.split(",")) {
			Map<String, String> it = s.one("shopitems", "id", item.trim());
			if (it == null || s.one("equipment", "uid", uid, "ismall", it.get("id")) != null) continue;
			s.add("equipment", "uid", uid, "equipmentname", val(it, "title"), "ismall", it.get("id"),
					"pic", val(it, "image_default_id"), "url", val(it, "url"), "regdate", now(), "status", "1");
			added++;
		}
		return added == 0 ? fail("没有可添加的装备") : ok("添加成功", List.of());
	}

	// ---- hot lists, follows, a person's page ----

	private Map<String, Object> hotGroups(Map<String, String> p) {
		List<Map<String, String>> gs = new ArrayList<>();
		for (Map<String, String> g : s.table("groups")) if (val(g, "tagname").contains(p.get("keyword").trim())) gs.add(g);
		gs.sort(Comparator.comparing((Map<String, String> g) -> -s.count("members", "tagid", g.get("id")))
				.thenComparing(g -> -videosOf(g.get("id")).size()));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> g : page(gs, p, 16)) {
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("tagid", g.get("id"));
			for (String k : new String[] {"tagname", "introduction", "pic"}) r.put(k, val(g, k));
			List<Map<String, String>> ms = membersOf(g.get("id"));
			r.put("usernum", String.valueOf(ms.size()));
			r.put("videonum", String.valueOf(videosOf(g.get("id")).size()));
			for (int i = 0; i < 3; i++) r.put("userpic" + (i + 1), i < ms.size() ? val(s.user(ms.get(i).get("uid")), "avatar") : "");
			rows.add(r);
		}
		return ok("成功", rows);
	}

	private Map<String, Object> hotUsers(Map<String, String> p) {
		List<Map<String, String>> us = new ArrayList<>();
		for (Map<String, String> u : s.table("users")) if (val(u, "nickname").contains(p.get("keyword").trim())) us.add(u);
		us.sort(Comparator.comparing((Map<String, String> u) -> -s.count("follows", "beuid", u.get("id")))
				.thenComparing(u -> -s.count("videos", "member_id", u.get("id"))));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> u : page(us, p, 16)) {
			List<Map<String, String>> vs = s.find("videos", "member_id", u.get("id"));
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("uid", u.get("id"));
			r.put("nickname", name(u));
			r.put("summary", val(u, "summary"));
			r.put("avatar", val(u, "avatar"));
			r.put("fans", String.valueOf(s.count("follows", "beuid", u.get("id"))));
			r.put("videonum", String.valueOf(vs.size()));
			r.put("videoid", vs.isEmpty() ? "" : vs.get(vs.size() - 1).get("id"));
			r.put("videourl", vs.isEmpty() ? "" : val(vs.get(vs.size() - 1), "pic"));
			rows.add(r);
		}
		return ok("成功", rows);
	}

	/** Follow (once) or unfollow; the followed user gets an actionid 6 or 7 notice. */
	private Map<String, Object> follow(Map<String, String> p, boolean on) {
		String uid = p.get("uid"), beuid = p.get("beuid");
		if (s.user(uid) == null) return fail("请先登录");
		if (s.user(beuid) == null) return fail("用户不存在");
		if (uid.equals(beuid)) return fail("不能关注自己");
		if (on == s.follows(uid, beuid)) return fail(on ? "您已经关注了TA" : "您还没有关注TA");
		if (on) s.add("follows", "uid", uid, "beuid", beuid);
		else s.delete("follows", "uid", uid, "beuid", beuid);
		notify(beuid, on ? "6" : "7", uid, uid, "");
		return ok(on ? "关注成功" : "已取消关注", List.of());
	}

	/** type 0: whom uid follows; 1: who follows uid; newest first, with each one's following and follower counts. */
	private Map<String, Object> followList(Map<String, String> p) {
		boolean fans = p.get("type").equals("1");
		List<Map<String, String>> all = s.find("follows", fans ? "beuid" : "uid", p.get("uid"));
		Collections.reverse(all);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> f : page(all, p, 7)) {
			String other = f.get(fans ? "uid" : "beuid");
			Map<String, String> u = s.user(other);
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("id", other);
			r.put("username", name(u));
			r.put("pic", val(u, "avatar"));
			r.put("uids", String.valueOf(s.count("follows", "uid", other)));
			r.put("beuids", String.valueOf(s.count("follows", "beuid", other)));
			rows.add(r);
		}
		return ok("成功", rows);
	}

	private List<Map<String, String>> groupsOf(String uid) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> m : s.find("members", "uid", uid)) {
			Map<String, String> g = group(m.get("tagid"));
			if (g != null) out.add(g);
		}
		return out;
	}

	private Map<String, Object> groupRows(List<Map<String, String>> groups, Map<String, String> p) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> g : page(groups, p, 8)) {
			String n = String.valueOf(s.count("members", "tagid", g.get("id"))), praises = String.valueOf(praisesOf(g.get("id")));
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("tagid", g.get("id"));
			r.put("tagname", val(g, "tagname"));
			r.put("pic", val(g, "pic"));
			r.put("user_nums", n);
			r.put("usernums", n);
			r.put("groupcount", n);
			r.put("vdo_nums", String.valueOf(videosOf(g.get("id")).size()));
			r.put("praise", praises);
			r.put("praisenums", praises);
			rows.add(r);
		}
		return ok("成功", rows);
	}

	private Map<String, Object> videoGroups(Map<String, String> p) {
		List<Map<String, String>> groups = new ArrayList<>();
		for (Map<String, String> gv : s.find("groupvideos", "video_id", p.get("video_id"))) {
			Map<String, String> g = group(gv.get("tagid"));
			if (g != null) groups.add(g);
		}
		return groupRows(groups, p);
	}

	/** A person's page as loginid sees it, with page "page" of their videos (ten a page). */
	private Map<String, Object> userInfo(Map<String, String> p) {
		String uid = p.get("userid"), viewer = p.get("loginid");
		Map<String, String> u = s.user(uid);
		if (u == null) return fail("用户不存在");
		Map<String, Object> info = new LinkedHashMap<>(), q = new LinkedHashMap<>();
		info.put("username", name(u));
		info.put("pic", val(u, "avatar"));
		info.put("follownums", String.valueOf(s.count("follows", "uid", uid)));
		info.put("followednums", String.valueOf(s.count("follows", "beuid", uid)));
		info.put("usertype", val(u, "usertype").isEmpty() ? "0" : u.get("usertype"));
		info.put("content", val(u, "summary"));
		info.put("followed", s.follows(viewer, uid) ? "1" : "0");
		info.put("friend", s.follows(viewer, uid) && s.follows(uid, viewer) ? "1" : "0");
		List<Map<String, String>> own = s.find("videos", "member_id", uid);
		Collections.reverse(own);
		List<Map<String, Object>> videos = new ArrayList<>(), tags = new ArrayList<>(), gear = new ArrayList<>();
		for (Map<String, String> v : page(own, Map.of("page", p.get("page")), 10)) videos.add(s.video(v, viewer));
		for (Map<String, String> g : groupsOf(uid)) {
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("tagid", g.get("id"));
			r.put("tagname", val(g, "tagname"));
			r.put("grade", grade(g.get("id"), uid));
			r.put("pic", val(g, "pic"));
			tags.add(r);
		}
		for (Map<String, String> e : s.find("equipment", "uid", uid)) gear.add(Map.of("image_default_id", val(e, "pic")));
		q.put("userinfo", List.of(info));
		q.put("video", videos);
		q.put("mtag", tags);
		q.put("equipment", gear);
		return ok("成功", q);
	}
}
