package server;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The bind service that the JMT_BINDURL setting points at: for a card type (cardCode; BASE for the
 * user's own details) it answers, as text, the address of the page where that card is bound or
 * shown, which the app then opens in the web container.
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
		c.reply(200, c.base() + "/webservice/page/bindCard.html?cardCode=" + URLEncoder.encode(cardCode, "UTF-8")
				+ "&typeName=" + URLEncoder.encode(typeName, "UTF-8") + "&extId=" + URLEncoder.encode(c.param("extId", ""), "UTF-8"));
	}
}
