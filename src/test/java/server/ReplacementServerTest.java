/*
 * Plain JUnit tests, with no Android runtime, that drive ReplacementServer over real HTTP the way
 * the app does. Each test starts the server on a free local port and posts form-encoded bodies to
 * it. The helpers parse each reply as a JSON object and read its result, content or querry fields.
 * The tests cover verification codes, praise and favourites, group joins and follows.
 */
package server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The rules the screens rest on, through HTTP as the app posts them to the replacement server. */
public class ReplacementServerTest {
	private ReplacementServer server;
	private int port;

	@Before
	public void setUp() throws IOException {
		// Binding port 0 lets the system pick a free port; the socket is closed so the server can
		// bind that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		server = ReplacementServer.start(port);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Keys and values alternate in kv, so its length must be even, or kv[i + 1] throws. Only
	 * values are URL-encoded, as UTF-8: ("tel", "1 2") gives "tel=1+2".
	 */
	private JsonObject post(String path, String... kv) throws IOException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
		// The path may carry its own query string, as the Api paths do.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// The whole reply body must be one JSON object. getInputStream throws IOException on an
		// HTTP error status.
		return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private static int result(JsonObject o) {
		// A reply without a result field gives null from get, so getAsInt throws a
		// NullPointerException.
		return o.get("result").getAsInt();
	}

	@Test
	public void anAddressMustPassItsCodeBeforeRegisterOrResetTakeIt() throws IOException {
		String pp = "index.php?m=Api&a=", tel = "13911112222";
		post(pp + "sendNum", "tel", tel, "type", "1");
		// Registering before the code is checked is refused with a content message.
		assertEquals("请先验证手机号或邮箱", post(pp + "register", "username", tel, "password", "secret1", "nickname", "n", "photo", "").get("content").getAsString());
		assertEquals(0, result(post(pp + "checkNum", "tel", tel, "number", "x")));
		// codeSentTo gives the code the server sent to that number, so the test can check it
		// without a phone.
		assertEquals(1, result(post(pp + "checkNum", "tel", tel, "number", server.codeSentTo(tel))));
		assertEquals(1, result(post(pp + "register", "username", tel, "password", "secret1", "nickname", "n", "photo", "")));
		assertEquals("密码错误", post(pp + "login", "username", tel, "password", "wrong1").get("content").getAsString());

		// The reset is refused because the last check was used by the register above; a new code
		// is sent with type 2 and checked first.
		assertEquals(0, result(post(pp + "setPassword", "username", tel, "password", "newpass", "oldpassword", "", "type", "0")));
		post(pp + "sendNum", "tel", tel, "type", "2");
		post(pp + "checkNum", "tel", tel, "number", server.codeSentTo(tel));
		assertEquals(1, result(post(pp + "setPassword", "username", tel, "password", "newpass", "oldpassword", "", "type", "0")));
		assertEquals(1, result(post(pp + "login", "username", tel, "password", "newpass")));
	}

	@Test
	public void aPraiseCountsOnceAndAFavouriteListsUntilDeleted() throws IOException {
		// insert returns the stored row, including the id the server gave it.
		String uid = server.insert("users", Map.of("username", "a@b.cn", "password", "secret1")).get("id"), pm = "APPInterface/Api/";
		JsonObject first = post(pm + "AddPraise", "custuserid", uid, "videoid", "1", "type", "2");
		assertEquals("1", first.getAsJsonObject("querry").get("count").getAsString());
		// A second praise of the same video by the same user answers result 0.
		assertEquals(0, result(post(pm + "AddPraise", "custuserid", uid, "videoid", "1", "type", "2")));
		assertEquals("0", post(pm + "CancelPraise", "custuserid", uid, "videoid", "1", "type", "2").getAsJsonObject("querry").get("count").getAsString());

		post(pm + "AddFavorite", "uid", uid, "mid", "2");
		assertEquals("2", post(pm + "MyCollectlist", "custuserid", uid, "page", "1", "count", "7").getAsJsonArray("querry").get(0).getAsJsonObject().get("id").getAsString());
		// The only favourite fits on page 1 of 7, so page 2 is empty.
		assertEquals(0, post(pm + "MyCollectlist", "custuserid", uid, "page", "2", "count", "7").getAsJsonArray("querry").size());
		post(pm + "DelFavorite", "uid", uid, "mid", "2");
		assertEquals(0, post(pm + "MyCollectlist", "custuserid", uid, "page", "1", "count", "7").getAsJsonArray("querry").size());
	}

	@Test
	public void aJoinRequestWaitsForApprovalAndAFollowCountsOnce() throws IOException {
		String owner = server.insert("users", Map.of("nickname", "owner")).get("id"), fan = server.insert("users", Map.of("nickname", "fan")).get("id");
		String tagid = post("SNSAPI/creatGroup.php", "uid", owner, "tagname", "g", "introduction", "", "ordertype", "1", "photo", "")
				.getAsJsonArray("querry").get(0).getAsJsonObject().get("tagid").getAsString();
		post("SNSAPI/jiaqun.php", "groupids", tagid, "userid", fan);
		// The role list stays empty until the join is approved.
		assertEquals(0, post("SNSAPI/group_info.php", "tagid", tagid, "uid", fan).getAsJsonObject("querry").getAsJsonArray("role").size());
		assertEquals(1, result(post("SNSAPI/shenhejiaqun.php", "tagid", tagid, "uid", fan, "status", "1")));
		// The approved member's grade is "0".
		assertEquals("0", post("SNSAPI/group_info.php", "tagid", tagid, "uid", fan).getAsJsonObject("querry").getAsJsonArray("role")
				.get(0).getAsJsonObject().get("grade").getAsString());

		post("SNSAPI/guanzhu.php", "uid", fan, "beuid", owner);
		// Following the same user twice answers result 0 the second time.
		assertEquals(0, result(post("SNSAPI/guanzhu.php", "uid", fan, "beuid", owner)));
		// With type 1 the owner's list holds the fan, so that type lists who follows the uid.
		assertEquals(1, post("SNSAPI/myGuanZhuList.php", "uid", owner, "type", "1", "page", "1", "count", "7").getAsJsonArray("querry").size());
		post("SNSAPI/cancelGuanzhu.php", "uid", fan, "beuid", owner);
		assertEquals(0, post("SNSAPI/myGuanZhuList.php", "uid", owner, "type", "1", "page", "1", "count", "7").getAsJsonArray("querry").size());
	}
}
