/*
 * Opens a titled link: it reads title and url from the invocation params, puts them in an app
 * model of type 2, and runs that model through BTExecuter with debug enabled.
 */
package com.quaviro.sled.service.action;

import android.content.Context;

import com.quaviro.sled.BTExecuter;
import com.quaviro.sled.model.AppModel;

public class OpenUrlActionInvoker extends BaseActionInvoker{

	public OpenUrlActionInvoker(Context context) {
		super();
	}

	@Override
	public void tryInvoke() {
		
		final String title = params.getProperty("title");
		final String url = params.getProperty("url");
		
		AppModel appModel = new AppModel();
		appModel.setAppType(2);
		appModel.setAppName(title);
		appModel.setAppUrl(url);
		BTExecuter executer = new BTExecuter(appModel);
		executer.setIsDebug(true);
		executer.execute();
		
	}

}
