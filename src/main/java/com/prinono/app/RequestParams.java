/*
 * Holds the settings of one HTTP request (method, url, headers, body, charset, timeouts, retry and
 * redirect limits and their listeners) and hands them back through getters. Static helpers build
 * and parse query strings. Headers live in a JSONObject keyed by name, so adding a name again
 * replaces its value. Content-Type is kept both as a header and in contentType, and the two
 * setters keep them in step.
 */
package com.prinono.app;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {

    protected HttpExecutor.HttpMethod method = HttpExecutor.HttpMethod.GET;
    protected String url;
    protected String tag;
    protected String contentType;
    protected JSONObject headers = new JSONObject();
    protected Object body;
    protected String charset = "UTF-8";
    protected String extra;
    protected int connectTimeout;
    protected int readTimeout;
    protected String filePath;
    protected int maxRetry = 3;
    protected int redirectCount = 0;
    protected boolean customSsl = false;
    protected boolean useCookies = true;
    protected HttpExecutor.CacheMode cacheMode;
    protected Date date;

    protected ProgressTracker progressListener;
    protected Callbacks.ThrowingBiFunction<RequestParams, HttpResponse2, Boolean> retryListener;
    protected Callbacks.ThrowingBiFunction<RequestParams, HttpResponse2, Boolean> redirectListener;

    public static String appendParam(String url, String name, String value) {
        // Only the value is encoded, with the one-argument URLEncoder, so a space becomes '+'. The
        // name goes in as given.
        return appendQuery(url, name + "=" + URLEncoder.encode(value));
    }

    public static String appendParams(String url, Map<String, String> params) {
        if (params != null && params.size() > 0) {
            List<String> paramStr = new ArrayList<>();
            for (Map.Entry<String ,String> item : params.entrySet()) {
                paramStr.add(item.getKey() + "=" + URLEncoder.encode(item.getValue()));
            }
            // Pairs follow the map's iteration order, which HashMap doesn't fix. A null or empty
            // map returns the url unchanged.
            return appendQuery(url, CollectionUtils.join(paramStr, "&"));
        }
        return url;
    }

    public static String appendQuery(String url, String query) {
        // The separator depends on whether a '?' is present: "/a" plus "x=1" gives "/a?x=1", and
        // "/a?y=2" gives "/a?y=2&x=1".
        return url.indexOf("?") == -1 ? url + "?" + query : url + "&" + query;
    }

    public static Map<String, String> parseQuery(String url) {
        String[] parts = url.split("[?]");
        // A url with no query gives null rather than an empty map. "/a?" does too, because split
        // drops the trailing empty part.
        if (parts.length < 2) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        String[] params = parts[1].split("[&]");
        for (String param : params) {
            String[] entries = param.split("[=]");
            // Only pairs with exactly one '=' are kept, so "a=1&b&c=2=3" yields just a=1. Values
            // stay URL-encoded, and a later duplicate key overwrites an earlier one.
            if (entries.length == 2) {
                map.put(entries[0], entries[1]);
            }
        }
        return map;
    }

    public RequestParams() {
        try {
            // Every instance starts with an Accept-Encoding: gzip header; a JSONException here is
            // only printed.
            addHeader("Accept-Encoding", "gzip");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUrl() {
        return url;
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    public void setMethod(HttpExecutor.HttpMethod method) {
        this.method = method;
    }

    public void setRetryListener(Callbacks.ThrowingBiFunction<RequestParams, HttpResponse2, Boolean> retryListener) {
        this.retryListener = retryListener;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addHeader(String name, String value) throws JSONException {
        headers.put(name, value);
        // A Content-Type header fills contentType only when none is set yet. setContentType then
        // sees the header already present and doesn't add it again.
        if (name.equals("Content-Type") && TextUtils.isEmpty(contentType)) {
            setContentType(value);
        }
    }

    public void setCustomSsl(boolean customSsl) {
        this.customSsl = customSsl;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setRedirectCount(int redirectCount) {
        this.redirectCount = redirectCount;
    }

    public void setRedirectListener(Callbacks.ThrowingBiFunction<RequestParams, HttpResponse2, Boolean> redirectListener) {
        this.redirectListener = redirectListener;
    }

    public void setContentType(String contentType) throws JSONException {
        // Assigned before addHeader is called, so the call back into addHeader finds contentType
        // set and doesn't recurse.
        this.contentType = contentType;
        if (!headers.has("Content-Type")) {
            addHeader("Content-Type", contentType);
        }
        // charset starts as UTF-8, so the content type's charset is taken only after setCharset
        // has set it to null or empty.
        if (TextUtils.isEmpty(charset)) {
            setCharset(CharsetParser.extractCharset(contentType));
        }
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public HttpExecutor.CacheMode getCacheMode() {
        return cacheMode;
    }

    public Date getDate() {
        return date;
    }

    public HttpExecutor.HttpMethod getMethod() {
        return method;
    }

    /**
     * Returns the live object, so changes made through it affect the request.
     */
    public JSONObject getHeaders() {
        return headers;
    }

    public String getCharset() {
        return charset;
    }

    public String getTag() {
        return tag;
    }

    public Object getBody() {
        return body;
    }

    public String getExtra() {
        return extra;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public Callbacks.ThrowingBiFunction<RequestParams, HttpResponse2, Boolean> getRetryListener() {
        return retryListener;
    }

    public int getRedirectCount() {
        return redirectCount;
    }

    public Callbacks.ThrowingBiFunction<RequestParams, HttpResponse2, Boolean> getRedirectListener() {
        return redirectListener;
    }

    public boolean isCustomSsl() {
        return customSsl;
    }

    public boolean isUseCookies() {
        return useCookies;
    }

    public ProgressTracker getProgressListener() {
        return progressListener;
    }
}
