package server;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The bind service that the JMT_BINDURL setting points at: the app opens its signed address in the
 * web container, and for a card type (cardCode; BASE for the user's own details) it redirects to
 * the page where that card is bound or shown.
 */
public class AppsEndpoints implements BackendServer.Endpoints {

	@Override
	public void register(BackendServer s) {
		s.route("GET", "/webservice/app/bindPage", this::bindPage);
	}

	void bindPage(Call c) throws Exception {
		String cardCode = c.required("cardCode");
		JSONObject type = c.store().first("cardTypes", "typeCode", cardCode);
		String typeName = type == null ? "" : type.optString("typeName");
		c.header("Location", c.base() + "/webservice/page/bindCard.html?cardCode=" + URLEncoder.encode(cardCode, "UTF-8")
				+ "&typeName=" + URLEncoder.encode(typeName, "UTF-8") + "&extId=" + URLEncoder.encode(c.param("extId", ""), "UTF-8"));
		c.send(302, "text/plain; charset=UTF-8", new byte[0]);
	}
}
