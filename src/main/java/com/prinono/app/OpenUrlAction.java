package com.prinono.app;

import android.content.Context;

import com.quaviro.sled.model.AppModel;

/**
 * Registered as "OpenUrl": opens the url param, titled by the title param, in the web container.
 */
public class OpenUrlAction extends ActionHandler
{
	public OpenUrlAction(Context context)
	{
	}

	@Override
	public void execute() throws Exception
	{
		AppModel appModel = new AppModel();
		appModel.setAppType(2);
		appModel.setAppName(actionParams.getProperty("title"));
		appModel.setAppUrl(actionParams.getProperty("url"));
		AppLauncher launcher = new AppLauncher(appModel);
		launcher.setDebugMode(true);
		launcher.launch();
	}
}
