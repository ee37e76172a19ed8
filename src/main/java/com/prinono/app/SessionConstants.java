package com.prinono.app;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * The sign-in session: one cookie store shared by the SSO calls, handed to HttpExecutor after
 * login so that gateway calls carry the SSO session cookie (JSESSIONID).
 */
public class SessionConstants {

	public static CookieStore cookieStore = new BasicCookieStore();

	/**
	 * Posts the params form-urlencoded (UTF-8) and returns the raw response; the caller reads it.
	 */
	public static HttpResponse post(String url, Map params) throws java.io.IOException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Object o : params.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			pairs.add(new BasicNameValuePair(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue())));
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		DefaultHttpClient client = HttpUtil.newClient();
		client.setCookieStore(cookieStore);
		return client.execute(post);
	}
}
