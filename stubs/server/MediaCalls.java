// Replacement server (a stand-in for the app's unavailable back end): the media calls, APPInterface/Api/<Action>
// (RequestDataManager.PostMedia; Gettags is also reached through PostData).
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.ReplacementServer.fail;
import static server.ReplacementServer.name;
import static server.ReplacementServer.now;
import static server.ReplacementServer.ok;
import static server.ReplacementServer.page;
import static server.ReplacementServer.val;

/**
 * Handles the video, praise, favourite, comment, feed, report, version and shop-category actions
 * that it registers on the shared ReplacementServer. Each handler reads the string parameter map,
 * queries or changes the server's tables through one, find, add, delete and count, and answers
 * with ok or fail. Video rows come from the server's video method and are then renamed or extended
 * for each screen, such as pic being set to the uploader's userpic. Video, favourite and comment
 * lists run newest first by reversing table order, and several are cut into pages with the
 * server's page helper. Deleting a video also deletes its rows in six dependent tables.
 */
class MediaCalls {
	private final ReplacementServer s;

	MediaCalls(ReplacementServer s) {
		this.s = s;
		String pm = "APPInterface/Api/";
		s.on(pm + "TuiJianVideo", this::recommended);
		s.on(pm + "FindVideos", this::findVideos);
		s.on(pm + "Videoinfo", this::videoInfo);
		s.on(pm + "AddPraise", p -> praise(p, true));
		s.on(pm + "CancelPraise", p -> praise(p, false));
		s.on(pm + "AjaxVideoUser", this::counters);
		s.on(pm + "AddFavorite", p -> favorite(p, true));
		s.on(pm + "DelFavorite", p -> favorite(p, false));
		s.on(pm + "MyCollectlist", this::collectList);
		s.on(pm + "AddVideoLiveTime", this::watchTime);
		s.on(pm + "Vcommentlist", this::comments);
		s.on(pm + "Addvcomment", this::addComment);
		s.on(pm + "SearchVideo", this::searchVideo);
		s.on(pm + "UserVideo", this::userVideo);
		s.on(pm + "DelMyVideo", this::deleteVideo);
		s.on(pm + "XGVideo", this::relatedVideos);
		s.on(pm + "PhoneDongTai", this::feed);
		s.on(pm + "DelPhoneDongTai", this::hideFeedEntry);
		s.on(pm + "Gettags", p -> ok("成功", project(s.table("tags"), "id", "name", "ename", "pic")));
		s.on(pm + "Getreport", p -> ok("成功", project(s.table("reasons"), "id", "name", "createtime")));
		s.on(pm + "Addreport", this::report);
		s.on(pm + "Addopinion", this::opinion);
		s.on(pm + "update_version", this::version);
		s.on(pm + "ShopCats", p -> ok("成功", categories("0", 1)));
		s.on(pm + "CatShops", this::catShops);
	}

	static List<Map<String, Object>> project(List<Map<String, String>> rows, String... cols) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, String> r : rows) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (String c : cols) m.put(c, val(r, c));
			out.add(m);
		}
		return out;
	}

	/** Videos newest first (highest id first). */
	private List<Map<String, String>> videos() {
		List<Map<String, String>> l = new ArrayList<>(s.table("videos"));
		Collections.reverse(l);
		return l;
	}

	/** A list row whose pic is the uploader's avatar and praise the count (Home, XGVideo, search rows). */
	private Map<String, Object> avatarRow(Map<String, String> v, String viewer) {
		Map<String, Object> r = s.video(v, viewer);
		r.put("pic", r.get("userpic"));
		r.put("praise", r.get("praisenums"));
		return r;
	}

	private Map<String, Object> recommended(Map<String, String> p) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> v : videos()) {
			if (!p.get("category_id").isEmpty() && !p.get("category_id").equals(v.get("category_id"))) continue;
			Map<String, Object> r = avatarRow(v, p.get("uid"));
			Map<String, String> gv = s.one("groupvideos", "video_id", v.get("id"));
			r.put("groupname", gv == null ? "" : val(s.one("groups", "id", gv.get("tagid")), "tagname"));
			rows.add(r);
		}
		return ok("成功", rows);
	}

	/** Issue type 0 is the latest, -1 the one before, …; past the oldest the list is empty. */
	private Map<String, Object> findVideos(Map<String, String> p) {
		String issue = String.valueOf(-ReplacementServer.num(p.get("type"), 0));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> f : s.find("finds", "issue", issue)) {
			Map<String, String> v = s.one("videos", "id", val(f, "video_id"));
			Map<String, Object> r;
			if ("2".equals(f.get("type")) || v == null) {
				r = new LinkedHashMap<>();
				for (String k : new String[] {"id", "title", "pic"}) r.put(k, val(f, k));
				r.put("userpic", val(f, "link"));
				for (String k : new String[] {"praisenums", "commentnums", "ispraise"}) r.put(k, "0");
			} else {
				r = s.video(v, p.get("uid"));
			}
			r.put("type", val(f, "type"));
			r.put("times", val(f, "times"));
			rows.add(r);
		}
		return ok("成功", rows);
	}

	private Map<String, Object> videoInfo(Map<String, String> p) {
		Map<String, String> v = s.one("videos", "id", p.get("mid"));
		if (v == null) return fail("视频不存在");
		String uid = p.get("uid"), id = v.get("id");
		v.put("hit", String.valueOf(ReplacementServer.num(val(v, "hit"), 0) + 1));
		Map<String, Object> r = s.video(v, uid);
		Map<String, String> tag = s.one("tags", "id", val(v, "category_id"));
		r.put("category_name", val(tag, "name"));
		r.put("praise", r.get("ispraise"));
		r.put("collect", s.one("favorites", "uid", uid, "video_id", id) != null ? "1" : "0");
		r.put("follow", s.follows(uid, v.get("member_id")) ? "1" : "0");
		r.put("relation", s.follows(uid, v.get("member_id")) ? s.follows(v.get("member_id"), uid) ? "2" : "1" : "0");
		// Purchases (kind "view" or "download") are recorded by the payment service, which no call here stands for.
		r.put("payView", s.one("purchases", "uid", uid, "video_id", id, "kind", "view") != null ? "1" : "0");
		r.put("payDownload", s.one("purchases", "uid", uid, "video_id", id, "kind", "download") != null ? "1" : "0");
		r.put("is_pay", r.get("payView"));
		List<Map<String, Object>> groups = new ArrayList<>();
		for (Map<String, String> gv : s.find("groupvideos", "video_id", id)) {
			Map<String, String> g = s.one("groups", "id", gv.get("tagid"));
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("tagid", val(g, "id"));
			m.put("tagname", val(g, "tagname"));
			m.put("pic", val(g, "pic"));
			m.put("usernums", String.valueOf(s.count("members", "tagid", val(g, "id"))));
			m.put("vdo_id", id);
			groups.add(m);
		}
		r.put("group", groups);
		r.put("groupcount", String.valueOf(groups.size()));
		List<Map<String, Object>> eimgs = new ArrayList<>(), etitle = new ArrayList<>();
		for (String item : val(v, "items").split(",")) {
			Map<String, String> it = s.one("shopitems", "id", item);
			if (it == null) continue;
			Map<String, Object> e = new LinkedHashMap<>();
			e.put("item_id", item);
			e.put("title", val(it, "title"));
			e.put("image_default_id", val(it, "image_default_id"));
			e.put("url", val(it, "url"));
			eimgs.add(e);
			Map<String, Object> t = new LinkedHashMap<>();
			t.put("id", item);
			t.put("equipment_id", item);
			t.put("media_id", id);
			t.put("name", val(it, "title"));
			etitle.add(t);
		}
		r.put("eimgs", eimgs);
		r.put("etitle", etitle);
		return ok("成功", List.of(r));
	}

	/** One praise per user and video; the answer carries the new count for the row that was tapped. */
	private Map<String, Object> praise(Map<String, String> p, boolean add) {
		String uid = p.get("custuserid"), vid = p.get("videoid");
		if (s.user(uid) == null) return fail("请先登录");
		if (s.one("videos", "id", vid) == null) return fail("视频不存在");
		boolean has = s.one("praises", "uid", uid, "video_id", vid) != null;
		if (add && has) return fail("您已经赞过了");
		if (!add && !has) return fail("您还没有赞过");
		if (add) s.add("praises", "uid", uid, "video_id", vid);
		else s.delete("praises", "uid", uid, "video_id", vid);
		Map<String, Object> q = new LinkedHashMap<>();
		q.put("msg", "操作成功");
		q.put("count", String.valueOf(s.count("praises", "video_id", vid)));
		q.put("atype", add ? "1" : "0");
		q.put("mid", vid);
		return ok("操作成功", q);
	}

	private Map<String, Object> counters(Map<String, String> p) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (String id : p.get("id").split(",")) {
			Map<String, String> v = s.one("videos", "id", id.trim());
			if (v == null) continue;
			Map<String, Object> r = s.video(v, p.get("uid")), m = new LinkedHashMap<>();
			for (String k : new String[] {"id", "member_id", "hit", "commentnums", "praisenums", "ispraise"}) m.put(k, r.get(k));
			rows.add(m);
		}
		return ok("成功", rows);
	}

	private Map<String, Object> favorite(Map<String, String> p, boolean add) {
		String uid = p.get("uid"), vid = p.get("mid");
		if (s.user(uid) == null) return fail("请先登录");
		boolean has = s.one("favorites", "uid", uid, "video_id", vid) != null;
		if (add) {
			if (s.one("videos", "id", vid) == null) return fail("视频不存在");
			if (has) return fail("您已经收藏过了");
			s.add("favorites", "uid", uid, "video_id", vid);
			return ok("收藏成功", List.of());
		}
		if (!has) return fail("您还没有收藏");
		s.delete("favorites", "uid", uid, "video_id", vid);
		return ok("已取消收藏", List.of());
	}

	private Map<String, Object> collectList(Map<String, String> p) {
		String uid = p.get("custuserid");
		List<Map<String, String>> favs = s.find("favorites", "uid", uid);
		Collections.reverse(favs);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> f : page(favs, p, 7)) {
			Map<String, String> v = s.one("videos", "id", f.get("video_id"));
			if (v == null) continue;
			Map<String, Object> r = s.video(v, uid);
			r.put("videopic", r.get("pic"));
			r.put("pic", r.get("userpic"));
			r.put("user_pic", r.get("userpic"));
			r.put("uid", r.get("member_id"));
			rows.add(r);
		}
		return ok("成功", rows);
	}

	private Map<String, Object> watchTime(Map<String, String> p) {
		String uid = p.get("custuserid"), vid = p.get("videoid");
		int sec = ReplacementServer.num(p.get("time"), -1);
		if (s.user(uid) == null || s.one("videos", "id", vid) == null || sec < 0) return fail("记录观看时间失败");
		Map<String, String> w = s.one("watchtimes", "uid", uid, "video_id", vid);
		if (w == null) s.add("watchtimes", "uid", uid, "video_id", vid, "seconds", String.valueOf(sec));
		else w.put("seconds", String.valueOf(sec));
		return ok("成功", List.of());
	}

	/** Comments newest first, ten a page; every row carries the video's total. */
	private Map<String, Object> comments(Map<String, String> p) {
		List<Map<String, String>> all = s.find("comments", "video_id", p.get("videoid"));
		Collections.reverse(all);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> c : page(all, Map.of("page", p.get("page")), 10)) {
			Map<String, String> u = s.user(c.get("uid"));
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("id", c.get("id"));
			r.put("uid", c.get("uid"));
			r.put("nickname", name(u));
			r.put("photo", val(u, "avatar"));
			r.put("content", c.get("content"));
			r.put("createtime", c.get("createtime"));
			r.put("count", String.valueOf(all.size()));
			rows.add(r);
		}
		return ok("成功", rows);
	}

	private Map<String, Object> addComment(Map<String, String> p) {
		if (s.user(p.get("custuserid")) == null) return fail("请先登录");
		if (s.one("videos", "id", p.get("videoid")) == null) return fail("视频不存在");
		if (p.get("content").trim().isEmpty()) return fail("评论内容不能为空");
		s.add("comments", "video_id", p.get("videoid"), "uid", p.get("custuserid"), "content", p.get("content").trim(), "createtime", now());
		return ok("评论成功", List.of());
	}

	/** Videos whose title or description holds the keyword (and of the channel, when one is given), newest first. */
	List<Map<String, String>> search(String keyword, String category) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> v : videos())
			if ((val(v, "title").contains(keyword) || val(v, "description").contains(keyword))
					&& (category.isEmpty() || category.equals(v.get("category_id")))) out.add(v);
		return out;
	}

	private Map<String, Object> searchVideo(Map<String, String> p) {
		List<Map<String, String>> all = search(p.get("keyword").trim(), "");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> v : page(all, Map.of("page", p.get("page")), 10)) rows.add(searchRow(v, p.get("uid")));
		Map<String, Object> q = new LinkedHashMap<>();
		q.put("data", rows);
		q.put("count", String.valueOf(all.size()));
		return ok("成功", q);
	}

	Map<String, Object> searchRow(Map<String, String> v, String viewer) {
		Map<String, Object> r = s.video(v, viewer);
		r.put("praise", r.get("praisenums"));
		return r;
	}

	private Map<String, Object> userVideo(Map<String, String> p) {
		if (p.containsKey("video_id")) return groupsForVideo(p.get("video_id"));
		List<Map<String, String>> own = s.find("videos", "member_id", p.get("uid"));
		Collections.reverse(own);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> v : page(own, p, 7))
			rows.add(s.video(v, p.get("uid")));
		return ok("成功", rows);
	}

	/** The group picker's form (MyEditVideoGroup): the groups the video's uploader belongs to. */
	private Map<String, Object> groupsForVideo(String videoId) {
		Map<String, String> v = s.one("videos", "id", videoId);
		if (v == null) return fail("视频不存在");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> m : s.find("members", "uid", v.get("member_id"))) {
			Map<String, String> g = s.one("groups", "id", m.get("tagid"));
			if (g == null) continue;
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("tagid", g.get("id"));
			r.put("pic", val(g, "pic"));
			r.put("tagname", val(g, "tagname"));
			r.put("user_nums", String.valueOf(s.count("members", "tagid", g.get("id"))));
			r.put("vdo_nums", String.valueOf(s.count("groupvideos", "tagid", g.get("id"))));
			rows.add(r);
		}
		return ok("成功", rows);
	}

	private Map<String, Object> deleteVideo(Map<String, String> p) {
		String id = p.get("mid");
		if (s.delete("videos", "id", id) == 0) return fail("视频不存在");
		for (String t : new String[] {"praises", "favorites", "comments", "watchtimes", "groupvideos", "feedhidden"})
			s.delete(t, "video_id", id);
		return ok("删除成功", List.of());
	}

	private Map<String, Object> relatedVideos(Map<String, String> p) {
		List<Map<String, String>> all = new ArrayList<>();
		for (Map<String, String> v : videos())
			if (List.of(val(v, "items").split(",")).contains(p.get("equipmentid"))) all.add(v);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> v : page(all, p, 7)) {
			Map<String, Object> r = avatarRow(v, p.get("uid"));
			r.put("url", v.get("pic"));
			rows.add(r);
		}
		return ok("成功", rows);
	}

	/** The feed: uploads of the user and of those the user follows, newest first, less entries the user deleted. */
	private Map<String, Object> feed(Map<String, String> p) {
		String uid = p.get("uid");
		if (s.user(uid) == null) return fail("请先登录");
		List<Map<String, String>> all = new ArrayList<>();
		for (Map<String, String> v : videos()) {
			String owner = val(v, "member_id");
			if ((owner.equals(uid) || s.follows(uid, owner)) && s.one("feedhidden", "uid", uid, "video_id", v.get("id")) == null)
				all.add(v);
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, String> v : page(all, Map.of("page", p.get("page")), 10)) {
			Map<String, Object> r = s.video(v, uid);
			r.put("user_pic", r.get("userpic"));
			rows.add(r);
		}
		return ok("成功", rows);
	}

	private Map<String, Object> hideFeedEntry(Map<String, String> p) {
		if (s.user(p.get("uid")) == null || s.one("videos", "id", p.get("mid")) == null) return fail("动态不存在");
		if (s.one("feedhidden", "uid", p.get("uid"), "video_id", p.get("mid")) == null)
			s.add("feedhidden", "uid", p.get("uid"), "video_id", p.get("mid"));
		return ok("删除成功", List.of());
	}

	private Map<String, Object> report(Map<String, String> p) {
		if (!p.get("type").equals("4") && !p.get("type").equals("6")) return fail("举报类型不正确");
		if (p.get("videoid").isEmpty()) return fail("举报对象不存在");
		if (p.get("itemid").isEmpty() && p.get("content").trim().isEmpty()) return fail("请选择举报原因");
		s.add("reports", "custuserid", p.get("custuserid"), "type", p.get("type"), "videoid", p.get("videoid"),
				"itemid", p.get("itemid"), "content", p.get("content").trim(), "createtime", now());
		return ok("举报成功，我们会尽快处理", List.of());
	}

	private Map<String, Object> opinion(Map<String, String> p) {
		if (p.get("content").trim().isEmpty()) return fail("请输入反馈内容");
		s.add("opinions", "content", p.get("content").trim(), "contact", p.get("contact").trim(), "createtime", now());
		return ok("感谢您的反馈", List.of());
	}

	/** The newest build of the asked type, highest version code first. */
	private Map<String, Object> version(Map<String, String> p) {
		List<Map<String, String>> l = s.find("versions", "type", p.get("type").isEmpty() ? "1" : p.get("type"));
		l.sort((a, b) -> Integer.compare(ReplacementServer.num(val(b, "versioncde"), 0), ReplacementServer.num(val(a, "versioncde"), 0)));
		return l.isEmpty() ? fail("没有版本信息") : ok("成功", project(l.subList(0, 1), "id", "versioncde", "versionname", "url"));
	}

	/** The category tree below parent: lv2 and lv3 lists are always there. */
	private List<Map<String, Object>> categories(String parent, int level) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, String> c : s.find("shopcats", "parent_id", parent)) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("cat_id", c.get("id"));
			m.put("parent_id", parent);
			m.put("level", val(c, "level"));
			m.put("cat_name", val(c, "cat_name"));
			if (level < 3) m.put(level == 1 ? "lv2" : "lv3", categories(c.get("id"), level + 1));
			out.add(m);
		}
		return out;
	}

	private Map<String, Object> catShops(Map<String, String> p) {
		List<Map<String, String>> all = s.find("shopitems", "cat_id", p.get("catid"));
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, String> it : page(all, p, 10)) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("item_id", it.get("id"));
			m.put("title", val(it, "title"));
			m.put("image_default_id", val(it, "image_default_id"));
			m.put("url", val(it, "url"));
			list.add(m);
		}
		Map<String, Object> q = new LinkedHashMap<>();
		q.put("total_found", String.valueOf(all.size()));
		q.put("list", list);
		return ok("成功", q);
	}
}
