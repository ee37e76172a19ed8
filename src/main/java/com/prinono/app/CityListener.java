/*
 * Contract for loading a city's configuration into a string map.
 */
package com.prinono.app;

import com.quaviro.sled.model.CityModel;

import java.util.Map;

public interface CityListener {

	void deliverCity(CityModel city, Map<String, String> termSignConf);

}
