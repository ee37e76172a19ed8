/*
 * Carries out the action attached to a chat message. The first two overloads resolve the message
 * to its content item and then to an action type and a parameter string. The third overload first
 * tries a BingoTouch debug launch read from that string, then the ActionInvokerManager, and uses a
 * fallback chosen by action type only if the manager throws. Every exception is printed and
 * swallowed, so callers never see a failure.
 */
package com.quaviro.sled.msgctr;

import android.content.Context;

import com.quaviro.sled.BTExecuter;
import com.quaviro.sled.app.AppUtil;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.MessageContentItemModel;
import com.quaviro.sled.model.MessageModel;
import com.quaviro.sled.service.action.ActionInvokerManager;
import com.quaviro.util.IniReader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class ChatActionInvoker {

	public static void invoke(Context context, MessageModel msgModel) {
		MessageContentItemModel msgContentItemModel = MessageContentItemModel
				.getFromMsg(msgModel);
		invoke(context, msgModel, msgContentItemModel);
	}

	public static void invoke(Context context, MessageModel msgModel,
			MessageContentItemModel msgContentItemModel) {
		invoke(context, msgModel, msgContentItemModel.getActionType(),
				msgContentItemModel.getActionParam());
	}

	public static void invoke(Context context, MessageModel msgModel,
			int actionType, String actionParamString) {
		try {
			// A true result ends the call. If the debug launch throws, this returns false and the
			// normal path below still runs.
			if(tryStartBingotouchDebuger(context, actionParamString))
				return;
			
			try {
				ActionInvokerManager.invoke(context, actionParamString, null, msgModel);
			} catch (Exception ex) {
				ex.printStackTrace();
				// Only action types 3 and 1 have a fallback, and any other type ends here after
				// the stack trace is printed.
				if (actionType == 3) {
					startApp(context, actionParamString);
				} else if(actionType == 1){
					// 以调试模式打开链接
					AppModel app = new AppModel();
					app.setAppType(2);
					app.setAppUrl(actionParamString);
					BTExecuter executer = new BTExecuter(app);
					executer.setIsDebug(true);
					executer.execute();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static boolean tryStartBingotouchDebuger(Context context, String paramString){
		try{
			// Any parse or launch error is caught below and makes the method return false.
			IniReader iniReader = new IniReader(paramString);
			if(iniReader.containSection("BingoTouch")){
				String url = iniReader.getValue("BingoTouch", "url");
				Properties properties = iniReader.getValue("BingoTouch");
				HashMap<String, String> paramMap = new HashMap<String, String>();
				for (Map.Entry<Object, Object> entry : properties.entrySet()) {
					// Every key in the BingoTouch section except url becomes an app parameter, so
					// url=u and page=2 give the URL u and the parameters {page=2}. Entry keys are
					// typed as Object, so the String literal is placed on the left of the
					// comparison.
					if(!"url".equals(entry.getKey())){
						paramMap.put(entry.getKey().toString(), entry.getValue().toString());
					}
				}
				
				AppModel app = new AppModel();
				app.setAppType(2);
				app.setAppCode("bingotouch");
				app.setAppUrl(url);
				
				AppUtil.startApp(context, app, paramMap);
				return true;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return false;
	}
	
	public static void startApp(Context context, String paramString){
		try{
			IniReader iniReader = new IniReader(paramString);
			Iterator<Map.Entry<String, Properties>> sectionsEntryIterator = iniReader.getSections().entrySet().iterator();
			// Only the first section the iterator yields is used. Its name becomes the app code,
			// its appUrl key becomes the URL (null if the key is absent), and all its other keys
			// become the parameters.
			if(sectionsEntryIterator.hasNext()){
				Map.Entry<String, Properties> sectionEntry = sectionsEntryIterator.next();
				String appCode = sectionEntry.getKey();
				Properties properties = sectionEntry.getValue();
				String appUrl = null;
				HashMap<String, String> paramMap = new HashMap<String, String>();
				for (Map.Entry<Object, Object> entry : properties.entrySet()) {
					if("appUrl".equals(entry.getKey())){
						appUrl = entry.getValue().toString();
					}else
						paramMap.put(entry.getKey().toString(), entry.getValue().toString());
				}

				// If the string has no sections, nothing is launched and no error is raised.
				AppUtil.startBingoTouchApp(context, appCode, appUrl, paramMap);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	

}
