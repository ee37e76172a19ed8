/*
 * Keeps city and location state in the JmtLocation SharedPreferences file. The city list is
 * fetched into CityModel storage on background threads, again when it is empty or its recorded
 * fetch time is over six hours old. The current location is a city JSON object under
 * CURRENTLOCATION, chosen from the cached CITYNAME or a built-in fallback. Other keys hold
 * per-type copies that checkAddrByType compares with it by AREA_ID. Latitude and longitude from
 * the last known device fix are stored as strings.
 */
package com.quaviro.sled.location.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;

import com.quaviro.BingoApplication;
import com.prinono.app.HttpExecutor;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.CityModel;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Location {
	public static final String CITYLIST = "CITYLIST";
	public static final String CURRENTLOCATION = "CURRENTLOCATION";
	public static final String CITYNAME = "CITYNAME";
	public static final String CATEGORY = "CATEGORY";
	public static final String LOCATIONRESULT = "LOCATIONRESULT";
	public static final String CITYLISTCACHTIME = "CITYLISTCACHTIME";

	public static final String INTERACTION = "INTERACTION";
	public static final String GUIDE = "GUIDE";

	/**
	 * Six hours; initCity refetches once the stored fetch time is older than this.
	 */
	public static final long CACHTIMELIMIT = DateUtils.HOUR_IN_MILLIS * 6;
	public static String defaultCity = null;
	public static SharedPreferences sp = BingoApplication.getInstance().getSharedPreferences("JmtLocation",
					Context.MODE_PRIVATE);

	/**
	 * Read once when the class loads; getCurrentLocation rereads it from preferences, and
	 * checkAddr uses whatever value it last held.
	 */
	public static String currentLocation = sp.getString(CURRENTLOCATION, null);

	private static String defaultLocation;

	/**
	 * 异步初始化城市列表
	 */
	public static void initCity() {
		List<CityModel> list = CityModel.getList();
		// 城市列表为空或缓存已超过时限时重新加载
		if(list.size() == 0 || new Date().getTime() - sp.getLong(CITYLISTCACHTIME, 0) > CACHTIMELIMIT) {
			try {
				// The fetch runs on a new thread, so the caller returns at once and sees the new
				// list only on a later read.
				new Thread() {
					public void run() {
						loadCity();
					};
				}.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取城市列表,同时判断是否需要更新
	 *
	 * @return 城市列表
	 */
	public static List<CityModel> getCity() {
		List<CityModel> list = CityModel.getList();
		// An empty list is returned as is while a load starts in the background; unlike initCity
		// there is no age check here.
		if(list.size() == 0) {
			new Thread() {
				public void run() {
					loadCity();
				};
			}.start();
		}
		return list;
	}

	/**
	 * 从服务器获取城市列表
	 */
	private static void loadCity() {
		try {
			String response = HttpRequestClient.doWebRequest("area/getArea?parent_code=GD&level=2",HttpExecutor.HttpMethod.GET, null, null);
			JSONArray array= new JSONArray(response);
			CityModel.clear();
			// Clearing and stamping the fetch time happen only after the response parses as an
			// array, so a failed request keeps the old list and its old timestamp.
			sp.edit().putLong(CITYLISTCACHTIME, new Date().getTime()).commit();
			for(int i = 0, len=array.length();i<len;i++)
			{
				JSONObject json  = array.getJSONObject(i);
				CityModel city=new CityModel();
				city.loadFromJSONObject(json);
				city.save();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 存储定位信息
	 *
	 * @param addr
	 *            地址
	 */
	public static void saveLocationData(JSONObject addr) {
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(CURRENTLOCATION, addr.toString());
		edit.commit();
	}

	/**
	 * Stores the address under a caller-chosen key that getCurrentLocationByType and
	 * checkAddrByType read back.
	 */
	public static void saveLocationByType(JSONObject addr, String type) {
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(type, addr.toString());
		edit.commit();
	}

	/**
	 * 判断当前缓存的城市和搜索的城市是否相同
	 */
	public static JSONObject checkAddr(JSONObject newAddr) {

		try {
			if (currentLocation != null) {
				String id = newAddr.getString("AREA_ID");
				JSONObject cachAddr = new JSONObject(currentLocation);
				String oId = cachAddr.getString("AREA_ID");
				id.equals(oId);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// newAddr is returned as given on every path, including when AREA_ID is missing and the
		// JSONException is printed.
		return newAddr;

	}

	/**
	 * When the copy under type and the current location have different AREA_IDs, the current
	 * location is saved under type and returned with LOCATIONRESULT true; otherwise it is returned
	 * with false. The flag is added after saving, so the stored copy never carries it. An unset
	 * type key is compared against getCurrentLocationByType's fallback.
	 */
	public static JSONObject checkAddrByType(String type) {
		JSONObject cachLocation = getCurrentLocationByType(type);
		JSONObject currentLocation = getCurrentLocationByType(CURRENTLOCATION);
		try {
			if (!cachLocation.getString("AREA_ID").equals(
					currentLocation.getString("AREA_ID"))) {
				saveLocationByType(currentLocation, type);
				currentLocation.put(LOCATIONRESULT, true);
			} else {
				currentLocation.put(LOCATIONRESULT, false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return currentLocation;
	}

	public static JSONObject getCurrentLocation() {
		JSONObject addr = null;
		String defaultLocation = "{'AREA_ID':'3fabf212-1598-11e5-925a-d00d8589df16','ICODE':'GD.GZ','CODE':'GD','NAME':'广州','LEVEL':2,'ORDER_NO':1,'PARENT_ID':'b08cae27-1597-11e5-925a-d00d8589df16','EXTEND':'3'}";
		currentLocation = sp.getString(CURRENTLOCATION, null);
		if (currentLocation == null) {

			// getCity may start a background fetch when the list is empty, but this call still
			// sees the empty list and takes the fallback branch.
			List<CityModel> list = getCity();
			if(list.size() > 0) {
				for(int i = 0; i<list.size(); i++) {
					CityModel obj = list.get(i);

					String name = obj.getNAME();
					String cachName = sp.getString(Location.CITYNAME, null);

					// Saves and returns the first city whose name equals the cached CITYNAME; a
					// null cached name never matches.
					if(name.equals(cachName)) try {
						saveLocationData(obj.toJsonObject());
						return obj.toJsonObject();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {

				try {
					addr = new JSONObject(defaultLocation);
					saveLocationData(addr);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

		}
		// If cities exist but none matches CITYNAME, nothing was saved, so defaultLocation is
		// parsed and returned without being stored.
		try {
			addr = new JSONObject(sp.getString(CURRENTLOCATION, defaultLocation));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return addr;
	}

	/**
	 * Parses the JSON stored under type, or the built-in fallback when the key is unset; a stored
	 * value that is not valid JSON yields null.
	 */
	public static JSONObject getCurrentLocationByType(String type) {
		JSONObject addr = null;
		String defaultLocation = "{'AREA_ID':'82848e87-133d-11e5-a7f6-bcaec56c2355','ICODE':'GD.GZ','CODE':'GD','NAME':'广州','LEVEL':2,'ORDER_NO':1,'PARENT_ID':'d3eb984f-133c-11e5-a7f6-bcaec56c2355','EXTEND':'3'}";
		String cachLocation = sp.getString(type, null);
		if (cachLocation == null)
			cachLocation = defaultLocation;
		try {
			addr = new JSONObject(cachLocation);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addr;
	}
	
	// 保存纬度
	public static void saveLatitude(String latitude) {
		 sp.edit().putString("latitude", latitude).commit();
	}
	// 获取纬度值
	public static String getLatitudeValue() {
		// An empty string means no latitude has been saved; the longitude getter below works the
		// same way.
		return sp.getString("latitude", "");
	}

	// 保存经度
	public static void saveLongitude(String longitude) {
		sp.edit().putString("longitude", longitude).commit();
	}

	// 获取经度值
	public static String getLongitudeValue() {
		return sp.getString("longitude", "");
	}

	private static double latitude = 0.0; // 纬度
	private static double longitude = 0.0; // 经度

	/**
	 * Reads a cached fix, never a fresh one. With GPS enabled it tries the GPS provider's last
	 * location, then the network provider's; otherwise it tries only the network provider's. A
	 * found fix goes into the fields and is saved as strings; with none, earlier saved values
	 * stay.
	 */
	public static void getCurrLocation() {
		
		LocationManager locationManager = (LocationManager) BingoApplication.getInstance().
				getSystemService(Context.LOCATION_SERVICE);

		boolean gpsEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (gpsEnabled) {
			android.location.Location location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if(location == null){		
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			
			if (location != null) {												

				latitude = location.getLatitude();
				longitude = location.getLongitude();		

				saveLatitude(String.valueOf(latitude));
				saveLongitude(String.valueOf(longitude));
			 
			}
			
			
		} else {
			LocationListener locationListener = new LocationListener() {
				 
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) { 
				}
				 								 
				@Override
				public void onProviderEnabled(String provider) { 
				}
							 
				@Override
				public void onProviderDisabled(String provider) {
				}
				 
				@Override
				public void onLocationChanged(android.location.Location location) {

					if (location != null) {
						Log.e("Map", "Location changed : Lat: "
							+ location.getLatitude() + " Lng: "
							+ location.getLongitude());
					}
				}
			};
			
				
			android.location.Location location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);	

			if (location != null) {
				
				latitude = location.getLatitude();
				longitude = location.getLongitude();					
				
				saveLatitude(String.valueOf(latitude));
				saveLongitude(String.valueOf(longitude));			 
			 
			}			
		}
	}
}
