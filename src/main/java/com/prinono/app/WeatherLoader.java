/*
 * Looks up current weather for a city and writes the first row's sk_i, sk_s and sk_t values, the
 * district code and a weather link into a map. Null is returned for a null city, a city not at
 * level 2 or with EXTEND 0, and a response without rows or with an empty rows array.
 */
package com.prinono.app;

import com.quaviro.sled.model.CityModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherLoader {
	/**
	 * The URL template is read from AppConfig2 once, when the class is initialised.
	 */
	private static final String weatherUrl = AppConfig2.getInstance().get("cityWeather")+"?DISTRICTCODE=%s&jsoncallback=?&LNG=&LAT=&FROM=jingmintong_app";

	public static Map<String, String> loadWeather(CityModel city, Map<String, String> map) throws Exception{
		if(city == null){
			return null;
		}
		
		String level = city.getLEVEL();
		if ("2".equals(level) && city.getEXTEND() != 0) {
			String districtCode = city.getADMINISTRATIVE_RAGION();
			String urlString = ApiClient.getRaw(String.format(weatherUrl, districtCode));
			// 去掉 JSONP 回调包装
			int start = urlString.indexOf("getdata(");
			int end = urlString.lastIndexOf(")");
			if (start >= 0 && end > start) {
				urlString = urlString.substring(start + "getdata(".length(), end);
			}
			JSONObject jsonObject = new JSONObject(urlString);
			JSONArray weatherarr = null;
			try {
				weatherarr = jsonObject.getJSONArray("rows");
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			if (weatherarr.length() == 0) {
				return null;
			}
			JSONObject weather = weatherarr.getJSONObject(0);
			String weatherCode = weather.getString("sk_i");
			String weatherName = weather.getString("sk_s");
			String pmValue = weather.getString("sk_t");
			if(map == null)
				map = new HashMap<String, String>();
			// A map passed in is cleared and reused, so the caller's own map is the one filled.
			map.clear();
			String weathercode = AppConfig2.getInstance().get("weather");
			map.put("sk_i", weatherCode);
			map.put("sk_s", weatherName);
			map.put("sk_t", pmValue);
			map.put("ragion", districtCode);
			map.put("weatheurl", weathercode + "&districtcode=" + map.get("ragion"));

		} else {
			return null;
		}
		return map;
	}
}
