// Replacement server: a stand-in for the app's back end, which can't be had. It answers every path the app
// calls on one origin (the port of Constants.SERVER_URL) from its own in-memory data, seeded from seed.json.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.common.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Tables (rows of String columns; "id" is assigned on insert when absent). (seed) = rows come from seed.json.
 *  users       id, username, password, nickname, truename, sex ("0"/"1"), dateofbirth, summary, mobile, email,
 *              avatar (URL), province, city, growth, money, status, usertype, regdate, lastlogintime,
 *              qqid, wbid, wxid (third-party openids), classid (csv tag ids)                       (seed: uploaders)
 *  codes       id, address (mobile or e-mail), code, verified ("0" sent, "1" checked, "2" used), time (ms)
 *  images      id, data (base64 of an uploaded picture, served at img/up<id>.jpg)
 *  growth      id, uid, gid, points, day
 *  letters     id, fromid, toid, content, createtime, read ("0"/"1"), fromdel, todel ("1" = hidden for that side)
 *  tags        id, name, ename, pic                                                                 (seed)
 *  videos      id, member_id, title, description, pic (cover), cq, gq, bq, lc (stream URLs), hit, create_time
 *              (epoch s), category_id, is_free, view_price, download_price, duration, items (csv shop item ids)
 *                                                                                                   (seed)
 *  finds       id, issue (0 latest, 1, 2 … older), times (issue label), type ("1" video, "2" link), video_id,
 *              title, pic, link                                                                     (seed)
 *  praises     id, uid, video_id
 *  favorites   id, uid, video_id
 *  comments    id, video_id, uid, content, createtime
 *  watchtimes  id, uid, video_id, seconds
 *  feedhidden  id, uid, video_id (feed entries a user deleted)
 *  follows     id, uid, beuid (uid follows beuid)
 *  groups      id, tagname, introduction, pic, owner, ordertype (tag id), createtime               (seed)
 *  members     id, tagid, uid, grade ("0" member, "8" admin, "9" owner)                             (seed)
 *  requests    id, tagid, uid, status ("0" waiting, "1" approved, "2" rejected)
 *  groupvideos id, tagid, video_id, inserttime                                                      (seed)
 *  notices     id, touid, actionid (1-7), uid (subject), senduseruid (actor), tagid, createtime, readstatus
 *  shopcats    id, parent_id, level, cat_name                                                       (seed)
 *  shopitems   id, cat_id, title, image_default_id, url                                             (seed)
 *  equipment   id, uid, equipmentname, ismall (shop item id or "0"), pic, url, regdate, status
 *  reasons     id, name, createtime                                                                 (seed)
 *  reports     id, custuserid, type, videoid, itemid, content, createtime
 *  opinions    id, content, contact, createtime
 *  versions    id, versioncde, versionname, type, url                                               (seed)
 *  listimages  id (the images net.tsz.afinal.MainActivity lists, served at imageLoad/load_image_buff/<id>/…)  (seed)
 */
public class ReplacementServer {
	/** One endpoint: the request's parameters (absent ones read "") in, the envelope out. */
	interface Call {
		Map<String, Object> answer(Map<String, String> p);
	}

	static final Logger LOG = Logger.getLogger("server");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Type ROWS = new TypeToken<List<Map<String, String>>>() {}.getType();

	final String base;
	private final HttpServer http;
	private final Map<String, Call> routes = new HashMap<>();
	private final Map<String, List<Map<String, String>>> tables = new HashMap<>();

	private ReplacementServer(int port) throws IOException {
		base = "http://127.0.0.1:" + port + "/";
		new AccountCalls(this);
		new SocialCalls(this, new MediaCalls(this));
		seed();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::exchange);
	}

	public static ReplacementServer start(int port) throws IOException {
		ReplacementServer s = new ReplacementServer(port);
		s.http.start();
		LOG.info("replacement server on " + s.base);
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start(URI.create(Constants.SERVER_URL).getPort());
	}

	/** The last code made for a mobile or e-mail, or null. */
	public synchronized String codeSentTo(String address) {
		List<Map<String, String>> l = find("codes", "address", address);
		return l.isEmpty() ? null : l.get(l.size() - 1).get("code");
	}

	public synchronized List<Map<String, String>> rows(String table) {
		List<Map<String, String>> copy = new ArrayList<>();
		for (Map<String, String> r : table(table)) copy.add(new LinkedHashMap<>(r));
		return copy;
	}

	public synchronized Map<String, String> insert(String table, Map<String, String> row) {
		Map<String, String> r = new LinkedHashMap<>(row);
		if (r.get("id") == null) {
			long max = 0;
			for (Map<String, String> o : table(table)) max = Math.max(max, Long.parseLong(o.get("id")));
			r.put("id", String.valueOf(max + 1));
		}
		table(table).add(r);
		return r;
	}

	// ---- the store, for the calls (they run one at a time under this object's lock) ----

	List<Map<String, String>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** Rows whose columns equal the given column/value pairs, in insertion order. */
	List<Map<String, String>> find(String table, String... colVals) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : table(table)) if (matches(r, colVals)) out.add(r);
		return out;
	}

	Map<String, String> one(String table, String... colVals) {
		for (Map<String, String> r : table(table)) if (matches(r, colVals)) return r;
		return null;
	}

	int count(String table, String... colVals) {
		return find(table, colVals).size();
	}

	int delete(String table, String... colVals) {
		return remove(table, r -> matches(r, colVals));
	}

	int remove(String table, Predicate<Map<String, String>> which) {
		int n = table(table).size();
		table(table).removeIf(which);
		return n - table(table).size();
	}

	Map<String, String> add(String table, String... colVals) {
		Map<String, String> r = new LinkedHashMap<>();
		for (int i = 0; i < colVals.length; i += 2) r.put(colVals[i], colVals[i + 1]);
		return insert(table, r);
	}

	private static boolean matches(Map<String, String> r, String[] colVals) {
		for (int i = 0; i < colVals.length; i += 2) if (!colVals[i + 1].equals(r.get(colVals[i]))) return false;
		return true;
	}

	void on(String route, Call call) {
		routes.put(route, call);
	}

	// ---- shared views of the data ----

	static String val(Map<String, String> r, String col) {
		String v = r == null ? null : r.get(col);
		return v == null ? "" : v;
	}

	Map<String, String> user(String uid) {
		return one("users", "id", uid);
	}

	static String name(Map<String, String> u) {
		return val(u, "nickname").isEmpty() ? val(u, "username") : val(u, "nickname");
	}

	boolean follows(String uid, String beuid) {
		return one("follows", "uid", uid, "beuid", beuid) != null;
	}

	/** A video as the list beans read it: pic/url = cover, userpic = uploader avatar, counts and the viewer's state. */
	Map<String, Object> video(Map<String, String> v, String viewer) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (String k : new String[] {"id", "member_id", "title", "description", "cq", "gq", "bq", "lc", "hit",
				"create_time", "category_id", "is_free", "view_price", "download_price", "duration"}) r.put(k, val(v, k));
		for (String k : new String[] {"hit", "create_time"}) if (val(v, k).isEmpty()) r.put(k, "0");
		String id = val(v, "id"), comments = String.valueOf(count("comments", "video_id", id));
		Map<String, String> u = user(val(v, "member_id"));
		Map<String, String> w = one("watchtimes", "uid", viewer, "video_id", id);
		r.put("summary", val(v, "description"));
		r.put("ischarge", "1".equals(val(v, "is_free")) ? "0" : "1");
		r.put("pic", val(v, "pic"));
		r.put("url", val(v, "pic"));
		r.put("user_id", val(v, "member_id"));
		r.put("username", name(u));
		r.put("nickname", name(u));
		r.put("userpic", val(u, "avatar"));
		r.put("praisenums", String.valueOf(count("praises", "video_id", id)));
		r.put("commentnums", comments);
		r.put("commnetnums", comments);
		r.put("ispraise", one("praises", "uid", viewer, "video_id", id) != null ? "1" : "0");
		r.put("lasttime", w == null ? "0" : w.get("seconds"));
		return r;
	}

	// ---- envelope and paging ----

	static Map<String, Object> ok(String content, Object querry) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("result", 1);
		m.put("content", content);
		m.put("querry", querry);
		return m;
	}

	/** A refusal: result 0, the message the screen shows, no querry (typed beans accept it absent). */
	static Map<String, Object> fail(String content) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("result", 0);
		m.put("content", content);
		return m;
	}

	/** Page "page" (1-based) of "count" rows (or size when no count is sent); past the end is empty. */
	static <T> List<T> page(List<T> all, Map<String, String> p, int size) {
		int n = num(p.get("count"), size), page = Math.max(1, num(p.get("page"), 1));
		if (n <= 0) n = size;
		int from = Math.min(all.size(), (page - 1) * n);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + n)));
	}

	static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String epoch() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** Stores a base64 picture (bare or a data: URI) and returns its URL here, "" for none, null if it isn't base64. */
	String saveImage(String photo) {
		if (photo.isEmpty()) return "";
		String data = photo.startsWith("data:") ? photo.substring(photo.indexOf(',') + 1) : photo;
		try {
			byte[] bytes = Base64.getMimeDecoder().decode(data);
			if (bytes.length == 0) return null;
			return base + "img/up" + add("images", "data", Base64.getEncoder().encodeToString(bytes)).get("id") + ".jpg";
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	// ---- HTTP ----

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			if (path.startsWith("img/") || path.startsWith("imageLoad/") || path.startsWith("media/")) {
				file(ex, path);
				return;
			}
			Map<String, String> p = new HashMap<String, String>() {
				@Override
				public String get(Object k) {
					String v = super.get(k);
					return v == null ? "" : v;
				}
			};
			form(ex.getRequestURI().getRawQuery(), p);
			form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			String route = path.equals("index.php") ? "index.php?m=" + p.get("m") + "&a=" + p.get("a") : path;
			Call call = routes.get(route);
			if (call == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			Map<String, Object> answer;
			synchronized (this) {
				answer = call.answer(p);
			}
			send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			LOG.log(Level.WARNING, "failed: " + ex.getRequestURI(), e);
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) continue;
			into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/**
	 * img/up<id>.jpg: an uploaded picture; imageLoad/load_image_buff/<id>/… (the image list's host): the stored list
	 * image of that id (listimages), else 404; other img/ names and those: a small solid PNG coloured by the name;
	 * media/: a short file.
	 */
	private void file(HttpExchange ex, String path) throws IOException {
		byte[] body;
		String type;
		Map<String, String> img;
		if (path.startsWith("img/up")) {
			synchronized (this) {
				img = one("images", "id", path.replaceAll("\\D", ""));
			}
			if (img == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			body = Base64.getDecoder().decode(img.get("data"));
			type = body.length > 1 && body[1] == 'P' ? "image/png" : "image/jpeg";
		} else if (!path.startsWith("media/")) {
			if (path.startsWith("imageLoad/")) {
				synchronized (this) {
					img = one("listimages", "id", path.split("/")[2]);
				}
				if (img == null) {
					ex.sendResponseHeaders(404, -1);
					return;
				}
			}
			BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
			for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) im.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(im, "png", out);
			body = out.toByteArray();
			type = "image/png";
		} else {
			body = ("replacement server media file " + path + "\n").getBytes(StandardCharsets.UTF_8);
			type = path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".apk") ? "application/vnd.android.package-archive"
					: path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
		}
		send(ex, 200, type, body);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	/** Loads seed.json (beside this class, or stubs/server/seed.json from the project root); img/ and media/ paths point here. */
	private void seed() throws IOException {
		InputStream in = ReplacementServer.class.getResourceAsStream("seed.json");
		if (in == null) in = Files.newInputStream(Paths.get("stubs/server/seed.json"));
		JsonObject seed;
		try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			seed = JsonParser.parseReader(r).getAsJsonObject();
		}
		for (Map.Entry<String, JsonElement> t : seed.entrySet()) {
			if (!t.getValue().isJsonArray()) continue;
			for (Map<String, String> row : GSON.<List<Map<String, String>>>fromJson(t.getValue(), ROWS)) {
				row.replaceAll((k, v) -> v.startsWith("img/") || v.startsWith("media/") ? base + v : v);
				insert(t.getKey(), row);
			}
		}
	}
}
