package server;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The bind service that the JMT_BINDURL setting points at: for a card type the client lacks, it
 * answers (as text) the address of the page where such a card is bound; AppOpener opens that
 * address in the web container. An unknown card type gets 404.
 */
public class AppsEndpoints implements BackendServer.Endpoints {

	@Override
	public void register(BackendServer s) {
		s.route("GET", "/webservice/app/bindPage", this::bindPage);
	}

	void bindPage(Call c) throws Exception {
		String cardCode = c.required("cardCode");
		JSONObject type = c.store().first("cardTypes", "typeCode", cardCode);
		if (type == null) {
			c.reply(404, "no card type " + cardCode);
			return;
		}
		c.reply(200, c.base() + "/webservice/page/bindCard.html?cardCode=" + URLEncoder.encode(cardCode, "UTF-8")
				+ "&typeName=" + URLEncoder.encode(type.optString("typeName"), "UTF-8") + "&extId=" + URLEncoder.encode(c.param("extId", ""), "UTF-8"));
	}
}
