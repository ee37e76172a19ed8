/*
 * Runs one action described by an INI-style string: the text is parsed into sections, and the
 * section name picks a handler class from the static registry. The global params are merged into
 * that section's properties, and the handler is built through its Context constructor. The handler
 * is then initialised with the name, properties and data, executed, and its result returned. Only
 * the first section is ever handled, because that loop pass either returns or throws.
 */
package com.prinono.app;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class ActionDispatcher 
{
	/**
	 * Maps each section name to its handler class. Each class must extend ActionHandler and have a
	 * public constructor taking a Context, or the lookup or cast below throws. The static block
	 * fills it, and callers may add entries.
	 */
	public static Map<String, Class<?>> actions = new HashMap<String, Class<?>>();
	
	public static Object invokeAction(Context context, String actionParamString, Map<String, String> globalParams, Object data) throws Exception
	{
		Logger.debug(actionParamString);
		IniParser iniParser = new IniParser(actionParamString);
		for(Map.Entry<String, Properties> entry : iniParser.getSections().entrySet())
		{
			String actionName = entry.getKey();
			Properties action = entry.getValue();
			if(globalParams != null){
				Iterator<Map.Entry<String, String>> iter = globalParams.entrySet().iterator();
		        while (iter.hasNext()) {
		            Map.Entry<String, String> itemParam = iter.next();
		            // Keys the section already sets win, so a global "url" never overrides the
		            // section's own "url".
		            if(!action.containsKey(itemParam.getKey())){
		            	action.setProperty(itemParam.getKey(), itemParam.getValue());
		            }
		        }
			}
			if(actions.containsKey(actionName)){
				Class<?> actionType = actions.get(actionName);
				Constructor<?> ctor = actionType.getConstructor(Context.class);
				ActionHandler action2 = (ActionHandler)ctor.newInstance(context);
				action2.init(actionName, action, data);
				try 
				{
					// A failure inside execute is printed and swallowed, so the caller gets
					// whatever result the handler had set before the failure, possibly null.
					action2.execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return action2.result;
			}else{
				throw new Exception("can not find actionName! >>>>>>>>> actionParamString : "+actionParamString);
			}
		}
		// Reached only when the parser yields no sections.
		return null;
	}
	
	static
	{
		actions.put("OpenUrl", OpenUrlAction.class);
		actions.put("OpenApp", OpenAppAction.class);
		actions.put("BingoTouch", BingoTouchAction.class);
	}
}
