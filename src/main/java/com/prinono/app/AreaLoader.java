/*
 * Downloads the city list, replaces the stored CityModel rows with it and records the first city
 * in CityPreference.
 */
package com.prinono.app;

import com.quaviro.sled.model.CityModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaLoader {
	public static List<CityModel> loadCities() throws Exception{
		// 请求网络
		List<CityModel> cityModelList = new ArrayList<CityModel>();
		String urlString;
		urlString = ApiClient.getRaw("area/getArea?parent_code=GD&level=2");
		JSONArray array = new JSONArray(urlString);
		CityModel.clear();
		int len = array.length();
		for (int i = 0; i < len; i++) {
			JSONObject jsonObject = array.getJSONObject(i);
			CityModel model = new CityModel();
			model.loadFromJSONObject(jsonObject);
			model.save();
			cityModelList.add(model);
			// The first entry is always saved as the city JSON, but becomes the cached city only
			// when no cached city has an AREA_ID yet.
			if (i == 0) {
				CityPreference.saveCityJson(jsonObject);
				if (CityPreference.loadCachedCity().getAREA_ID() == null) {
					CityPreference.saveCachedCityJson(jsonObject);
				}
			}
		}
		return cityModelList;
	}
}
