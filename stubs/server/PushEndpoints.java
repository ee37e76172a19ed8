package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The push area's side of the backend. It starts the TCP push server (PushServer) beside the HTTP
 * server and hands its address to the device registration (system property jmt.push); a login is
 * accepted when its access token is the one the registration issued for that cid. It serves the
 * message centre (/webservice/msgCenter/: binding a device to the signed-in user, the service
 * accounts, one account's history and marking it read) and takes the send call of a service
 * account, POST /jpush/admin/send (accountId, and userId, title, text, notifyType 60/61/62, url),
 * which stores the message for the user and pushes it to each device bound to that user (to every
 * registered device when no userId is given). Service accounts are seeded from seed/serviceNos.json.
 */
public class PushEndpoints implements BackendServer.Endpoints {

	static final String M = "/webservice/msgCenter/";

	/** The TCP push server of the last backend started. */
	public static PushServer push;

	@Override
	public void register(BackendServer s) {
		final Store store = s.store();
		push = new PushServer((cid, token) -> cid.equals(store.holder("push", token)));
		try {
			push.start();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("jmt.push", push.getHost() + ":" + push.getPort());
		s.route("POST", "/jpush/admin/send", this::send);
		s.route("POST", M + "bindUserId", this::bind);
		s.route("POST", M + "unbindUserId", this::unbind);
		BackendServer.OPEN.add(M + "unbindUserId");
		s.route("GET", M + "getServiceList", c -> c.json(c.store().table("serviceNos")));
		s.route("GET", M + "getServiceInfo", c -> c.json(c.store().first("serviceNos", "accountId", c.required("accountId"))));
		s.route("GET", M + "getHistoryMsgs", this::history);
		s.route("POST", M + "readMsgsForNo", this::read);
	}

	void bind(Call c) throws Exception {
		String userId = c.user().optString("userId");
		String cid = c.required("cid");
		synchronized (c.store()) {
			c.store().remove("pushBindings", "cid", cid);
			c.store().table("pushBindings").put(new JSONObject().put("cid", cid).put("userId", userId));
		}
		c.result("1", "绑定成功");
	}

	/**
	 * The client unbinds as it signs out, while its session is being dropped, so the call names the
	 * user and the device itself and needs no session: the binding of that device to that user goes.
	 */
	void unbind(Call c) throws Exception {
		String userId = c.required("userId");
		synchronized (c.store()) {
			for (JSONObject b : c.store().where("pushBindings", "cid", c.required("cid"))) {
				if (userId.equals(b.optString("userId"))) {
					c.store().remove("pushBindings", "cid", b.getString("cid"));
				}
			}
		}
		c.result("1", "解绑成功");
	}

	/** The user's messages from one account, newest first, before dateTime when given. */
	void history(Call c) throws Exception {
		String userId = c.user().optString("userId");
		long before = Long.parseLong(c.param("dateTime", "0"));
		int skip = Integer.parseInt(c.param("skip", "0"));
		int limit = Integer.parseInt(c.param("limit", "20"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : c.store().where("pushMessages", "from_id", c.required("targetId"))) {
			if (userId.equals(m.optString("user_id")) && (before <= 0 || m.optLong("send_time") < before)) {
				rows.add(m);
			}
		}
		Collections.sort(rows, (x, y) -> Long.compare(y.optLong("send_time"), x.optLong("send_time")));
		List<JSONObject> page = rows.subList(Math.min(skip, rows.size()), Math.min(skip + limit, rows.size()));
		c.json(new JSONObject().put("total", rows.size()).put("messages", new JSONArray(page)));
	}

	void read(Call c) throws Exception {
		String userId = c.user().optString("userId");
		for (JSONObject m : c.store().where("pushMessages", "from_id", c.required("accountId"))) {
			if (userId.equals(m.optString("user_id"))) {
				m.put("is_read", true);
			}
		}
		c.result("1", "成功");
	}

	/** A service account sends a text message: stored for the user and pushed to the user's devices. */
	void send(Call c) throws Exception {
		JSONObject account = c.store().first("serviceNos", "accountId", c.required("accountId"));
		if (account == null) {
			c.reply(404, new JSONObject().put("error", "no service account"));
			return;
		}
		String userId = c.param("userId", "");
		String text = c.param("text", "");
		long now = System.currentTimeMillis();
		String msgId = c.store().newToken();
		JSONObject item = new JSONObject().put("content", text).put("img", "").put("action_type", 0).put("action_param", "");
		JSONObject row = new JSONObject().put("msg_id", msgId).put("msg_type", 99)
				.put("from_id", account.getString("accountId")).put("from_name", account.optString("name")).put("from_type", 5)
				.put("from_company", "").put("to_id", userId).put("to_name", "").put("to_type", 1).put("to_company", "")
				.put("content", new JSONObject().put("type", 0).put("contents", new JSONArray().put(item)).toString())
				.put("send_time", now);
		// the device gets the message's columns; the server keeps with it whose it is and whether it was read
		String transmission = row.toString();
		row.put("is_read", false).put("user_id", userId);
		List<String> cids = new ArrayList<String>();
		synchronized (c.store()) {
			c.store().table("pushMessages").put(row);
			JSONArray devices = userId.isEmpty() ? c.store().table("devices") : new JSONArray(c.store().where("pushBindings", "userId", userId));
			for (int i = 0; i < devices.length(); i++) {
				cids.add(devices.getJSONObject(i).getString("cid"));
			}
		}
		int notifyType = Integer.parseInt(c.param("notifyType", "62"));
		JSONObject notice = new JSONObject().put("isFloat", 0).put("notifyStyle", 0)
				.put("title", c.param("title", account.optString("name"))).put("text", text)
				.put("isRing", 0).put("isVibrate", 0).put("isClearable", 1).put("transmissionType", 1)
				.put("transmissionContent", transmission);
		if (c.param("url") != null) {
			notice.put("linkUrl", c.param("url"));
		}
		for (String cid : cids) {
			JSONObject m = new JSONObject().put("msgId", msgId).put("msgType", 0).put("content", notice.toString())
					.put("contentType", 1).put("fromId", account.getString("accountId")).put("fromName", account.optString("name"))
					.put("fromType", 5).put("fromAppId", String.valueOf(notifyType)).put("fromCid", "").put("fromCompany", "")
					.put("toName", "").put("toType", 1).put("toAppId", "").put("toCid", cid).put("toCompany", "");
			push.queue(cid, m);
		}
		c.json(new JSONObject().put("success", true).put("msgId", msgId).put("devices", cids.size()));
	}
}
