/*
 * Loads a city's configuration into the given map on a background loader. It reports 1301 when
 * loaded or 1302 on error through the inherited handler.
 */
package com.prinono.app;

import android.content.Context;
import android.os.Handler;

import com.quaviro.sled.model.CityModel;

import java.util.Map;

public class CityPresenter extends ContextHandler implements CityListener {
	public CityPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void deliverCity(CityModel city, Map<String, String> termSignConf) {
		new CityConfigLoader(city, termSignConf) {
			@Override
			public void onError(Exception e) {
				super.onError(e);
				sendWhat(1302);
			}

			@Override
			public void onCityConfigLoaded(Map<String, String> conf2) {
				super.onCityConfigLoaded(conf2);
				sendWhat(1301);
			}
			
		}.start();
	}

}
