package com.prinono.app;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Plain HTTP helpers for the SSO calls (sign-in and token refresh).
 */
public class HttpUtil {

	public static DefaultHttpClient newClient() {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		return new DefaultHttpClient(params);
	}

	/**
	 * GET; returns the body as text whatever the status, so that a JSON error body reaches the caller.
	 */
	public static String getText(DefaultHttpClient client, String url) throws IOException {
		HttpResponse response = client.execute(new HttpGet(url));
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
