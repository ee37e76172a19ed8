package server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The gateway calls of the news tab and the Wo+ tab: the hot apps of an area (seed hotApps.json) and
 * the apps of a business category in an area, one inner array per app category in the order the
 * categories first appear (seed businessApps.json, field topCategoryId). The topic, areas, weather
 * and news answers are in GatewayEndpoints and PortalEndpoints.
 */
public class NewsEndpoints implements BackendServer.Endpoints {

	static final String W = "/webservice/";

	@Override
	public void register(BackendServer s) {
		s.route("GET", W + "insecurity/getHotApp",
				c -> c.json(new JSONArray(c.store().where("hotApps", "areaId", c.required("areaId")))));
		s.route("GET", W + "app/getAllAppsByBussnessId", c -> {
			List<String> categories = new ArrayList<String>();
			List<JSONArray> groups = new ArrayList<JSONArray>();
			String areaId = c.required("areaId");
			for (JSONObject app : c.store().where("businessApps", "topCategoryId", c.required("categoryId"))) {
				if (!areaId.equals(app.optString("areaId"))) {
					continue;
				}
				int i = categories.indexOf(app.optString("appCategoryId"));
				if (i < 0) {
					categories.add(app.optString("appCategoryId"));
					groups.add(new JSONArray());
					i = groups.size() - 1;
				}
				groups.get(i).put(app);
			}
			c.json(new JSONArray(groups));
		});
	}
}
