/*
 * Worker thread that fetches the city list from AreaLoader.loadCities and passes it to
 * onCitiesLoaded on the worker thread. Errors are printed and then ignored.
 */
package com.prinono.app;

import com.quaviro.sled.model.CityModel;

import java.util.List;

public class CityListLoader extends BackgroundWorker<List<CityModel>> {
	public List<CityModel> loadCities() throws Exception {
		return AreaLoader.loadCities();
	}

	@Override
	public void onError(Exception error) {
	}

	@Override
	public void onResult(List<CityModel> result) {
		this.onCitiesLoaded(result);
	}

	public void onCitiesLoaded(List<CityModel> cities) {
	}

	@Override
	public List<CityModel> compute() throws Exception {
		return this.loadCities();
	}
}
