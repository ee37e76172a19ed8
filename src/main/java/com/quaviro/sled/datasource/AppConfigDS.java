/*
 * Downloads a JSON array of app configuration entries on its own thread and replaces the stored
 * AppConfigModel records with one model per element.
 */
package com.quaviro.sled.datasource;

import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AppConfigModel;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class AppConfigDS extends Thread {
	
	private String url;
	
	public AppConfigDS(String url) {
		this.url = url;
	}

	public void run() {
		try {
			String response = HttpRequestClient.doWebRequest(url);
			JSONArray array = new JSONArray(response);
			List<AppConfigModel> configs = new ArrayList<AppConfigModel>();
			for (int i = 0, len = array.length(); i < len; i++) {
				AppConfigModel config = new AppConfigModel();
				config.loadFromJSONObject(array.getJSONObject(i));
				configs.add(config);
			}
			// Clearing waits until every element has parsed, so a failed request or malformed JSON
			// throws before this point and the old configs remain stored.
			AppConfigModel.clear();;
			for (AppConfigModel config : configs) {
				config.save();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
