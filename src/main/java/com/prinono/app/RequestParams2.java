/*
 * Mutable settings for one request, read and updated by ApiClient2 and HttpRequest2. They cover
 * url, method, headers as a JSONObject, body, encoding and timeouts. They also hold the retry and
 * redirect counters that HttpRequest2 changes while following redirects and retrying. `putHeader`
 * and `setContentType` keep the Content-Type header and field in step. The static helpers build
 * query strings for GET map bodies.
 */
package com.prinono.app;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams2 {

	protected String url;
	protected HttpMethod method = HttpMethod.GET;
	protected JSONObject headers = new JSONObject();
	protected Object body;
	protected String contentType;
	/**
	 * With this UTF-8 default set, setContentType never replaces the encoding from a charset.
	 */
	protected String encoding = "UTF-8";
	/**
	 * Zero makes HttpRequest2 fall back to 90 seconds; readTimeout works the same way.
	 */
	protected int connectTimeout;
	protected int readTimeout;
	/**
	 * HttpRequest2 lowers this on each retry and zeroes it on success, so reusing an instance
	 * starts from whatever count the last send left.
	 */
	protected int retryCount = 3;
	/**
	 * Counts redirects followed; HttpRequest2 throws once this passes 10.
	 */
	protected int redirectCount = 0;
	protected boolean sslEnabled = true;
	protected boolean cookieEnabled = true;
	/**
	 * Null lets HttpRequest2 use its default policy.
	 */
	protected CachePolicy cachePolicy;
	/**
	 * A callback that returns true stops HttpRequest2's own resend or redirect, and the current
	 * response becomes the result.
	 */
	protected Callbacks.ThrowingBiFunction<RequestParams2, HttpResponse2, Boolean> retryCallback;
	protected Callbacks.ThrowingBiFunction<RequestParams2, HttpResponse2, Boolean> redirectCallback;
	protected String savePath;
	protected ProgressTracker progressListener;
	
	public RequestParams2() {
		
		try {
			// Every request asks for gzip, and HttpResponse2.openContent unzips when the reply
			// says so.
			putHeader("Accept-Encoding","gzip");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

    public static String appendParams(String url, Map<String, String> params) {
        
        // A null or empty map returns the url unchanged.
        if (params != null && params.size() > 0) {
            
            ArrayList<String> paramList = new ArrayList<String>();
            
            Iterator<java.util.Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                
                Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                // Values are URL-encoded in the platform default charset and keys are not, e.g.
                // {q: "a b"} gives "q=a+b".
                String param = key + "=" + URLEncoder.encode(value);
                paramList.add(param);
            }
            
            String queryString = CollectionUtils.join(paramList, "&");
            url = appendQuery(url, queryString);
        }
        
        return url;
        
    }
    
    public static String appendQuery(String url, String query) {
        
        // For example, "x" with "a=1" gives "x?a=1", and "x?b=2" gives "x?b=2&a=1".
        if (url.indexOf("?") == -1) {
            
            return url + "?" + query;
            
        } else {
            
            return url + "&" + query;
            
        }
    }
	
	public String getUrl() {
		return url;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setMethod(HttpMethod method) {
		this.method = method;
	}

	public void setBody(Object body) {
		this.body = body;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public void putHeader(String key, String value) throws JSONException {
		
		headers.put(key, value);
		
		// setContentType runs only for the first Content-Type; later puts just replace the header
		// value.
		if (key.equals("Content-Type") && TextUtils.isEmpty(contentType))
			setContentType(value);
		
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setRedirectCount(int redirectCount) {
		this.redirectCount = redirectCount;
	}
	
	public void setContentType(String contentType) throws JSONException {
		this.contentType = contentType;
		
		if (!headers.has("Content-Type"))
			putHeader("Content-Type", contentType);
		
		// Since encoding defaults to UTF-8, this applies only after setEncoding has cleared it.
		if (TextUtils.isEmpty(encoding))
			setEncoding(CharsetUtils.extractCharset(contentType));
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public CachePolicy getCachePolicy() {
		return cachePolicy;
	}

	public HttpMethod getMethod() {
		return method;
	}

	public JSONObject getHeaders() {
		return headers;
	}

	public String getEncoding() {
		return encoding;
	}

	public String getSavePath() {
		return savePath;
	}

	public Object getBody() {
		return body;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public Callbacks.ThrowingBiFunction<RequestParams2, HttpResponse2, Boolean> getRetryCallback() {
		return retryCallback;
	}

	public int getRedirectCount() {
		return redirectCount;
	}

	public Callbacks.ThrowingBiFunction<RequestParams2, HttpResponse2, Boolean> getRedirectCallback() {
		return redirectCallback;
	}

	public boolean isSslEnabled() {
		return sslEnabled;
	}

	public boolean isCookieEnabled() {
		return cookieEnabled;
	}

	public ProgressTracker getProgressListener() {
		return progressListener;
	}
	
}
