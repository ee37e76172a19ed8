package com.prinono.jmt;

import com.quaviro.sled.model.AppModel;

import java.util.List;

/**
 * What loads an app list's models (JmtAppListView.loadAppModels).
 */
public interface AppDataLoader {
	List<AppModel> loadAppModels();
}
