/*
 * Reads and writes two city records in LocalStore, a plain one and a cached one, each kept as JSON
 * text with a text form beside it, and supplies fixed defaults. The current city comes from the
 * cached record, and loadOrCreateDefaultJson fills that record with a default the first time it is
 * empty, so later reads see the same city. Coordinates are passed through as the stored text.
 */
package com.prinono.app;

import android.text.TextUtils;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.CityModel;

import org.json.JSONException;
import org.json.JSONObject;

public class CityPreference {
    public static CityModel loadCity() {
        CityModel city = new CityModel();

        String cityJson = LocalStore.getInstance(BingoApplication.getInstance()).getCityJson();
        try {
            // Text that fails to parse is printed and leaves the model as the CityModel
            // constructor made it, so callers get an object rather than an exception.
            city.loadFromJSONObject(new JSONObject(cityJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return city;
    }

    public static void saveCityText(String city) {
        LocalStore.getInstance(BingoApplication.getInstance()).setCityText(city);
    }

    public static void saveCityJson(JSONObject city) {
        LocalStore.getInstance(BingoApplication.getInstance()).setCityJson(city.toString());
    }

    public static CityModel loadCachedCity() {
        CityModel model = new CityModel();

        String cityJson = LocalStore.getInstance(BingoApplication.getInstance()).getCachedCityJson();
        try {
            model.loadFromJSONObject(new JSONObject(cityJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return model;
    }

    public static void saveCachedCityText(String model) {
        LocalStore.getInstance(BingoApplication.getInstance()).setCachedCityText(model);
    }

    public static void saveCachedCityJson(JSONObject model) {
        LocalStore.getInstance(BingoApplication.getInstance()).setCachedCityJson(model.toString());
    }

    /**
     * Built in memory only and never saved; its AREA_ID is the value loadOrCreateDefaultJson uses
     * as PARENT_ID.
     */
    public static CityModel createDefaultCity() {
        CityModel model = new CityModel();

        model.setNAME("广东");
        model.setEXTEND(0);
        model.setAREA_ID("b08cae27-1597-11e5-925a-d00d8589df16");
        model.setICODE("");

        return model;
    }

    public static JSONObject loadOrCreateDefaultJson() {
        String cache = LocalStore.getInstance(BingoApplication.getInstance()).getCachedCityJson();

        JSONObject model = null;
        try {
            // Null and empty text both take this branch, which writes the default so that the next
            // call and loadCachedCity read it back.
            if (TextUtils.isEmpty(cache)) {
                model = new JSONObject();
                model.put("AREA_ID", "3fabf212-1598-11e5-925a-d00d8589df16");
                model.put("ICODE", "GD.GZ");
                model.put("CODE", "GD");
                model.put("NAME", "广州");
                model.put("LEVEL", 2);
                model.put("ORDER_NO", 1);
                model.put("PARENT_ID", "b08cae27-1597-11e5-925a-d00d8589df16");
                model.put("EXTEND", "3");
                LocalStore.getInstance(BingoApplication.getInstance()).setCachedCityJson(model.toString());
            } else {
                // If the cached text is not valid JSON this throws, the catch prints it, and the
                // method returns null.
                model = new JSONObject(cache);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * The current city: the cached one, which the start screen and the city list keep.
     */
    public static CityModel getCurrentCity() {
        return loadCachedCity();
    }

    /**
     * The current city as JSON, the default city before any is known.
     */
    public static JSONObject getCityJson() {
        return loadOrCreateDefaultJson();
    }

    public static String getLatitudeText() {
        return LocalStore.getInstance(BingoApplication.getInstance()).getLatitude();
    }

    public static String getLongitudeText() {
        return LocalStore.getInstance(BingoApplication.getInstance()).getLongitude();
    }
}
