package com.prinono.jmt;

import com.prinono.app.ApiClient;

import org.json.JSONObject;

/**
 * Server addresses and calls under the names the message service and the older screens use; the
 * values come from ApiClient (AppConfig2), so the TCP address is read at run time, not inlined.
 */
public class ServerApi {

	public static String tcpHost = ApiClient.embedSite;

	public static int tcpPort = ApiClient.embedPort;

	public static String getFileUrl(String path) {
		return ApiClient.toDownloadUrl(path);
	}

	public static String getImageUrl(String path) {
		return ApiClient.toDownloadUrl(path);
	}

	/** An odata query's JSON answer ({"results": [...], ...}). */
	public static JSONObject query(String path) throws Exception {
		return new JSONObject(ApiClient.getRaw(path));
	}

	public static String requestString(String path) throws Exception {
		return ApiClient.getRaw(path);
	}
}
