package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The gateway's app market (/webservice/app, mkt, userInfo favourites): apps (seed apps.json) in
 * categories (seed categories.json) per area, the user's favourites, versions, the binding check
 * and address conversion. The hot apps and the business tab's groups (insecurity/getHotApp,
 * app/getAllAppsByBussnessId) are NewsEndpoints' (per-area seeds hotApps.json, businessApps.json).
 */
public class MarketEndpoints implements BackendServer.Endpoints {

	static final String W = "/webservice/";

	@Override
	public void register(BackendServer s) {
		s.route("GET", W + "mkt/getCategory", c -> c.json(categories(c.store(), c.required("parent_id"))));
		s.route("GET", W + "insecurity/getMyFavoriteAppDef", c -> c.json(filter(c, apps(c, null), "defaultFavourite")));
		s.route("GET", W + "app/getAllAppsByCategoryId", c -> c.json(new JSONArray(apps(c, c.required("categoryId")))));
		s.route("POST", W + "app/getAllAppsByBussnessIdAndKey", this::search);
		// the update poller sends no codes while no app is stored: nothing to answer
		s.route("GET", W + "app/getAppsVersion", c -> {
			List<String> codes = Arrays.asList(c.param("appcodes", "").split(","));
			JSONArray out = new JSONArray();
			for (JSONObject a : apps(c, null)) {
				if (codes.contains(a.optString("appCode"))) {
					out.put(a);
				}
			}
			c.json(out);
		});
		s.route("GET", W + "app/checkAppForProperty", this::checkProperty);
		s.route("GET", W + "app/convertAddr", this::convertAddress);
		s.route("GET", W + "userInfo/getMyFavoriteApp", c -> c.json(new JSONArray(favourites(c))));
		s.route("GET", W + "userInfo/getAllAppsByMyFavorite", c -> c.json(new JSONArray(apps(c, c.required("categoryId")))));
		s.route("POST", W + "userInfo/saveMyFavoriteApp", this::saveFavourite);
		s.route("POST", W + "userInfo/deleteMyFavoriteApp", this::deleteFavourite);
		s.route("GET", W + "odata/$query", this::odata);
	}

	/**
	 * The older market's queries (q=market.…): {"results": [...], "__count": all} of one page
	 * ($skip, $top; sorted by $orderby "field [desc]") of the apps (appId, appCode, categoryId or key; recommended ones), the
	 * business subcategories with their app counts, an app's screenshots or comments.
	 */
	void odata(Call c) throws Exception {
		String q = c.required("q");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (q.equals("market.getAppCategorys")) {
			for (JSONObject sub : categories(c.store(), "369e3ffa-6fc8-4825-8fb0-4ed40256832b")) {
				rows.add(new JSONObject(sub.toString()).put("num", apps(c, sub.getString("appCategoryId")).size()));
			}
		} else if (q.equals("market.getAppCurrentVersionImagesByAppId")) {
			rows = c.store().where("appImages", "appId", c.required("appId"));
		} else if (q.equals("market.getAppCurrentVersionCommentsByAppId")) {
			rows = c.store().where("appComments", "appId", c.required("appId"));
		} else {
			for (JSONObject a : apps(c, c.param("categoryId"))) {
				if (a.optString("appId").equals(c.param("appId", a.optString("appId")))
						&& a.optString("appCode").equals(c.param("appCode", a.optString("appCode")))
						&& a.optString("appName").contains(c.param("key", ""))
						&& (!q.equals("market.getAppRecommends") || a.optBoolean("recommend"))) {
					rows.add(a);
				}
			}
		}
		String[] order = c.param("$orderby", "").split(" ");
		if (order[0].length() > 0) {
			final boolean desc = order.length > 1 && order[1].equals("desc");
			rows.sort((a, b) -> (desc ? -1 : 1) * (a.has(order[0]) && a.opt(order[0]) instanceof Number
					? Double.compare(a.optDouble(order[0]), b.optDouble(order[0])) : a.optString(order[0]).compareTo(b.optString(order[0]))));
		}
		int skip = Integer.parseInt(c.param("$skip", "0"));
		int top = Integer.parseInt(c.param("$top", String.valueOf(rows.size())));
		c.json(new JSONObject().put("results", new JSONArray(rows.subList(Math.min(skip, rows.size()), Math.min(skip + top, rows.size()))))
				.put("__count", rows.size()));
	}

	/** The subcategories of a category, in their order (num). */
	static List<JSONObject> categories(Store store, String parentId) {
		List<JSONObject> out = new ArrayList<JSONObject>(store.where("categories", "parentId", parentId));
		out.sort((a, b) -> a.optInt("num") - b.optInt("num"));
		return out;
	}

	/**
	 * The apps of the call's area (areaId; apps with no areaId are everywhere) in a category or its
	 * subcategories (null = all), each with its category's name and icon and isCollect for the
	 * signed-in user's favourites.
	 */
	static List<JSONObject> apps(Call c, String categoryId) throws Exception {
		Store store = c.store();
		String area = c.param("areaId", "");
		List<String> categoryIds = new ArrayList<String>();
		if (categoryId != null) {
			categoryIds.add(categoryId);
			for (JSONObject sub : categories(store, categoryId)) {
				categoryIds.add(sub.getString("appCategoryId"));
			}
		}
		JSONObject user = c.userOrNull();
		List<String> favourites = new ArrayList<String>();
		for (JSONObject f : user == null ? new ArrayList<JSONObject>() : store.where("favourites", "userId", user.getString("userId"))) {
			favourites.add(f.optString("appId"));
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = store.table("apps");
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			String appArea = a.optString("areaId");
			if ((appArea.isEmpty() || area.isEmpty() || appArea.equals(area))
					&& (categoryId == null || categoryIds.contains(a.optString("appCategoryId")))) {
				JSONObject app = new JSONObject(a.toString());
				JSONObject category = store.first("categories", "appCategoryId", a.optString("appCategoryId"));
				if (category != null) {
					app.put("categoryName", category.optString("categoryName")).put("categoryIcon", category.optString("categoryIcon"));
				}
				app.put("isCollect", favourites.contains(a.optString("appId")) ? 1 : 0);
				// "1": an area's own app (shown with the city's name), "0": one for every area
				app.put("areaType", appArea.isEmpty() ? "0" : "1");
				out.add(app);
			}
		}
		return out;
	}

	static JSONArray filter(Call c, List<JSONObject> apps, String flag) {
		JSONArray out = new JSONArray();
		for (JSONObject a : apps) {
			if (a.optBoolean(flag)) {
				out.put(a);
			}
		}
		return out;
	}

	void search(Call c) throws Exception {
		String key = c.param("key", "");
		JSONArray out = new JSONArray();
		for (JSONObject a : apps(c, c.required("categoryId"))) {
			if (a.optString("appName").contains(key)) {
				out.put(a);
			}
		}
		c.json(out);
	}

	/** isNeedBind 1 when the app needs a card (cardCode) the signed-in user hasn't bound. */
	void checkProperty(Call c) throws Exception {
		JSONObject app = c.store().first("apps", "appId", c.required("appId"));
		String cardCode = app == null ? "" : app.optString("cardCode");
		boolean needBind = false;
		if (!cardCode.isEmpty()) {
			JSONObject user = c.userOrNull();
			needBind = user == null || GatewayEndpoints.flatCards(user, cardCode).length() == 0;
		}
		c.json(new JSONObject().put("isNeedBind", needBind ? 1 : 0).put("cardCode", cardCode));
	}

	/** The app's address for the signed-in user: its url with a one-time service ticket. */
	void convertAddress(Call c) throws Exception {
		String url = c.param("appUrl");
		if (url == null) {
			JSONObject app = c.store().first("apps", "appId", c.required("appId"));
			url = app == null ? null : app.optString("appUrl");
		}
		JSONObject user = c.userOrNull();
		JSONObject r = new JSONObject();
		if (url == null || url.isEmpty()) {
			r.put("code", 1).put("message", "应用不存在");
		} else if (user == null) {
			r.put("code", 1).put("message", "请先登录");
		} else {
			String ticket = c.store().issue("service_ticket", user.getString("userId"), 5 * 60 * 1000L);
			r.put("code", 0).put("appUrl", url + (url.contains("?") ? "&" : "?") + "ticket=" + ticket).put("message", "");
		}
		c.json(r);
	}

	static List<JSONObject> favourites(Call c) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (JSONObject f : c.store().where("favourites", "userId", c.user().getString("userId"))) {
			ids.add(f.optString("appId"));
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : apps(c, null)) {
			if (ids.contains(a.optString("appId"))) {
				out.add(a);
			}
		}
		return out;
	}

	void saveFavourite(Call c) throws Exception {
		JSONObject f = new JSONObject(c.required("myFavoriteApp"));
		String userId = c.user().getString("userId");
		String appId = f.optString("appId");
		Store store = c.store();
		synchronized (store) {
			if (store.first("apps", "appId", appId) == null) {
				c.result("1", "应用不存在");
				return;
			}
			for (JSONObject old : store.where("favourites", "userId", userId)) {
				if (appId.equals(old.optString("appId"))) {
					c.result("0", "已收藏");
					return;
				}
			}
			store.table("favourites").put(new JSONObject().put("userId", userId).put("appId", appId).put("remark", f.optString("remark")));
		}
		c.result("0", "收藏成功");
	}

	void deleteFavourite(Call c) throws Exception {
		String userId = c.user().getString("userId");
		String appId = c.required("appId");
		Store store = c.store();
		boolean found = false;
		synchronized (store) {
			JSONArray all = store.table("favourites");
			for (int i = all.length() - 1; i >= 0; i--) {
				JSONObject f = all.getJSONObject(i);
				if (userId.equals(f.optString("userId")) && appId.equals(f.optString("appId"))) {
					all.remove(i);
					found = true;
				}
			}
		}
		c.result(found ? "0" : "1", found ? "已取消收藏" : "没有收藏该应用");
	}
}
