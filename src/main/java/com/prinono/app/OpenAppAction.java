package com.prinono.app;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered as "OpenApp": starts the app of the appCode param at its appUrl, the other params
 * handed to it.
 */
public class OpenAppAction extends ActionHandler {
	private final Context context;

	public OpenAppAction(Context context) {
		this.context = context;
	}

	@Override
	public void execute() throws Exception {
		String appUrl = null;
		HashMap<String, String> paramMap = new HashMap<String, String>();
		for (Map.Entry<Object, Object> entry : actionParams.entrySet()) {
			if ("appUrl".equals(entry.getKey())) {
				appUrl = entry.getValue().toString();
			} else if (!"appCode".equals(entry.getKey())) {
				paramMap.put(entry.getKey().toString(), entry.getValue().toString());
			}
		}
		AppOpener.openAppByCode(context, actionParams.getProperty("appCode"), appUrl, paramMap);
	}
}
