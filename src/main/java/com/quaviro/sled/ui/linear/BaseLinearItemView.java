/*
 * Reads the integer "action_type" and string "action_param" from the JSON data and hands them,
 * with the context, to PushRouter.openPushContent.
 */
package com.quaviro.sled.ui.linear;

import android.content.Context;

import com.quaviro.sled.model.MessageModel;
import com.prinono.app.PushRouter;

import org.json.JSONObject;

public class BaseLinearItemView {
    public static void invokeAction(Context context, MessageModel msgModel, JSONObject data){
        // If a key is missing or has the wrong type, the exception is caught below and only
        // printed, so nothing opens.
        try {
            int actionType = data.getInt("action_type");
            String actionParam = data.getString("action_param");
            PushRouter.openPushContent(context, null, actionType, actionParam);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
