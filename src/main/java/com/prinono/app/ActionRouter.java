/*
 * Pulls action_type and action_param out of the JSON and passes them, with the push model, to
 * PushRouter. A missing key or a routing failure is printed and ignored.
 */
package com.prinono.app;

import android.content.Context;

import com.quaviro.sled.model.PushContentModel;

import org.json.JSONObject;

public class ActionRouter {
	public static void routeAction(Context context, PushContentModel model, JSONObject resultObj)  {
		try {
			PushRouter.openPushContent(context, model, resultObj.getInt("action_type"), resultObj.getString("action_param"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
