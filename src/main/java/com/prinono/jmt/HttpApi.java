package com.prinono.jmt;

import com.prinono.app.ApiClient;
import com.prinono.app.Callbacks;
import com.prinono.app.HttpExecutor;
import com.prinono.app.RequestParams;

/**
 * Gateway calls under the names the older screens use, through ApiClient.
 */
public class HttpApi {

	public static String resolveUrl(String path) {
		return ApiClient.toDownloadUrl(path);
	}

	public static String request(String url, HttpExecutor.HttpMethod method, Object body, Callbacks.ThrowingConsumer<RequestParams> configure) throws Exception {
		return ApiClient.requestDirect(url, method, body, configure);
	}
}
