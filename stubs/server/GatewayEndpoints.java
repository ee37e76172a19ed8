package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The gateway web service (/webservice/): the user's profile, cards and cars, registration and
 * passwords, mobile binding, settings and dictionaries, areas, topic, logs, opinions, uploads and
 * downloads, update info and the other calls of the sign-in and start jobs.
 */
public class GatewayEndpoints implements BackendServer.Endpoints {

	static final String W = "/webservice/";
	/** what a profile shows of a user record (no password fields, no cards) */
	static final String[] PROFILE = { "userId", "loginName", "mobile", "telephone", "cardNum", "fullName", "chineseSurname",
			"chineseName", "spellName", "spellSurname", "sex", "birthPlace", "socialNum", "email", "curaddress", "regaddress",
			"marriage", "nation", "picture" };

	@Override
	public void register(BackendServer s) {
		s.route("GET", W + "user/user", c -> c.json(profile(c.store(), c.user())));
		s.route("GET", W + "user/carOrCardList", this::cardOrCarList);
		s.route("GET", W + "user/carOrCardListForCode", c -> c.json(groupedCards(c.user(), c.required("code"))));
		s.route("GET", W + "user/carTemplet", c -> c.json(rows(c.store().where("cardTemplates", "typeCode", "XSZ"))));
		s.route("GET", W + "user/carOrCardTemplet", c -> c.json(rows(c.store().where("cardTemplates", "typeCode", c.required("code")))));
		s.route("POST", W + "userInfo/bind", this::bind);
		s.route("POST", W + "userInfo/deleteCarBind", this::deleteBind);
		s.route("POST", W + "userInfo/saveUserInfo", this::saveUserInfo);
		s.route("POST", W + "userInfo/updatePicture", c -> {
			synchronized (c.store()) {
				c.user().put("picture", c.required("picture"));
			}
			c.result("0", "修改成功");
		});
		s.route("GET", W + "thirdParty/getThirdParty", this::thirdParties);

		s.route("GET", W + "insecurity/getAppParams", this::appParams);
		s.route("GET", W + "insecurity/getCardList", c -> c.json(c.store().table("cardTypes")));
		s.route("GET", W + "insecurity/checkUser", this::checkUser);
		s.route("POST", W + "insecurity/saveErrorLog", c -> {
			c.store().table("errorLogs").put(new JSONObject().put("errorLog", c.required("errorLog")).put("time", System.currentTimeMillis()));
			c.json(new JSONObject().put("code", 0));
		});
		s.route("POST", W + "log/saveAllEventLog", c -> {
			JSONArray events = new JSONArray(c.required("eventLog"));
			JSONArray log = c.store().table("eventLogs");
			for (int i = 0; i < events.length(); i++) {
				log.put(events.get(i));
			}
			c.json(new JSONObject().put("success", "success"));
		});
		s.route("POST", W + "pay/savePay", c -> {
			JSONObject pay = new JSONObject(c.params());
			c.store().table("payments").put(pay.put("userId", c.user().getString("userId")));
			c.result("0", "ok");
		});
		s.route("POST", W + "opinion/saveOpinion", c -> {
			c.store().table("opinions").put(new JSONObject().put("opinion", c.required("opinion")).put("userId", c.user().getString("userId")));
			c.json(new JSONObject().put("message", "提交成功，感谢您的意见！"));
		});
		s.route("GET", W + "area/getArea", this::areas);
		s.route("GET", W + "dict/getDictItems", this::dictItems);
		s.route("GET", W + "dict/getDictItem", c -> c.json(rows(c.store().where("dicts", "dictCode", c.required("dictCode")))));
		s.route("GET", W + "topic/getTopicInfo", c -> c.json(c.store().object("topic")));
		s.route("GET", W + "appUpdate/getUpdateInfo", c -> c.json(new JSONObject(c.store().object("update").toString().replace("{base}", c.base()))));
		s.route("GET", W + "weather/getCityWeather", this::weather);
		s.route("GET", W + "messageUser/isNeedLink", c -> c.json(c.store().object("linkSettings")));
		s.route("POST", W + "odata/loginSuccessNotification", c -> {
			c.store().table("loginNotifications").put(new JSONObject(c.params()).put("userId", c.user().getString("userId")));
			String result = new JSONObject().put("s", true).put("m", "ok").toString();
			c.json(new JSONObject().put("d", new JSONObject().put("loginSuccessNotification", result)));
		});

		s.route("POST", W + "register/getValidateCode", this::registerCode);
		s.route("POST", W + "register/register", this::registerUser);
		s.route("POST", W + "password/getValidateCode", this::passwordCode);
		s.route("POST", W + "password/validateForCode", this::validateCode);
		s.route("POST", W + "password/modifyPassword", this::modifyPassword);
		s.route("POST", W + "install/getValidateCodeOld", c -> {
			c.store().sendCode(c.user().getString("mobile"));
			c.result("0", "验证码已发送");
		});
		s.route("POST", W + "install/validateForCode", c -> {
			boolean ok = c.store().checkCode(c.user().getString("mobile"), c.param("authcode"));
			c.result(ok ? "0" : "1", ok ? "验证成功" : "验证码不正确");
		});
		s.route("POST", W + "install/getValidateCodeNew", c -> {
			boolean taken = c.store().findUser(c.required("mobile")) != null;
			if (!taken) {
				c.store().sendCode(c.param("mobile"));
			}
			c.result(taken ? "1" : "0", taken ? "该手机号已被使用" : "验证码已发送");
		});
		s.route("POST", W + "install/bindMobile", c -> {
			String mobile = c.required("mobile");
			boolean ok = c.store().checkCode(mobile, c.param("authcode"));
			if (ok) {
				synchronized (c.store()) {
					c.user().put("mobile", mobile);
				}
			}
			c.result(ok ? "0" : "1", ok ? "绑定成功" : "验证码不正确");
		});
		s.route("POST", W + "install/saveOrUpdateUserName", c -> {
			String name = c.required("userName");
			JSONObject user = c.user();
			JSONObject other = c.store().findUser(name);
			boolean ok = other == null || other == user;
			if (ok) {
				synchronized (c.store()) {
					user.put("loginName", name);
				}
			}
			c.result(ok ? "0" : "1", ok ? "修改成功" : "该用户名已存在");
		});

		s.route("GET", W + "page/*", c -> page(c, c.path().substring((W + "page/").length())));
		s.route("POST", W + "component/upload.do", this::upload);
		s.route("GET", W + "component/upload.do", this::download);
	}

	/** The user's bound third-party accounts: each account's name and its client's name. */
	void thirdParties(Call c) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject a : c.store().where("thirdPartyUsers", "userId", c.user().getString("userId"))) {
			JSONObject client = c.store().first("thirdParties", "code", a.getString("userSourceCode"));
			out.put(new JSONObject().put("userName", a.getString("account")).put("clientName", client == null ? "" : client.getString("name")));
		}
		c.json(out);
	}

	static JSONArray rows(List<JSONObject> rows) {
		return new JSONArray(rows);
	}

	/** {users: profile, cardList: per card type, carList: per car type} */
	static JSONObject profile(Store store, JSONObject user) throws Exception {
		JSONObject users = new JSONObject();
		for (String f : PROFILE) {
			users.put(f, user.optString(f, ""));
		}
		return new JSONObject().put("users", users).put("cardList", typeList(store, user, "ZJ", "cardInfo"))
				.put("carList", typeList(store, user, "CL", "carInfo"));
	}

	/** One entry per card type of that kind (corrType), with the user's cards of the type. */
	static JSONArray typeList(Store store, JSONObject user, String corrType, String infoKey) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject t : store.where("cardTypes", "corrType", corrType)) {
			String code = t.getString("typeCode");
			JSONObject type = new JSONObject().put("typeId", t.get("typeId")).put("typeName", t.get("typeName")).put("code", code)
					.put("corrType", corrType);
			// each type's cards as an array (empty when none): a car list holds the fields flat, a card list nests XSZ per card
			JSONArray info = code.equals("XSZ") && infoKey.equals("cardInfo") ? groupedCards(user, code) : flatCards(user, code);
			out.put(new JSONObject().put("type", type).put(infoKey, info));
		}
		return out;
	}

	static JSONArray flatCards(JSONObject user, String typeCode) throws Exception {
		JSONArray cards = user.optJSONArray("cards");
		JSONArray out = new JSONArray();
		for (int i = 0; cards != null && i < cards.length(); i++) {
			if (typeCode.equals(cards.getJSONObject(i).optString("typeCode"))) {
				out.put(cards.getJSONObject(i));
			}
		}
		return out;
	}

	/** The user's cards of a type, one array of fields per bound card (extId). */
	static JSONArray groupedCards(JSONObject user, String typeCode) throws Exception {
		Map<String, JSONArray> byCard = new LinkedHashMap<String, JSONArray>();
		JSONArray flat = flatCards(user, typeCode);
		for (int i = 0; i < flat.length(); i++) {
			String extId = flat.getJSONObject(i).optString("extId");
			if (!byCard.containsKey(extId)) {
				byCard.put(extId, new JSONArray());
			}
			byCard.get(extId).put(flat.getJSONObject(i));
		}
		return new JSONArray(new ArrayList<JSONArray>(byCard.values()));
	}

	void cardOrCarList(Call c) throws Exception {
		JSONObject user = c.user();
		if ("CL".equals(c.param("type"))) {
			c.json(new JSONObject().put("carList", typeList(c.store(), user, "CL", "carInfo")));
		} else {
			c.json(new JSONObject().put("cardList", typeList(c.store(), user, "ZJ", "cardInfo")));
		}
	}

	/**
	 * Binds one card or car: every field of mapList gets the same new extId; fields of a card the
	 * user already holds (their extId) replace that card's fields.
	 */
	void bind(Call c) throws Exception {
		JSONArray fields = new JSONArray(c.required("mapList"));
		JSONObject user = c.user();
		String extId = c.store().newToken();
		synchronized (c.store()) {
			JSONArray cards = user.optJSONArray("cards");
			if (cards == null) {
				user.put("cards", cards = new JSONArray());
			}
			String held = fields.length() == 0 ? "" : fields.getJSONObject(0).optString("extId");
			for (int i = cards.length() - 1; i >= 0 && !held.isEmpty(); i--) {
				if (held.equals(cards.getJSONObject(i).optString("extId"))) {
					cards.remove(i);
					extId = held;
				}
			}
			for (int i = 0; i < fields.length(); i++) {
				JSONObject f = fields.getJSONObject(i);
				f.put("extId", extId).put("userId", user.getString("userId")).put("createdDate", System.currentTimeMillis());
				cards.put(f);
			}
		}
		c.json(new JSONObject().put("code", "0").put("message", "绑定成功").put("extId", extId));
	}

	void deleteBind(Call c) throws Exception {
		String extId = c.required("extId");
		JSONObject user = c.user();
		boolean found = false;
		synchronized (c.store()) {
			JSONArray cards = user.optJSONArray("cards");
			for (int i = cards == null ? -1 : cards.length() - 1; i >= 0; i--) {
				if (extId.equals(cards.getJSONObject(i).optString("extId"))) {
					cards.remove(i);
					found = true;
				}
			}
		}
		c.result(found ? "0" : "1", found ? "解绑成功" : "没有该绑定");
	}

	void saveUserInfo(Call c) throws Exception {
		JSONObject user = c.user();
		synchronized (c.store()) {
			for (String f : new String[] { "cardNum", "chineseName", "chineseSurname", "spellName", "spellSurname", "sex",
					"birthPlace", "regaddress", "curaddress", "marriage", "nation", "socialNum", "fullName" }) {
				if (c.param(f) != null) {
					user.put(f, c.param(f));
				}
			}
		}
		c.result("0", "保存成功");
	}

	/** [{code, value}]: the one asked for, or all when code is empty. */
	void appParams(Call c) throws Exception {
		String code = c.param("code", "");
		c.json(code.isEmpty() ? c.store().table("params") : rows(c.store().where("params", "code", code)));
	}

	/**
	 * checkStatus 0/1: the account belongs to a third-party system (not yet bound / bound), so the app
	 * signs in there; 2: a local account; -1: unknown.
	 */
	void checkUser(Call c) throws Exception {
		String account = c.required("account");
		JSONObject r = new JSONObject().put("userSourceCode", "").put("checkStatus", -1);
		if (c.store().findUser(account) != null) {
			r.put("checkStatus", 2);
		} else {
			for (JSONObject a : c.store().where("thirdPartyUsers", "account", account)) {
				r.put("userSourceCode", a.optString("userSourceCode")).put("checkStatus", a.has("userId") ? 1 : 0);
			}
		}
		c.json(r);
	}

	/** The areas of a level under the area whose CODE is parent_code. */
	void areas(Call c) throws Exception {
		JSONObject parent = c.store().first("areas", "CODE", c.required("parent_code"));
		String level = c.param("level", "");
		JSONArray out = new JSONArray();
		for (JSONObject a : parent == null ? new ArrayList<JSONObject>() : c.store().where("areas", "PARENT_ID", parent.getString("AREA_ID"))) {
			if (level.isEmpty() || level.equals(a.optString("LEVEL"))) {
				out.put(a);
			}
		}
		c.json(out);
	}

	void dictItems(Call c) throws Exception {
		JSONArray out = new JSONArray();
		for (String code : c.required("dictCodes").split(",")) {
			for (JSONObject d : c.store().where("dicts", "dictCode", code.trim())) {
				out.put(d);
			}
		}
		c.json(out);
	}

	/** JSONP, as the weather service answers: getdata({rows:[{sk_i, sk_s, sk_t}]}). */
	void weather(Call c) throws Exception {
		JSONObject w = c.store().object("weather").optJSONObject(c.required("DISTRICTCODE"));
		JSONArray rowsOut = new JSONArray();
		if (w != null) {
			rowsOut.put(w);
		}
		c.send(200, "application/javascript; charset=UTF-8", ("getdata(" + new JSONObject().put("rows", rowsOut) + ")").getBytes("UTF-8"));
	}

	void registerCode(Call c) throws Exception {
		String mobile = c.required("mobile");
		if (c.store().findUser(mobile) != null) {
			c.result("1", "该手机号已注册");
			return;
		}
		c.store().sendCode(mobile);
		c.result("0", "验证码已发送");
	}

	void registerUser(Call c) throws Exception {
		String mobile = c.required("mobile");
		Store store = c.store();
		synchronized (store) {
			if (store.findUser(mobile) != null) {
				c.result("1", "该手机号已注册");
				return;
			}
			if (!store.checkCode(mobile, c.param("authcode"))) {
				c.result("1", "验证码不正确");
				return;
			}
			JSONObject user = new JSONObject().put("userId", store.newToken()).put("loginName", mobile).put("mobile", mobile)
					.put("cardNum", c.param("cardNum", "")).put("fullName", c.param("fullName", "")).put("picture", c.param("picture", ""))
					.put("cards", new JSONArray());
			store.setPassword(user, c.required("password"));
			store.table("users").put(user);
			store.codes.remove(mobile);
		}
		c.result("0", "注册成功");
	}

	void passwordCode(Call c) throws Exception {
		String mobile = c.required("mobile");
		if (c.store().findUser(mobile) == null) {
			c.json(new JSONObject().put("code", 1).put("message", "该手机号未注册"));
			return;
		}
		c.store().sendCode(mobile);
		c.json(new JSONObject().put("code", 0).put("message", "验证码已发送"));
	}

	void validateCode(Call c) throws Exception {
		boolean ok = c.store().checkCode(c.required("mobile"), c.param("authcode"));
		c.json(new JSONObject().put("code", ok ? 0 : 1).put("message", ok ? "验证成功" : "验证码不正确"));
	}

	/** Allowed once the mobile's code was sent; the code is used up. */
	void modifyPassword(Call c) throws Exception {
		String mobile = c.required("mobile");
		Store store = c.store();
		synchronized (store) {
			JSONObject user = store.findUser(mobile);
			if (user == null || store.lastCode(mobile) == null) {
				c.json(new JSONObject().put("code", 1).put("message", "请先获取验证码"));
				return;
			}
			store.setPassword(user, c.required("password"));
			user.put("failures", 0).put("locked", false);
			store.codes.remove(mobile);
		}
		c.json(new JSONObject().put("code", 0).put("message", "密码修改成功"));
	}

	/** The web pages that the settings (params.json) point at: seed/pages/NAME. */
	static void page(Call c, String name) throws Exception {
		java.io.File f = new java.io.File(new java.io.File(c.store().seedDir, "pages"), name);
		if (name.contains("..") || !f.isFile()) {
			c.reply(404, "no page " + name);
			return;
		}
		String html = new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8").replace("{base}", c.base());
		c.send(200, "text/html; charset=UTF-8", html.getBytes("UTF-8"));
	}

	void upload(Call c) throws Exception {
		Call.Upload file = c.file("file");
		if (file == null) {
			c.reply(400, new JSONObject().put("success", false).put("message", "no file"));
			return;
		}
		String path = c.store().saveUpload(file.fileName, file.data);
		c.json(new JSONObject().put("success", true).put("filePath", path).put("name", file.fileName));
	}

	/** action=download&filepath=…: an uploaded file, or a seed file under seed/files/. */
	void download(Call c) throws Exception {
		String path = c.required("filepath");
		byte[] bytes = c.store().readUpload(path);
		if (bytes == null) {
			java.io.File f = new java.io.File(new java.io.File(c.store().seedDir, "files"), path);
			if (!path.contains("..") && f.isFile()) {
				bytes = java.nio.file.Files.readAllBytes(f.toPath());
			}
		}
		if (bytes == null) {
			c.reply(404, new JSONObject().put("error", "no file " + path));
			return;
		}
		c.send(200, "application/octet-stream", bytes);
	}
}
