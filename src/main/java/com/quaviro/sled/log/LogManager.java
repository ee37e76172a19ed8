/*
 * Builds platform and business log records from an event or operation code, a description and an
 * app code, adds the current user, area, time and device type, and saves each record through its
 * model's save call. The platform overloads also record latitude, longitude, client id and device
 * id, and one of them records a topic id. All entry points share the static user id, which a call
 * refreshes only while a user is logged in.
 */
package com.quaviro.sled.log;

import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.BusLogModel;
import com.quaviro.sled.model.PlatLogModel;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

public class LogManager {
	
	/**
	 * Shared by every call and refreshed only when AuthManager reports a login, so a call made
	 * while logged out records whichever id the last logged-in call stored, or null if there was
	 * none.
	 */
	private static String userId = null;
	private static final String  DEVICETYPE="1";
	public LogManager(){
		
	}
	
	/**
	 * 保存平台日志
	 * @param eventCode 事件代号
	 * @param description 描述
	 */
	public static void savePlatLog(String eventCode, String description) {
		// Delegates to the three-argument overload with an empty app code.
		savePlatLog(eventCode, description, "");
	}
	public static void savePlatLog(String eventCode, String description,String appCode) {
		if(AuthManager.isLogin()){
		userId = AuthManager.getLoginInfo().getUserId();
		}
		PlatLogModel platLog = new PlatLogModel();
		platLog.setDescription(description);
		platLog.setDeviceType(DEVICETYPE);
		platLog.setEventCode(eventCode);
		platLog.setLocation(getLocation());
		platLog.setUserId(userId);
		platLog.setAppCode(appCode);
		platLog.setCreatedDateMs(new Date().getTime());
		platLog.setUserLatitude(Location.getLatitudeValue());
		platLog.setUserLongitude(Location.getLongitudeValue());
		platLog.setClientId(HttpRequestClient.SIGNATURE_CLIENT_ID);
		platLog.setDeviceId(JMTApplication.getTelephonyManager().getDeviceId());
		platLog.save();
	}
	
	/**
	 * Builds the same record as the three-argument overload and also stores the topic id in the
	 * first extension column.
	 */
	public static void savePlatLog(String eventCode, String description, String appCode, String topicId) {
	
		if(AuthManager.isLogin()){
			userId = AuthManager.getLoginInfo().getUserId();
			}
		PlatLogModel platLog = new PlatLogModel();
		platLog.setDescription(description);
		platLog.setDeviceType(DEVICETYPE);
		platLog.setEventCode(eventCode);
		platLog.setLocation(getLocation());
		platLog.setUserId(userId);
		platLog.setAppCode(appCode);
		platLog.setCreatedDateMs(new Date().getTime());
		platLog.setUserLatitude(Location.getLatitudeValue());
		platLog.setUserLongitude(Location.getLongitudeValue());
		platLog.setClientId(HttpRequestClient.SIGNATURE_CLIENT_ID);
		platLog.setDeviceId(JMTApplication.getTelephonyManager().getDeviceId());
		platLog.setExtCol1(topicId);
		platLog.save();
	}
	
	
	/**
	 * 保存业务日志
	 * @param opertionCode 操作代号
	 * @param description 描述
	 */
	public static void saveBusLog(String opertionCode, String description,String appCode) {
		// Unlike the platform log, this record gets no coordinates, client id or device id.
		if(AuthManager.isLogin()){
		userId = AuthManager.getLoginInfo().getUserId();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		BusLogModel busLog = new BusLogModel();
		busLog.setUserId(userId);
		busLog.setLocation(getLocation());
		busLog.setDeviceType(DEVICETYPE);
		busLog.setDescription(description);
		busLog.setOpertionCode(opertionCode);
		busLog.setCreatedDateMs(new Date().getTime());
		busLog.setAppCode(appCode);
		busLog.save();
	}
	
	/**
	 * Reads AREA_ID from the current location's JSON. A JSONException is printed and the method
	 * returns null, which the callers then store as the record's location.
	 */
	public static String getLocation(){
		String area_id=null;
		try {
			area_id=Location.getCurrentLocation().getString("AREA_ID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return area_id;
	}
}
