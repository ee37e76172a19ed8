package server;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A web app's own backend, as the container's pages reach it through HttpRequestPlugin: /webapp/user
 * (ajax with the signed-in user's Bearer access token) answers who the token belongs to and what the
 * page sent, 401 without a valid token; /webapp/soap (ajaxWSDL) is a SOAP 1.1 service whose
 * operation getAppName(appCode) answers the app's name from the store, a SOAP fault otherwise.
 */
public class WebEndpoints implements BackendServer.Endpoints {

	@Override
	public void register(BackendServer s) {
		s.route("*", "/webapp/user", c -> {
			JSONObject user = c.user();
			c.json(new JSONObject().put("userId", user.optString("userId")).put("loginName", user.optString("loginName"))
					.put("method", c.method()).put("params", new JSONObject(c.params())).put("jmtcp", c.header("jmtcp")));
		});
		s.route("POST", "/webapp/soap", WebEndpoints::soap);
	}

	static void soap(Call c) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element body = (Element) factory.newDocumentBuilder().parse(new ByteArrayInputStream(c.body().getBytes(StandardCharsets.UTF_8)))
				.getElementsByTagNameNS("*", "Body").item(0);
		Element operation = firstElement(body.getFirstChild());
		String name = operation.getLocalName();
		String answer = null;
		if (name.equals("getAppName")) {
			Element appCode = firstElement(operation.getFirstChild());
			JSONObject app = appCode == null ? null : c.store().first("apps", "appCode", appCode.getTextContent());
			answer = app == null ? null : app.getString("appName");
		}
		String env = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
		if (answer == null) {
			env += "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + (name.equals("getAppName") ? "no such app" : "no operation " + name)
					+ "</faultstring></soap:Fault>";
		} else {
			env += "<ns:" + name + "Response xmlns:ns=\"" + operation.getNamespaceURI() + "\"><return>" + answer.replace("&", "&amp;").replace("<", "&lt;")
					+ "</return></ns:" + name + "Response>";
		}
		c.send(answer == null ? 500 : 200, "text/xml; charset=utf-8", (env + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
	}

	static Element firstElement(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}
}
