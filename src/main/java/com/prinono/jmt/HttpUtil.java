package com.prinono.jmt;

import com.prinono.app.ApiClient;

public class HttpUtil {
	public static String getFileUrl(String path) {
		return ApiClient.buildFileUrl(path);
	}
}
