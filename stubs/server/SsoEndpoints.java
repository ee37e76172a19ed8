package server;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SSO server (/publicsso): password sign-in and login tickets in the OpenID key-value form that
 * Authenticator and LoginTicketFetcher parse, OAuth token refresh, and the third-party account pages.
 */
public class SsoEndpoints implements BackendServer.Endpoints {

	static final long TICKET_LIFE = 8 * 60 * 60 * 1000L;
	static final int MAX_FAILURES = 5;

	@Override
	public void register(BackendServer s) {
		s.route("POST", "/publicsso/v2", this::v2);
		s.route("GET", "/publicsso/oauth/2/token", this::token);
		s.route("POST", "/publicsso/oauth/2/token", this::token);
		s.route("GET", "/publicsso/thirdparty/list", this::thirdPartyList);
		s.route("*", "/publicsso/thirdparty/check", this::thirdPartyCheck);
		s.route("GET", "/publicsso/thirdparty/finish", this::thirdPartyFinish);
	}

	void v2(Call call) throws Exception {
		Store store = call.store();
		Map<String, String> kv = new LinkedHashMap<String, String>();
		JSONObject client = store.client(call.param("openid.ex.client_id"));
		if (client == null || !client.optString("clientSecret").equals(call.param("openid.ex.client_secret"))) {
			kv.put("error", "invalid client");
			call.keyValues(400, kv);
			return;
		}
		String mode = call.param("openid.mode", "");
		if (mode.equals("login_ticket_setup")) {
			String userId = store.holder("access", call.param("openid.ex.token"));
			if (userId == null) {
				kv.put("mode", "token_invalid");
			} else {
				kv.put("mode", "ok");
				kv.put("ex.login_ticket", store.issue("login_ticket", userId, 5 * 60 * 1000L));
			}
			call.keyValues(200, kv);
			return;
		}
		if (!mode.equals("checkid_setup") || !"password".equals(call.param("credential_type"))) {
			kv.put("error", "unsupported mode " + mode);
			call.keyValues(400, kv);
			return;
		}
		JSONObject user = store.findUser(call.param("username"));
		synchronized (store) {
			if (user == null) {
				kv.put("mode", "fail");
				kv.put("error", "用户不存在");
			} else if (user.optBoolean("locked")) {
				kv.put("mode", "fail");
				kv.put("error", "用户帐号已被锁定");
			} else if (!store.checkPassword(user, call.param("password"))) {
				int failures = user.optInt("failures") + 1;
				user.put("failures", failures);
				user.put("locked", failures >= MAX_FAILURES);
				kv.put("mode", "fail");
				kv.put("error", "密码不正确");
			} else {
				user.put("failures", 0);
				String userId = user.getString("userId");
				kv.put("mode", "ok");
				kv.put("identity", user.optString("loginName"));
				kv.put("ex.token", store.issue("ticket", userId, TICKET_LIFE));
				kv.put("ex.token_expires", String.valueOf(TICKET_LIFE));
				if ("y".equals(call.param("openid.ex.get_oauth_access_token"))) {
					kv.put("ex.oauth_access_token", store.issue("access", userId, store.accessTokenLife));
					kv.put("ex.oauth_refresh_token", store.issue("refresh", userId, Store.REFRESH_TOKEN_LIFE));
				}
				kv.put("ex.oauth_access_token_expires", String.valueOf(store.accessTokenLife));
				if ("y".equals(call.param("openid.ex.get_service_ticket"))) {
					kv.put("ex.service_ticket", store.issue("service_ticket", userId, 5 * 60 * 1000L));
				}
				if ("y".equals(call.param("openid.ex.get_spec_secret"))) {
					kv.put("ex.spec_secret", store.issue("spec_secret", userId, TICKET_LIFE));
					kv.put("ex.spec_secret_expires", String.valueOf(TICKET_LIFE));
				}
				call.header("Set-Cookie", "JSESSIONID=" + store.issue("session", userId, TICKET_LIFE) + "; Path=/");
			}
		}
		call.keyValues(200, kv);
	}

	void token(Call call) throws Exception {
		Store store = call.store();
		JSONObject r = new JSONObject();
		if (store.client(call.param("client_id")) == null) {
			call.reply(400, r.put("error", "invalid_client").put("error_description", "unknown client"));
			return;
		}
		if (!"refresh_token".equals(call.param("grant_type"))) {
			call.reply(400, r.put("error", "unsupported_grant_type").put("error_description", "grant_type must be refresh_token"));
			return;
		}
		String old = call.param("refresh_token");
		String userId = store.holder("refresh", old);
		if (userId == null) {
			call.reply(400, r.put("error", "invalid_grant").put("error_description", "refresh token is invalid or expired"));
			return;
		}
		store.revoke(old);
		r.put("access_token", store.issue("access", userId, store.accessTokenLife));
		r.put("refresh_token", store.issue("refresh", userId, Store.REFRESH_TOKEN_LIFE));
		r.put("expires_in", store.accessTokenLife);
		call.json(r);
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The third-party systems whose accounts can be bound, each with a sign-in form. */
	void thirdPartyList(Call call) throws Exception {
		JSONArray parties = call.store().table("thirdParties");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parties.length(); i++) {
			JSONObject p = parties.getJSONObject(i);
			sb.append("<form action=\"check\" method=\"get\"><p>").append(html(p.optString("name"))).append("</p>")
					.append("<input type=\"hidden\" name=\"thirdParty\" value=\"").append(html(p.optString("code"))).append("\">")
					.append("<input name=\"userName\" placeholder=\"帐号\"> <input name=\"password\" type=\"password\" placeholder=\"密码\"> ")
					.append("<button type=\"submit\">绑定</button></form>");
		}
		call.send(200, "text/html; charset=UTF-8", page("第三方帐号", sb.toString()).getBytes("UTF-8"));
	}

	/**
	 * Checks a third-party account; on success the page asks the app for a login ticket
	 * (link://cgi-bin/authorize), which finish then receives.
	 */
	void thirdPartyCheck(Call call) throws Exception {
		Store store = call.store();
		JSONObject account = null;
		for (JSONObject a : store.where("thirdPartyUsers", "account", call.param("userName"))) {
			if (a.optString("userSourceCode").equals(call.param("thirdParty")) && store.checkPassword(a, call.param("password"))) {
				account = a;
			}
		}
		if (account == null) {
			call.send(200, "text/html; charset=UTF-8", page("帐号或密码不正确", "<a href=\"list\">返回</a>").getBytes("UTF-8"));
			return;
		}
		String base = "http://" + call.header("Host") + "/publicsso/thirdparty/finish?account="
				+ java.net.URLEncoder.encode(account.getString("account"), "UTF-8") + "&thirdParty="
				+ java.net.URLEncoder.encode(account.getString("userSourceCode"), "UTF-8");
		String next = "link://cgi-bin/authorize?returnUrl=" + java.net.URLEncoder.encode(base, "UTF-8");
		call.send(200, "text/html; charset=UTF-8", page("正在登录", "<script>location.href=" + JSONObject.quote(next) + ";</script>").getBytes("UTF-8"));
	}

	/** Binds the third-party account to the user that the login ticket names. */
	void thirdPartyFinish(Call call) throws Exception {
		Store store = call.store();
		String userId = store.holder("login_ticket", call.param("login_ticket"));
		String title;
		synchronized (store) {
			JSONObject account = null;
			for (JSONObject a : store.where("thirdPartyUsers", "account", call.param("account"))) {
				if (a.optString("userSourceCode").equals(call.param("thirdParty"))) {
					account = a;
				}
			}
			if (userId == null || account == null) {
				title = "登录已失效，请重试";
			} else {
				store.revoke(call.param("login_ticket"));
				account.put("userId", userId);
				title = "绑定成功";
			}
		}
		call.send(200, "text/html; charset=UTF-8", page(title, "").getBytes("UTF-8"));
	}
}
