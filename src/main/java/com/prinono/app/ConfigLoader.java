/*
 * Worker thread that calls TopicLoader.loadTopicInfo for its side effects. It then always hands
 * null to onConfigLoaded; failures are printed and dropped.
 */
package com.prinono.app;

import java.util.Map;

public class ConfigLoader extends BackgroundWorker<Map<String, String>> {

	public Map<String, String> loadConfig() throws Exception {
		TopicLoader.loadTopicInfo();
		return null;
	}

	@Override
	public void onError(Exception error) {
	}

	@Override
	public void onResult(Map<String, String> result) {
		this.onConfigLoaded(result);
	}

	public void onConfigLoaded(Map<String, String> conf) {
	}

	@Override
	public Map<String, String> compute() throws Exception {
		return this.loadConfig();
	}

}
