/*
 * Opens the target of a push message from its action parameter text. The text is first tried as
 * INI config with a BingoTouch section, and otherwise goes to the action dispatcher. Only if the
 * dispatcher throws does the action type pick a fallback: 3 opens an app described by an INI
 * section, and 1 launches the text as a URL in a type-2 app. Every step catches its own
 * exceptions, so callers never see a failure.
 */
package com.prinono.app;

import android.content.Context;

import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.PushContentItemModel;
import com.quaviro.sled.model.PushContentModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class PushRouter {
	public static void openPushContent(Context context, PushContentModel pushContent, int actionType, String actionParam){
		try {
			if (!tryOpenBingoTouch(context, actionParam)) {
				try {
					ActionDispatcher.invokeAction(context, actionParam, null, pushContent);
				} catch (Exception e) {
					e.printStackTrace();
					// Action types other than 1 and 3 have no fallback, and nothing is opened.
					if(actionType == 3)
						openAppSection(context, actionParam);
					else if(actionType == 1){
						AppModel appModel = new AppModel();
						appModel.setAppType(2);
						appModel.setAppUrl(actionParam);
						AppLauncher launcher = new AppLauncher(appModel);
						launcher.setDebugMode(true);
						launcher.launch();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void openPushItem(Context context, PushContentModel pushContent, PushContentItemModel item){
		openPushContent(context, pushContent, item.getActionType(), item.getActionParam());
	}
	
	public static boolean tryOpenBingoTouch(Context context, String configContent){
		try {
			IniParser ini = new IniParser(configContent);
			if(ini.hasSection("BingoTouch")){
				String url = ini.getValue("BingoTouch", "url");
				Properties params = ini.getSectionProperties("BingoTouch");
				HashMap<String, String> dataParameters = new HashMap<String, String>();
				// Every key except url is passed on as a string data parameter.
				for (Map.Entry<Object, Object> set : params.entrySet()) {
					if (!"url".equals(set.getKey())) {
						dataParameters.put(set.getKey().toString(), set.getValue().toString());
					}
				}
				AppModel app = new AppModel();
				app.setAppType(2);
				app.setAppCode("bingotouch");
				app.setAppUrl(url);
				AppOpener.checkUpdateAndOpen(context, app, dataParameters);
				// True means the open was started. Any exception, including one from the open
				// itself, yields false and lets the caller try the dispatcher.
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static void openAppSection(Context context, String configContent){
		try {
			IniParser ini = new IniParser(configContent);
			Map<String, Properties> sections = ini.getSections();
			Iterator<Map.Entry<String, Properties>> iterator = sections.entrySet()
					.iterator();
			// Only the first section the map's iterator yields is used. Its name is the app code,
			// its appUrl key is the parent URL, and the rest become data parameters.
			if (iterator.hasNext()) {
				Map.Entry<String, Properties> sectionEntry = iterator.next();
				String appCode = sectionEntry.getKey();
				Properties otherProperties = sectionEntry.getValue();
				HashMap<String, String> dataParameters = new HashMap<String, String>();
				String parentAppUrl = null;
				for (Map.Entry<Object, Object> set : otherProperties.entrySet()) {
					if ("appUrl".equals(set.getKey())) {
						parentAppUrl = set.getValue().toString();
					}  else {
						dataParameters.put(set.getKey().toString(), set.getValue().toString());
					}
				}
				AppOpener.openAppByCode(context, appCode, parentAppUrl, dataParameters);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
