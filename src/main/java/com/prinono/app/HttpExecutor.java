/*
 * Runs HTTP requests described by RequestParams on Apache HttpClient and wraps each result in an
 * HttpResponse2. execute takes the cache mode from the request or the static default, then reads
 * ResponseCache, calls doRequest, or both. doRequest builds a fresh client on each call, with
 * timeouts, a scheme registry and the static shared cookie store, turns the body into an entity
 * and copies the headers. It then follows redirects and retries by calling itself with the same
 * request, which it changes along the way. A progress tracker wraps the upload entity and hears
 * finish or error only once no retries remain.
 */
package com.prinono.app;

import android.text.TextUtils;

import java.net.URI;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpExecutor {
    public enum HttpMethod {
        GET, POST, PUT, DELETE, FORM
    }

    public enum CacheMode {
        LOAD_NO_CACHE, LOAD_CACHE_ELSE_NETWORK, LOAD_CACHE_ONLY
    }

    /**
     * Static, so every executor and every request that uses cookies shares one store.
     */
    protected static CookieStore cookieStore;

    protected static CacheMode defaultCacheMode = CacheMode.LOAD_NO_CACHE;

    public static String resolveUrl(String baseUrl, String url) {
        // An empty url throws here, because charAt(0) is read first. The leading slash is dropped
        // before the absolute check, so "/page.html" with base b becomes PathUtil.join(b,
        // "page.html"); backslashes turn into forward slashes in either case.
        if (url.charAt(0) == '/') {
            url = url.substring(1, url.length());
        }
        if (!isHttpUrl(url)) {
            url = PathUtil.join(baseUrl, url);
        }
        return url.replace("\\", "/");
    }

    public static CookieStore getCookieStore() {
        return cookieStore;
    }

    public static void setCookieStore(CookieStore cookieStore) {
        HttpExecutor.cookieStore = cookieStore;
    }

    public static boolean isHttpUrl(String value) {
        return value.toLowerCase().startsWith("http://") || value.toLowerCase().startsWith("https://");
    }

    public static SchemeRegistry createSchemeRegistry() throws Exception {
        CertificateLoader certificateLoader = new CertificateLoader();
        // The certificate is loaded through CertificateLoader from cer/new.cer; doRequest uses
        // this registry only when request.isCustomSsl() is true.
        SSLSocketFactory factory = certificateLoader.loadSSLSocketFactory("cer/new.cer");
        factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", factory, 443));
        return schemeRegistry;
    }

    public HttpResponse2 execute(RequestParams request) throws Exception {
        HttpResponse2 response = null;
        CacheMode cacheMode = request.getCacheMode();
        if (cacheMode == null) {
            // A request with no cache mode of its own uses the static default, which starts as
            // LOAD_NO_CACHE.
            cacheMode = defaultCacheMode;
        }
        switch (cacheMode) {
            case LOAD_NO_CACHE:
                response = doRequest(request);
                break;
            case LOAD_CACHE_ELSE_NETWORK:
                response = ResponseCache.loadCache(request);
                if (response != null) {
                    response.setFromCache(true);
                } else {
                    response = doRequest(request);
                    // Only an exact 200 is cached; a 204 or 304 passes isSuccess but is not saved.
                    if (response.statusCode == 200) {
                        ResponseCache.saveCache(request, response);
                    }
                }
                break;
            case LOAD_CACHE_ONLY:
                response = ResponseCache.loadCache(request);
                if (response == null) {
                    response = new HttpResponse2();
                    // A cache miss here returns a response with status 901 and a message instead
                    // of throwing; isSuccess is false for it.
                    response.setStatusCode(901);
                    response.setMessage("has not any cache");
                }
                break;
        }
        return response;
    }

    protected HttpResponse2 doRequest(RequestParams request) throws Exception {
        // An empty URL is rejected before any client is built.
        if (TextUtils.isEmpty(request.getUrl())) {
            throw new IllegalArgumentException("Url is Required");
        }
        ProgressTracker progressTracker = request.getProgressListener();
        BasicHttpParams httpParams = new BasicHttpParams();
        // redirects are followed manually below
        httpParams.setParameter("http.protocol.handle-redirects", false);
        // A zero timeout means the 90000 ms default; for example, getConnectTimeout() of 0 gives a
        // 90 second connect limit.
        if (request.getConnectTimeout() != 0) {
            HttpConnectionParams.setConnectionTimeout(httpParams, request.getConnectTimeout());
        } else {
            HttpConnectionParams.setConnectionTimeout(httpParams, 90000);
        }
        if (request.getReadTimeout() != 0) {
            HttpConnectionParams.setSoTimeout(httpParams, request.getReadTimeout());
        } else {
            HttpConnectionParams.setSoTimeout(httpParams, 90000);
        }
        DefaultHttpClient client;
        // Without custom SSL the stock SSL factory is used; with it, createSchemeRegistry supplies
        // the certificate-based one.
        if (!request.isCustomSsl()) {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sf, 443));
            ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
            client = new DefaultHttpClient(manager, httpParams);
        } else {
            SchemeRegistry schemeRegistry = createSchemeRegistry();
            ThreadSafeClientConnManager clientConnectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
            client = new DefaultHttpClient(clientConnectionManager, httpParams);
        }
        // the shared store is the first cookie-using client's, and every later one uses it
        if (request.isUseCookies()) {
            if (cookieStore == null) {
                cookieStore = client.getCookieStore();
            }
            client.setCookieStore(cookieStore);
        }
        HttpRequestBase httpRequest = null;
        switch (request.getMethod()) {
            case GET:
                httpRequest = new HttpGet();
                String postUrl = request.getUrl();
                Object body = request.getBody();
                // A Map body on GET moves into the query string. The map is then cleared and the
                // new URL stored on the request, so a retry or redirect through the recursion
                // below does not append the same parameters again. The caller's map ends up empty.
                if (body instanceof Map) {
                    Map<String, String> params = (Map<String, String>) body;
                    postUrl = RequestParams.appendParams(postUrl, params);
                    params.clear();
                    request.setUrl(postUrl);
                }
                ((HttpGet) httpRequest).setURI(new URI(postUrl));
                break;
            case POST:
                httpRequest = new HttpPost(request.getUrl());
                break;
            case PUT:
                httpRequest = new HttpPut(request.getUrl());
                break;
            case DELETE:
                httpRequest = new HttpDelete(request.getUrl());
                break;
            case FORM:
                // FORM sends a POST like POST does; only the body handling below sets it apart.
                httpRequest = new HttpPost(request.getUrl());
        }
        if (httpRequest instanceof HttpEntityEnclosingRequestBase) {
            HttpEntityEnclosingRequestBase requestBase = (HttpEntityEnclosingRequestBase) httpRequest;
            Object body = request.getBody();
            HttpEntity httpEntity = null;
            if (body != null) {
                if (body instanceof HttpEntity) {
                    httpEntity = (HttpEntity)body;
                } else if (body instanceof List) {
                    List parts = (List)body;
                    // A List becomes a form entity only when its first element is a FormPart, and
                    // its content type header is set now so the header loop below cannot replace
                    // it; any other List sends no body.
                    if (parts.size() > 0 && parts.get(0) instanceof FormPart) {
                        httpEntity = new FormEntityWrapper(parts, request.getCharset());
                        httpRequest.setHeader(httpEntity.getContentType());
                    }
                } else {
                    // Any other body is sent as its toString text in the request charset.
                    httpEntity = new StringEntity(body.toString(), request.getCharset());
                }
            }
            if (httpEntity != null) {
                if (progressTracker != null) {
                    // The progress wrapper goes on last, so it counts the bytes of the final
                    // entity.
                    httpEntity = new ProgressEntity(httpEntity, progressTracker);
                }
                requestBase.setEntity(httpEntity);
            }
        }
        Map<String, Object> headers = ModelFactory.jsonToMap(request.getHeaders());
        for (Map.Entry<String ,Object> entry : headers.entrySet()) {
            String key = entry.getKey();
            // Request headers fill only names not already set, so a form's Content-Type wins over
            // one in getHeaders().
            if (!httpRequest.containsHeader(key)) {
                httpRequest.setHeader(key, (String) entry.getValue());
            }
        }
        // Redirects are disabled on the params, so a 3xx comes back here unchanged.
        HttpResponse response = client.execute(httpRequest);
        HttpEntity httpEntity = response.getEntity();
        StatusLine statusLine = response.getStatusLine();
        HttpResponse2 httpResponse2 = new HttpResponse2();
        httpResponse2.setUrl(httpRequest.getURI().toString());
        Header[] resHeaders = response.getAllHeaders();
        for (Header header : resHeaders) {
            httpResponse2.addHeader(header.getName(), header.getValue());
        }
        httpResponse2.setStatusCode(statusLine.getStatusCode());
        httpResponse2.setTag(request.getTag());
        httpResponse2.setEntity(httpEntity);
        int status = httpResponse2.getStatusCode();
        // Only these four codes are followed; any other status, 308 included, goes on to the retry
        // check.
        if (status == 301 || status == 302 || status == 303 || status == 307) {
            // The check comes before the increment, so a count of 10 still follows one more
            // redirect and the call that finds 11 throws.
            if (request.getRedirectCount() > 10) {
                throw new Exception("重定向过多！");
            }
            request.setRedirectCount(request.getRedirectCount() + 1);
            // A redirect listener returning true keeps the 3xx response as the result. Otherwise
            // the Location header becomes the new URL and the request runs again;
            // JSONObject.getString throws when Location is missing.
            if (request.getRedirectListener() == null || !request.getRedirectListener().apply(request, httpResponse2)) {
                request.setUrl(httpResponse2.getHeaders().getString("Location"));
                httpResponse2 = doRequest(request);
            }
        } else if (!httpResponse2.isSuccess() && request.getMaxRetry() > 0) {
            request.setMaxRetry(request.getMaxRetry() - 1);
            if (request.getRetryListener() == null || !request.getRetryListener().apply(request, httpResponse2)) {
                httpResponse2 = doRequest(request);
            }
        }
        if (httpResponse2.isSuccess()) {
            // Success zeroes the retry count, so the tracker below hears onFinish.
            request.setMaxRetry(0);
        }
        // While retries remain, neither finish nor error is reported.
        if (progressTracker != null && request.getMaxRetry() == 0) {
            if (httpResponse2.isSuccess()) {
                progressTracker.onFinish();
            } else {
                progressTracker.onError();
            }
        }
        return httpResponse2;
    }

}
