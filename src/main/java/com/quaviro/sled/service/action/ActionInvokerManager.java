/*
 * Runs one named action described by an INI-style string. The parsed section name picks an invoker
 * class from a fixed table, and the section's properties become its parameters. The invoker's
 * result is then returned. Each call creates a fresh invoker by reflection, so every class in the
 * table must extend BaseActionInvoker and offer a public constructor taking a Context.
 */
package com.quaviro.sled.service.action;

import android.content.Context;

import com.prinono.app.ChatActionInvoker;
import com.prinono.app.ContactActionInvoker;
import com.prinono.app.IniParser;
import com.prinono.app.Logger;
import com.prinono.app.ShareActionInvoker;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

public class ActionInvokerManager {
	
	/**
	 * Keys are section names from the action string; values are invoker classes instantiated once
	 * per call.
	 */
	public static Map<String, Class<?>> ACTION_INVOKER_MAP;
	
	static {
		ACTION_INVOKER_MAP = new HashMap<String, Class<?>>();
		ACTION_INVOKER_MAP.put("OpenUrl", ContactActionInvoker.class);
		ACTION_INVOKER_MAP.put("OpenApp", ChatActionInvoker.class);
		ACTION_INVOKER_MAP.put("BingoTouch", ShareActionInvoker.class);
		
	}
	
	/**
	 * 调用指定的动作
	 */
	public static Object invoke(Context context, String actionParamString, Map<String, String> appActionMap, Object extra) throws Exception {
		Logger.debug(actionParamString);
		
		Object returnObj = null;
		
		IniParser parser = new IniParser(actionParamString);
		Map<String, Properties> map = parser.getSections();
		Set<Entry<String, Properties>> cacheEntry = map.entrySet();
		for (Entry<String, Properties> entry : cacheEntry) {
			String actionName = entry.getKey();
			Properties actionParams = entry.getValue();
			// Entries from appActionMap fill in only keys the section lacks, so the action
			// string's own values win; the section's Properties object is changed in place.
			if (appActionMap != null) {
				Set<Entry<String, String>> cacheEntryActionMap = appActionMap.entrySet();
				for (Entry<String, String> entry2 : cacheEntryActionMap) {
					if (!actionParams.containsKey(entry2.getKey())) {
						actionParams.setProperty(entry2.getKey(), entry2.getValue());
					}
				}
			}
			if (ACTION_INVOKER_MAP.containsKey(actionName)) {
				Class<?> invokerClass = ACTION_INVOKER_MAP.get(actionName);
				// getConstructor throws NoSuchMethodException when the class has no public Context
				// constructor, and the cast throws ClassCastException when it does not extend
				// BaseActionInvoker.
				Constructor<?> invokerConstructor = invokerClass.getConstructor(Context.class);
				BaseActionInvoker invoker = (BaseActionInvoker) invokerConstructor.newInstance(context);
				invoker.init(actionName, actionParams, extra);
				try {
					invoker.tryInvoke();
				} catch (Exception e) {
					e.printStackTrace();
					// Failures are printed and then rethrown unchanged to the caller.
					throw e;
				}
				returnObj = invoker.invokeResult;
			} else {
				throw new Exception("can not find actionName! >>>>>>>>> actionParamString : " + actionParamString);
			}
			// Only the first section in the map's iteration order is handled; input that parses to
			// no sections returns null.
			break;  // 只有1条
		}
		return returnObj;
	}

}
