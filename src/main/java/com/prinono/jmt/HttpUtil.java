package com.prinono.jmt;

import com.prinono.app.ApiClient;
import com.prinono.app.Callbacks;
import com.prinono.app.HttpExecutor;
import com.prinono.app.RequestParams;

public class HttpUtil {
	public static final String HOT_NEWS_URL = ApiClient.hotTopicUrl;
	public static final String NEWS_URL = ApiClient.normalTopicUrl;

	public static String getFileUrl(String path) {
		return ApiClient.buildFileUrl(path);
	}

	/** A signed gateway GET, without signing in first. */
	public static String get(String path) throws Exception {
		return ApiClient.getRaw(path);
	}

	/** An unsigned public call (news portal, consult site). */
	public static String request(String url, HttpExecutor.HttpMethod method, Object body, Callbacks.ThrowingConsumer<RequestParams> configure) throws Exception {
		return ApiClient.requestOnWorker(url, method, body, configure, 3, null, false, null, null);
	}
}
