/*
 * Base for action invokers. init stores the action name, parameters and extra before tryInvoke
 * runs; the default tryInvoke does nothing, leaving invokeResult null.
 */
package com.quaviro.sled.service.action;

import java.util.Properties;

public abstract class BaseActionInvoker {
	
	protected String actionName;
	protected Properties params;
	public Object invokeResult;
	protected Object extra;
	
	public void init(String actionName, Properties params, Object extra) {
		this.actionName = actionName;
		this.params = params;
		this.extra = extra;
	}
	
	public void tryInvoke() throws Exception {
	}

}
