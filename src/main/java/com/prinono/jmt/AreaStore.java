package com.prinono.jmt;

import android.text.TextUtils;

import com.prinono.app.CityPreference;
import com.prinono.app.LocalStore;
import com.prinono.app.SdkEntry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The area the user has chosen, as the city JSON the city screens store.
 */
public class AreaStore {

	/**
	 * The chosen city; before any is chosen, the default city.
	 */
	public static JSONObject getArea() {
		String cityJson = LocalStore.getInstance(SdkEntry.application).getCityJson();
		if (!TextUtils.isEmpty(cityJson)) {
			try {
				return new JSONObject(cityJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return CityPreference.loadOrCreateDefaultJson();
	}
}
