/*
 * Holds the settings of one HTTP request (URL, method, headers as a JSONObject, charsets, body
 * data, timeouts, cache keys, retry and redirect handlers, progress listener) and offers static
 * helpers that build and split query strings. Headers and contentType are kept in step: addHeader
 * with "Content-Type" fills contentType when it is empty, and setContentType adds the header when
 * it is absent, so either entry point leaves both set. For GET, makeQueryUrl folds a Map held in
 * data into the URL and then empties that map.
 */
package com.quaviro.http;

import android.text.TextUtils;

import com.quaviro.util.ArrayUtil;
import com.quaviro.util.Method;
import com.quaviro.util.ProgressListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestContext {

    public final static int MAX_REDIRECT_COUNT = 10;

    protected String contentType;

    protected String url;
    protected int connectionTimeout;
    protected int soTimeout;
    protected HttpRequest.CacheMode cacheMode;
    protected Date cacheExpire;
    protected HttpRequest.HttpType type = HttpRequest.HttpType.GET;
    protected JSONObject headers = new JSONObject();
    protected String requestCharset = "UTF-8";
    protected String responseCharset;
    protected Object data;
    /**
     * Retries start at 3 and redirects at 0; this class changes neither except through the
     * setters.
     */
    protected int retryCount = 3;
    protected Method.Func2E<RequestContext,ResponseContext,Boolean> retryHandler;
    protected int redirectCount = 0;
    protected Method.Func2E<RequestContext,ResponseContext,Boolean> redirectHandler;

    protected String cachePrimaryKey;
    protected String cacheExtraKey;

    protected boolean skipSSL = false;

    protected boolean includeCookies = true;

    protected ProgressListener progressListener;

    /**
     * Every new context asks for gzip; removeHeadEncoding is the way to drop this default. A
     * JSONException from put is only printed, so construction never throws it.
     */
    public RequestContext() {
        try {
            addHeader("Accept-Encoding","gzip");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addHeadContentTypeJson() throws JSONException {
        addHeader("Content-Type","application/json");
    }

    public void removeHeadEncoding() throws JSONException {
        if(getHeaders().has("Accept-Encoding"))
            getHeaders().remove("Accept-Encoding");
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getSoTimeout() {
        return soTimeout;
    }

    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    public HttpRequest.CacheMode getCacheMode() {
        return cacheMode;
    }

    public void setCacheMode(HttpRequest.CacheMode cacheMode) {
        this.cacheMode = cacheMode;
    }

    public Date getCacheExpire() {
        return cacheExpire;
    }

    public void setCacheExpire(Date cacheExpire) {
        this.cacheExpire = cacheExpire;
    }

    public HttpRequest.HttpType getType() {
        return type;
    }

    public void setType(HttpRequest.HttpType type) {
        this.type = type;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Order matters: contentType is assigned before addHeader runs, so addHeader sees a non-empty
     * contentType and does not call back here. An existing "Content-Type" header is kept even if
     * it differs from the new value. The charset is derived only when requestCharset is null or
     * empty, which with the "UTF-8" default happens only after a caller clears it.
     */
    public void setContentType(String contentType) throws JSONException {
        this.contentType = contentType;
        if(!this.headers.has("Content-Type")){
            addHeader("Content-Type",contentType);
        }
        if(TextUtils.isEmpty(requestCharset))
            setRequestCharset(HttpUtil.getcharsetFromContenttype(contentType));
    }

    /**
     * Returns the live object, not a copy; putting "Content-Type" on it directly skips the
     * contentType syncing done in addHeader.
     */
    public JSONObject getHeaders() {
        return headers;
    }

    public String getRequestCharset() {
        return requestCharset;
    }

    public void setRequestCharset(String requestCharset) {
        this.requestCharset = requestCharset;
    }

    public String getResponseCharset() {
        return responseCharset;
    }

    public void setResponseCharset(String responseCharset) {
        this.responseCharset = responseCharset;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getCachePrimaryKey() {
        return cachePrimaryKey;
    }

    public void setCachePrimaryKey(String cachePrimaryKey) {
        this.cachePrimaryKey = cachePrimaryKey;
    }

    public String getCacheExtraKey() {
        return cacheExtraKey;
    }

    public void setCacheExtraKey(String cacheExtraKey) {
        this.cacheExtraKey = cacheExtraKey;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public Method.Func2E<RequestContext, ResponseContext, Boolean> getRetryHandler() {
        return retryHandler;
    }

    public void setRetryHandler(Method.Func2E<RequestContext, ResponseContext, Boolean> retryHandler) {
        this.retryHandler = retryHandler;
    }

    public int getRedirectCount() {
        return redirectCount;
    }

    public void setRedirectCount(int redirectCount) {
        this.redirectCount = redirectCount;
    }

    public Method.Func2E<RequestContext, ResponseContext, Boolean> getRedirectHandler() {
        return redirectHandler;
    }

    public void setRedirectHandler(Method.Func2E<RequestContext, ResponseContext, Boolean> redirectHandler) {
        this.redirectHandler = redirectHandler;
    }

    public boolean isSkipSSL() {
        return skipSSL;
    }

    public void setSkipSSL(boolean skipSSL) {
        this.skipSSL = skipSSL;
    }

    public boolean isIncludeCookies() {
        return includeCookies;
    }

    public void setIncludeCookies(boolean includeCookies) {
        this.includeCookies = includeCookies;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * 添加Header
     * @param name
     * @param value
     * @throws JSONException
     */
    public void addHeader(String name,String value) throws JSONException {
        // A later call with the same name replaces the earlier value, since JSONObject.put
        // overwrites.
        this.headers.put(name,value);
        // Only the first Content-Type seen sets contentType; setContentType then finds the header
        // already present and does not add it again, which ends the mutual calls.
        if(name.equals("Content-Type") && TextUtils.isEmpty(contentType))
            setContentType(value);
    }

    /**
     * 产生查询的URL，只是Get有效
     * @return
     */
    public String makeQueryUrl(){
        // Non-GET requests, or GET with non-Map data, get the URL back unchanged.
        String url = getUrl();
        if(getType() == HttpRequest.HttpType.GET) {
            Object data = getData();
            if (data instanceof Map) {
                Map<String, String> params = (Map<String, String>) data;
                url  = makeQueryUrl(url,params);
                // Clearing the map means a second call returns the bare URL instead of appending
                // the parameters twice; since setData stores the caller's map itself, the caller's
                // map is emptied too.
                params.clear();
            }
        }
        return url;
    }

    /**
     * 把参数添加到URL的查询项（已经有什么条件的Get，也可以这样使用）
     * @param url
     * @param params
     * @return
     */
    public static String makeQueryUrl(String url,Map<String,String> params){
        if(params != null && params.size() > 0) {
            ArrayList<String> paramsStringList = new ArrayList<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                paramsStringList.add(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()));
            }
            String urlParams = ArrayUtil.join(paramsStringList, "&");
            url = appendQueryParam(url,urlParams);
        }
        return url;
    }

    /**
     * 添加单个参数到URL的查询项
     * @param url
     * @param key
     * @param value
     * @return
     */
    public static String appendQueryParam(String url,String key,String value){
        String urlParam = key + "=" + URLEncoder.encode(value);
        return appendQueryParam(url,urlParam);
    }

    /**
     * 添加一组参数叠加到URL
     * @param url
     * @param urlParam
     * @return
     */
    public static String appendQueryParam(String url,String urlParam){
        if(url.indexOf("?") == -1){
            return url + "?" + urlParam;
        }else{
            return url + "&" + urlParam;
        }
    }

    /**
     * 获取不包含任何参数的原生的URL
     * @param url
     * @return
     */
    public static String getRawUrl(String url){
        String[] ss=url.split("[?]");
        return ss[0];
    }

    /**
     * 从URL中解析获取所有的参数（不解析Hash值）
     * @param url
     * @return
     */
    public static Map<String,String> getUrlParams(String url){
        // Returns null, not an empty map, when the URL has no "?", so callers must check for null.
        Map<String,String> params=null;
        String[] ss=url.split("[?]");
        if(ss.length < 2)
            return params;
        else
            params=new HashMap<String,String>();

        // Only the text between the first and second "?" is parsed, and values stay
        // percent-encoded.
        String[] kvArray = ss[1].split("[&]");
        for(String s : kvArray){
            // Limit 2 keeps any further "=" in the value; pieces without "=" are dropped and
            // repeated keys keep the last value. Example: "u?x=1&y&z=a=b&x=2" yields {x: "2", z:
            // "a=b"}.
            String[] p=s.split("[=]", 2);
            if(p.length == 2){
                params.put(p[0], p[1]);
            }
        }
        return params;
    }

}
