/*
 * Base class for dispatched actions. ActionDispatcher calls init with the section name, merged
 * params and caller data, then calls execute, a no-op here, and reads result afterwards.
 */
package com.prinono.app;

import java.util.Properties;

public abstract class ActionHandler {
    protected Object actionData;
    protected String actionName;
    protected Properties actionParams;
    public Object result;

    public void execute() throws Exception {
    }

    public void init(String actionName, Properties params, Object actionData) {
        this.actionName = actionName;
        this.actionParams = params;
        this.actionData = actionData;
    }
}
