package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The gateway's affair calls (/webservice/affair/) of the user area: the signed-in user's affairs,
 * newest first, a page at a time before a creation time (0 = from the newest), optionally of one
 * status; marking one read; and the count per status. Seeded from seed/affairs.json.
 */
public class UserEndpoints implements BackendServer.Endpoints {

	static final String A = "/webservice/affair/";

	@Override
	public void register(BackendServer s) {
		s.route("GET", A + "getMyAffair", c -> c.json(page(c, null)));
		s.route("GET", A + "getMyAffairForStatus", c -> c.json(page(c, c.required("status"))));
		s.route("POST", A + "read", this::read);
		s.route("GET", A + "getMyAffairStatusNum", this::statusNum);
	}

	static List<JSONObject> affairsOf(Call call) {
		return call.store().where("affairs", "userId", call.user().optString("userId"));
	}

	static JSONArray page(Call call, String status) throws Exception {
		long lastTime = Long.parseLong(call.param("lastTime", "0"));
		int pageSize = Integer.parseInt(call.param("pageSize", "15"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject a : affairsOf(call)) {
			if ((status == null || status.equals(a.optString("status")))
					&& (lastTime == 0 || a.optLong("createdDate") < lastTime)) {
				rows.add(a);
			}
		}
		Collections.sort(rows, (x, y) -> Long.compare(y.optLong("createdDate"), x.optLong("createdDate")));
		return new JSONArray(rows.subList(0, Math.min(pageSize, rows.size())));
	}

	void read(Call call) throws Exception {
		String affairId = call.required("affairId");
		for (JSONObject a : affairsOf(call)) {
			if (affairId.equals(a.optString("id"))) {
				a.put("isRead", "1");
				call.result("0", "ok");
				return;
			}
		}
		call.result("1", "事项不存在");
	}

	void statusNum(Call call) throws Exception {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (JSONObject a : affairsOf(call)) {
			String status = a.optString("status");
			counts.put(status, (counts.containsKey(status) ? counts.get(status) : 0) + 1);
		}
		JSONArray out = new JSONArray();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			out.put(new JSONObject().put("status", e.getKey()).put("num", e.getValue()));
		}
		call.json(out);
	}
}
