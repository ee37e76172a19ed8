package com.prinono.app;

import android.content.Context;

import com.quaviro.sled.model.AppModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered as "BingoTouch": opens the url param in the web container, the other params handed
 * to the page.
 */
public class BingoTouchAction extends ActionHandler {
	public BingoTouchAction(Context context) {
	}

	@Override
	public void execute() throws Exception {
		HashMap<String, String> appParam = new HashMap<String, String>();
		for (Map.Entry<Object, Object> entry : actionParams.entrySet()) {
			if (!entry.getKey().equals("url"))
				appParam.put(entry.getKey().toString(), entry.getValue().toString());
		}
		AppModel appModel = new AppModel();
		appModel.setAppType(2);
		appModel.setAppCode("bingotouch");
		appModel.setAppUrl(actionParams.getProperty("url"));
		AppLauncher launcher = new AppLauncher(appModel);
		launcher.setExtraParams(appParam);
		launcher.setDebugMode(true);
		launcher.launch();
	}
}
