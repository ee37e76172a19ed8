/*
 * Fetches topic info, with the app version code in the query, and stores the raw response text in
 * LocalStore.
 */
package com.prinono.app;

import com.quaviro.BingoApplication;

public class TopicLoader {
	private static final String topicInfoUrl = "topic/getTopicInfo?terminalCode=1&version="+AppInfo.versionCode;
	
	public static void loadTopicInfo() throws Exception{
		String urlString = ApiClient.getRaw(topicInfoUrl);
		LocalStore.getInstance(BingoApplication.getInstance()).saveTopicInfo(urlString);
	}
}
