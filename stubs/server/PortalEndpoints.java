package server;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The public backends: the news portal (/portal/biz/xuanchuan), the consult site (/nywIntf), the
 * push registration service (/jpush) and the update server (/go).
 */
public class PortalEndpoints implements BackendServer.Endpoints {

	static final String NEWS = "/portal/biz/xuanchuan/";

	@Override
	public void register(BackendServer s) {
		s.route("GET", NEWS + "getNormalTopic", c -> news(c, false));
		s.route("GET", NEWS + "getHotTopic", c -> news(c, true));
		s.route("GET", NEWS + "page/*", this::newsPage);
		s.route("POST", "/nywIntf/nyw/forpagelist", this::consultPage);
		s.route("GET", "/nywIntf/intf/result_details.jsp", this::consultDetail);
		s.route("POST", "/jpush/public/regist/regist", this::registerDevice);
		s.route("GET", "/go/jmt/update_android.xml", this::updateXml);
		s.route("GET", "/go/jmt/jmt.apk", c -> {
			java.io.File apk = new java.io.File(c.store().seedDir, "files/jmt.apk");
			if (apk.isFile()) {
				c.send(200, "application/vnd.android.package-archive", java.nio.file.Files.readAllBytes(apk.toPath()));
			} else {
				c.reply(404, new JSONObject().put("error", "no apk published"));
			}
		});
	}

	static JSONArray page(List<JSONObject> rows, int page, int size) {
		JSONArray out = new JSONArray();
		int from = (Math.max(page, 1) - 1) * size;
		for (int i = from; i < rows.size() && i < from + size; i++) {
			out.put(rows.get(i));
		}
		return out;
	}

	/** {result_set: [...]}: the city's news, newest first, hot ones only for getHotTopic. */
	void news(Call c, boolean hot) throws Exception {
		JSONArray all = c.store().table("news");
		List<JSONObject> rows = new java.util.ArrayList<JSONObject>();
		String city = c.param("cityid", "");
		for (int i = 0; i < all.length(); i++) {
			JSONObject n = all.getJSONObject(i);
			boolean cityMatches = city.isEmpty() || n.optString("cityid").isEmpty() || city.equals(n.optString("cityid"));
			if (cityMatches && (!hot || n.optBoolean("hot"))) {
				rows.add(n);
			}
		}
		rows.sort((a, b) -> b.optString("pub_time").compareTo(a.optString("pub_time")));
		JSONArray out = new JSONArray();
		JSONArray paged = page(rows, Integer.parseInt(c.param("page", "1")), Integer.parseInt(c.param("size", "10")));
		for (int i = 0; i < paged.length(); i++) {
			JSONObject n = paged.getJSONObject(i);
			out.put(new JSONObject().put("id", n.get("id")).put("title", n.optString("title")).put("abstract", n.optString("abstract"))
					.put("pic", n.optString("pic")).put("pub_time", n.optString("pub_time")).put("url", n.optString("url")));
		}
		c.json(new JSONObject().put("result_set", out));
	}

	void newsPage(Call c) throws Exception {
		String id = c.path().substring((NEWS + "page/").length()).replace(".html", "");
		JSONObject n = c.store().first("news", "id", id);
		String body = n == null ? "<p>没有该资讯</p>" : "<p>" + SsoEndpoints.html(n.optString("pub_time")) + "</p><p>"
				+ SsoEndpoints.html(n.optString("content", n.optString("abstract"))) + "</p>";
		c.send(200, "text/html; charset=UTF-8", SsoEndpoints.page(n == null ? "资讯" : SsoEndpoints.html(n.optString("title")), body).getBytes("UTF-8"));
	}

	/** {DATAS: [{forumid, qtitle, qtime}]}: answered, visible questions, newest first. */
	void consultPage(Call c) throws Exception {
		JSONArray all = c.store().table("consult");
		List<JSONObject> rows = new java.util.ArrayList<JSONObject>();
		boolean answeredOnly = "1".equals(c.param("hasAnswer"));
		for (int i = 0; i < all.length(); i++) {
			JSONObject q = all.getJSONObject(i);
			if (!answeredOnly || q.optString("answer").length() > 0) {
				rows.add(q);
			}
		}
		rows.sort((a, b) -> b.optString("qtime").compareTo(a.optString("qtime")));
		JSONArray out = new JSONArray();
		JSONArray paged = page(rows, Integer.parseInt(c.param("pageNum", "1")), Integer.parseInt(c.param("pageSize", "15")));
		for (int i = 0; i < paged.length(); i++) {
			JSONObject q = paged.getJSONObject(i);
			out.put(new JSONObject().put("forumid", q.get("forumid")).put("qtitle", q.optString("qtitle")).put("qtime", q.optString("qtime")));
		}
		c.json(new JSONObject().put("DATAS", out));
	}

	void consultDetail(Call c) throws Exception {
		JSONObject q = c.store().first("consult", "forumid", c.required("id"));
		String body = q == null ? "<p>没有该咨询</p>"
				: "<p>" + SsoEndpoints.html(q.optString("question")) + "</p><h4>答复</h4><p>" + SsoEndpoints.html(q.optString("answer")) + "</p>";
		c.send(200, "text/html; charset=UTF-8", SsoEndpoints.page(q == null ? "咨询" : SsoEndpoints.html(q.optString("qtitle")), body).getBytes("UTF-8"));
	}

	/**
	 * Registers a device for push: a known appId/appKey gets a client id and access token and the
	 * address of the TCP push server (seed pushServer.json, or the system property jmt.push=host:port).
	 */
	void registerDevice(Call c) throws Exception {
		JSONObject app = c.store().first("pushApps", "appId", c.param("appId"));
		JSONObject r = new JSONObject();
		if (app == null || !app.optString("appKey").equals(c.param("appKey")) || c.param("sign", "").isEmpty()) {
			c.json(r.put("success", false).put("message", "应用未授权").put("errCode", "1001"));
			return;
		}
		String device = c.required("deviceUID");
		Store store = c.store();
		JSONObject reg;
		synchronized (store) {
			reg = store.first("devices", "deviceUID", device);
			if (reg == null) {
				reg = new JSONObject().put("deviceUID", device).put("cid", store.newToken());
				store.table("devices").put(reg);
			}
			reg.put("deviceName", c.param("deviceName", "")).put("terminalType", c.param("terminalType", "")).put("extJson", c.param("extJson", ""));
		}
		JSONObject push = store.object("pushServer");
		String override = System.getProperty("jmt.push");
		String ip = override != null ? override.split(":")[0] : push.optString("ip");
		int port = override != null ? Integer.parseInt(override.split(":")[1]) : push.optInt("port");
		JSONObject info = new JSONObject().put("ip", ip).put("port", port).put("cid", reg.getString("cid"))
				.put("accessToken", store.issue("push", reg.getString("cid"), Store.REFRESH_TOKEN_LIFE));
		c.json(r.put("success", true).put("info", info));
	}

	void updateXml(Call c) throws Exception {
		JSONObject u = c.store().object("update");
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><update><version>" + u.optInt("versionNum") + "</version><minVersion>"
				+ u.optInt("minVersion") + "</minVersion><isMustUpGrade>" + u.optBoolean("mustUpdate") + "</isMustUpGrade><url>"
				+ SsoEndpoints.html(u.optString("apkPath", "jmt/jmt.apk")) + "</url><content>" + SsoEndpoints.html(u.optString("updateContent"))
				+ "</content></update>";
		c.send(200, "text/xml; charset=UTF-8", xml.getBytes("UTF-8"));
	}
}
