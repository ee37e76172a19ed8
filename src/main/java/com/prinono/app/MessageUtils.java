/*
 * Builds the one-line text shown for a pushed message and reads optional JSON strings. appContext
 * is the process-wide context set by DaemonManager.init and read by registration, toasts and push
 * broadcasts.
 */
package com.prinono.app;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtils {

    public static Context appContext;


    public static String buildSummary(MessageModel m) {
        // The summary always starts from extra3; display types other than 0, 1, 2 and 5 return it
        // unchanged.
        String preText = m.getExtra3();

        switch (m.getDisplayType()) {
            case 0:
                preText += m.getTitleFromContent();
                break;
            // No break here: type 2 adds the sender name and then falls into the type 1 and 5
            // path, giving "<extra3> <sender>: <body>".
            case 2:
                preText += " " + m.getFromName();
            case 1:
            case 5:
                preText += ": ";
                if (m.getContentType() == 1) {
                    String ctx = m.getContent();
                    int orgLen = ctx.length();
                    // Text content is cut to 50 characters plus "..."; a 60-character body keeps
                    // its first 50, while a 50-character body is kept whole.
                    int resetLen = orgLen > 50 ? 50 : orgLen;
                    preText += ctx.substring(0, resetLen) + ((orgLen > 50) ? "..."
                            : "");
                } else if (m.getContentType() == 2) {
                    preText += "[图片]";
                } else if (m.getContentType() == 6) {
                    preText += "[语音]";
                } else if (m.getContentType() == 3) {
                    preText += "[文件]";
                } else if (m.getContentType() == 5) {
                    preText += "[视频]";
                } else if (m.getContentType() == 4) {
                    preText += "[音频]";
                } else if (m.getContentType() == 7) {
                    preText += "[位置信息]";
                } else if (m.getContentType() == 10) {
                    preText += "[分享]";
                } else if (m.getContentType() == 11) {
                    preText += m.getBriefFromContent();
                } else if (m.getContentType() == 12) {
                    preText += m.getTitleFromContent();
                } else {
                    preText += m.getBriefFromContent();
                }
                break;
        }

        return preText;
    }

    public static String optString(JSONObject object, String name) {
        // Returns null for a null object, an absent or JSON-null key, or when getString fails.
        String str = null;
        try {
            str = (object != null && !object.isNull(name)) ? object.getString(name) : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

}
