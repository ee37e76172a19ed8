/*
 * Fetches per-status affair counts from the server and rebuilds both the caller's list and the
 * stored AffairAccountModel rows from them, saving each new row with the current user's id when
 * someone is logged in.
 */
package com.prinono.app;

import com.quaviro.sled.model.AffairAccountModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AffairStatusLoader {
	/**
	 * Nothing is cleared until the response has been fetched and parsed as a JSON array, so a
	 * failed request or bad JSON leaves the old list and rows untouched.
	 */
	public static void loadAffairStatus(List<AffairAccountModel> models) throws Exception {
		String url = "affair/getMyAffairStatusNum";
		String responseText = ApiClient.getRaw(url);

		JSONArray array = new JSONArray(responseText);
		models.clear();
		AffairAccountModel.clear();
		int len = array.length();
		for (int i = 0; i < len; i ++) {
			JSONObject item = array.getJSONObject(i);
			int status = item.getInt("status");
			int num = item.getInt("num");

			AffairAccountModel item1 = new AffairAccountModel();
			item1.setStatus(""+status);
			item1.setNum(num);
			if (LoginManager.isLoggedIn()) {
				item1.setUserId(LoginManager.getCurrentUser().getUserId());
			}
			item1.setTopCategoryId(AffairAccountModel.MY_AFFAIR_COUNT_ID);
			item1.save();
			models.add(item1);
		}
	}
}
