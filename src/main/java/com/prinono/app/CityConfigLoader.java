/*
 * Worker thread that passes the city and the parameter map to WeatherLoader.loadWeather. The
 * resulting string map goes to onCityConfigLoaded on the worker thread, for subclasses to
 * override. Errors are printed and then ignored.
 */
package com.prinono.app;

import com.quaviro.sled.model.CityModel;

import java.util.Map;

public class CityConfigLoader extends BackgroundWorker<Map<String, String>> {

	private CityModel city;
	private Map<String, String> params;

	public CityConfigLoader(CityModel city, Map<String, String> params) {
		this.params = params;
		this.city = city;
	}

	public Map<String, String> loadCityConfig() throws Exception {
		return WeatherLoader.loadWeather(city, params);
	}

	@Override
	public void onError(Exception error) {
	}

	@Override
	public void onResult(Map<String, String> result) {
		this.onCityConfigLoaded(result);
	}

	public void onCityConfigLoaded(Map<String, String> map) {
	}

	@Override
	public Map<String, String> compute() throws Exception {
		return this.loadCityConfig();
	}
}
