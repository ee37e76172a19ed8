/*
 * Parses a push message's JSON content into notification items, each holding display text, an
 * image, an action type and a raw actionParam string. The content is expected to be an object
 * whose contents array holds the items; getFromMsg takes only the first one and getListFromMsg
 * takes them all. getAppCode, getAppUrl and getAppParam parse actionParam as JSON again on every
 * call and return null when it cannot be read.
 */
package com.quaviro.sled.model;

import com.prinono.app.JsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知模型
 */
public class PushContentItemModel {

    /**
     * These are the values actionType is meant to be compared with; parsing stores whatever
     * action_type holds without checking it against them.
     */
    public static final int ACTIONTYPE_NONE = 0;
    public static final int ACTIONTYPE_URL = 1;
    public static final int ACTIONTYPE_HTML = 2;
    public static final int ACTIONTYPE_APP = 3;
    public String appContent;
    public String appImg;
    public int actionType;
    public String actionParam;

    /**
     * If the content is not valid JSON, has no contents array, or the array is empty, the
     * JSONException is caught and the item keeps its default fields (null strings, type 0 =
     * ACTIONTYPE_NONE). A failure partway leaves set the fields that came before it.
     */
    public static PushContentItemModel getFromMsg(PushContentModel msg) {
        PushContentItemModel m = new PushContentItemModel();
        String str = msg.getContent();
        try {
            JSONObject jsoRoot = new JSONObject(str);
            JSONArray jsaContent = jsoRoot.getJSONArray("contents");
            JSONObject jso = jsaContent.getJSONObject(0);
            m.setAppContent(JsonHelper.getString(jso, "content"));
            m.setAppImg(JsonHelper.getString(jso, "img"));
            m.setActionType(JsonHelper.getInteger(jso, "action_type"));
            m.setActionParam(JsonHelper.getString(jso, "action_param"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * An unparseable root or a missing contents array gives an empty list; items parsed before a
     * failure are kept.
     */
    public static List<PushContentItemModel> getListFromMsg(PushContentModel msg) {
        List<PushContentItemModel> list = new ArrayList<PushContentItemModel>();
        String str = msg.getContent();
        try {
            JSONObject root = new JSONObject(str);
            JSONArray jsa = root.getJSONArray("contents");

            // A malformed entry is skipped; the other items are kept.
            for (int i = 0; i < jsa.length(); i++) {
                JSONObject jso = jsa.optJSONObject(i);
                if (jso == null) {
                    continue;
                }
                PushContentItemModel item = new PushContentItemModel();
                item.setAppContent(JsonHelper.getString(jso, "content"));
                item.setAppImg(JsonHelper.getString(jso, "img"));
                item.setActionType(JsonHelper.getInteger(jso, "action_type"));
                item.setActionParam(JsonHelper.getString(jso, "action_param"));
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getActionParam() {
        return actionParam;
    }

    public int getActionType() {
        return actionType;
    }

    /**
     * Any failure, including a null or non-JSON actionParam or a missing appCode key, is printed
     * and gives null.
     */
    public String getAppCode() {
        try {
            String param = this.getActionParam();
            JSONObject json = new JSONObject(param);
            return json.getString("appCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getAppContent() {
        return appContent;
    }

    public String getAppImg() {
        return appImg;
    }

    /**
     * Reads the nested params object and flattens it into a String map through JsonHelper; returns
     * null when params is missing or is not an object.
     */
    public HashMap<String, String> getAppParam() {
        try {
            String param = this.getActionParam();
            JSONObject json = new JSONObject(param);
            JSONObject paramJson = json.getJSONObject("params");
            return JsonHelper.toStringMap(paramJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getAppUrl() {
        try {
            String param = this.getActionParam();
            JSONObject json = new JSONObject(param);
            return json.getString("appUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public void setActionType(int type) {
        this.actionType = type;
    }

    public void setAppContent(String content) {
        this.appContent = content;
    }

    public void setAppImg(String img) {
        this.appImg = img;
    }
}
