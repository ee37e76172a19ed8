package com.prinono.app;

import com.quaviro.sled.model.AppConfigModel;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class AppConfigLoader extends Thread {
	private String url;
	public AppConfigLoader(String url){
		this.url = url;
	}
	@Override
	public void run() {
		try {
			String urlString;
			urlString = ApiClient.getRaw(url);
			JSONArray array = new JSONArray(urlString);
			// The stored config is cleared only after every entry parses, so a failed request
			// keeps the old rows.
			List<AppConfigModel> models = new ArrayList<AppConfigModel>();
			int len = array.length();
			for (int i = 0; i < len; i++) {
				AppConfigModel model = new AppConfigModel();
				model.loadFromJSONObject(array.getJSONObject(i));
				models.add(model);
			}
			AppConfigModel.clear();
			for (AppConfigModel model : models) {
				model.save();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
