/*
 * Launches the page named by the url param as an app model of type 2 through BTExecuter with debug
 * enabled. Every other param is first copied into a string map.
 */
package com.quaviro.sled.service.action;

import android.content.Context;

import com.quaviro.sled.BTExecuter;
import com.quaviro.sled.model.AppModel;

import java.util.HashMap;
import java.util.Map;

public class RemoteBingoTouchActionInvoker extends BaseActionInvoker{

	public RemoteBingoTouchActionInvoker(Context context) {
		super();
	}

	@Override
	public void tryInvoke() {
		final String url = params.getProperty("url");
		
		Map<String, String> appParam = new HashMap<String, String>();
		for(Map.Entry<Object, Object> entry: params.entrySet()){
			// Properties stores keys and values as Object, so only the exact key "url" is skipped
			// and everything else is converted with toString.
			if(!entry.getKey().equals("url"))
				appParam.put(entry.getKey().toString(), entry.getValue().toString());
		}

		AppModel appModel = new AppModel();
		appModel.setAppType(2);
		appModel.setAppUrl(url);
		BTExecuter executer = new BTExecuter(appModel);
		executer.setIsDebug(true);
		executer.execute();
	}

}
