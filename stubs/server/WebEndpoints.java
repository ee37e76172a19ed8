package server;

import org.json.JSONObject;

/**
 * A web app's own backend, as the container's pages reach it through HttpRequestPlugin's ajax with
 * the signed-in user's Bearer access token: /webapp/user answers who the token belongs to and what
 * the page sent, 401 without a valid token.
 */
public class WebEndpoints implements BackendServer.Endpoints {

	@Override
	public void register(BackendServer s) {
		s.route("*", "/webapp/user", c -> {
			JSONObject user = c.user();
			c.json(new JSONObject().put("userId", user.optString("userId")).put("loginName", user.optString("loginName"))
					.put("method", c.method()).put("params", new JSONObject(c.params())).put("jmtcp", c.header("jmtcp")));
		});
	}
}
