/*
 * Turns a message's JSON content into item objects. The content's "contents" array holds entries
 * with content, img, action_type and action_param fields: getFromMsg reads only the first entry,
 * while getListFromMsg reads every entry. The app accessors parse action_param, itself a JSON
 * string, on each call to pull out a URL, a code or a parameter map. Parse failures are printed
 * and swallowed throughout, so callers get an item with unset fields, a shorter or empty list, or
 * null instead of an exception.
 */
package com.quaviro.sled.model;

import com.quaviro.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageContentItemModel {
	
	/**
	 * Codes stored in actionType; an item whose parse fails before setActionType keeps the int
	 * default 0, which equals ACTIONTYPE_NONE.
	 */
	public static final int ACTIONTYPE_NONE = 0;
	public static final int ACTIONTYPE_URL = 1;//URL
	public static final int ACTIONTYPE_HTML = 2;
	public static final int ACTIONTYPE_APP = 3;//APP
	
	public String appContent;
	public String appImg;
    public int actionType;
    public String actionParam;
    
    public static MessageContentItemModel getFromMsg(MessageModel msg){
    	MessageContentItemModel app = new MessageContentItemModel();
        String json = msg.getContent();
        try {
        	JSONObject json_content = new JSONObject(json);
        	JSONArray jsonArray = json_content.getJSONArray("contents");
        	// Only index 0 is read, so an empty contents array throws here and the returned item
        	// keeps every field unset.
        	JSONObject json_article = jsonArray.getJSONObject(0);
        	app.setAppContent(JsonUtil.getString(json_article, "content"));
            app.setAppImg(JsonUtil.getString(json_article, "img"));
            app.setActionType(JsonUtil.getInt(json_article, "action_type"));
            app.setActionParam(JsonUtil.getString(json_article, "action_param"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return app;
    }
    
    public static List<MessageContentItemModel> getListFromMsg(MessageModel msg){
        String json = msg.getContent();
        // The list is created before the try, so the result is never null: bad JSON or a missing
        // contents key gives an empty list.
        List<MessageContentItemModel> list = new ArrayList<MessageContentItemModel>();
        try {
        	JSONObject json_content = new JSONObject(json);
        	JSONArray jsonArray = json_content.getJSONArray("contents");
        	for (int i = 0; i < jsonArray.length(); i++) {
        		// Each entry has its own try, so an entry that is not an object is dropped while
        		// the others are kept in array order.
        		try {
        		MessageContentItemModel app = new MessageContentItemModel();
				JSONObject json_article = jsonArray.getJSONObject(i);
				app.setAppContent(JsonUtil.getString(json_article, "content"));
                app.setAppImg(JsonUtil.getString(json_article, "img"));
                app.setActionType(JsonUtil.getInt(json_article, "action_type"));
                app.setActionParam(JsonUtil.getString(json_article, "action_param"));
                list.add(app);
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
    }

	public String getAppContent() {
		return appContent;
	}

	public void setAppContent(String appContent) {
		this.appContent = appContent;
	}

	public String getAppImg() {
		return appImg;
	}

	public void setAppImg(String appImg) {
		this.appImg = appImg;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public String getActionParam() {
		return actionParam;
	}

	public void setActionParam(String actionParam) {
		this.actionParam = actionParam;
	}
	
	/**
	 * 提取appUrl
	 */
	public String getAppUrl() {
		String appUrl = null;
		try {
			// actionParam is reparsed on every call; a value that is not JSON, or a missing appUrl
			// key, ends in the catch and returns null.
			appUrl = new JSONObject(getActionParam()).getString("appUrl");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appUrl;
	}
	
    /**
     * 提取appCode
     */
	public String getAppCode() {
		String appCode = null;
		try {
			// Same rule as getAppUrl, for the appCode key.
			appCode = new JSONObject(getActionParam()).getString("appCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appCode;
	}
	
	/**
	 * 提取appParam
	 */
	public HashMap<String, String> getAppParam() {
		HashMap<String, String> appParam = null;
		try {
			// Reads the nested params object of actionParam and converts it with
			// JsonUtil.jsonToMap; returns null when either step fails.
			appParam = JsonUtil.jsonToMap(new JSONObject(getActionParam()).getJSONObject("params"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appParam;
	}
}
