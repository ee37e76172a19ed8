/*
 * Wraps the app's HTTP calls to its web service and sign-in server. Addresses are built from
 * configuration when the class loads. Request methods resolve a path with toApiUrl and fill a
 * RequestParams, usually through newRequest, which adds the bearer token, the client info header
 * and the 401 and redirect listeners. The caller may then adjust the request; it is optionally
 * signed with appendSignature and SignUtil, run through a new HttpExecutor, and failures become
 * ApiException. Calls that need sign-in first go through ensureLogin, which uses the stored user
 * under loginLock and sets the shared loggedIn flag; logout clears that flag and the cookies.
 */
package com.prinono.app;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.quaviro.BingoApplication;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Host and port read from the embSite and embPort configuration keys when the class loads.
     */
    public static String embedSite;
    public static int embedPort;
    public static String logTag;
    /**
     * Base for relative request paths in toApiUrl and joinUrl, and for the derived SSO, download
     * and upload addresses.
     */
    public static String webServiceUrl;
    public static String ssoLoginUrl;
    public static String downloadUrl;
    public static String uploadUrl;
    /**
     * Sign-in server base; loginRequest authenticates against it and refreshAccessToken builds its
     * token endpoint URL from it.
     */
    public static String publicSsoUrl;
    public static final String thirdPartyListUrl;
    public static final String thirdPartyCheckUrl;
    public static final String newsUrl;
    public static final String normalTopicUrl;
    public static final String hotTopicUrl;
    public static final String nywIntfUrl;
    /**
     * Secret handed to SignUtil.signRequest, where it is sorted together with the timestamp and
     * nonce to form the HMAC key.
     */
    public static String signatureToken;
    /**
     * Added as client_id to signed URLs that lack one, and sent as the client id for sign-in and
     * token refresh.
     */
    public static String signatureClientId;
    public static boolean refreshing;
    /**
     * Serializes ensureLogin, relogin and synchronized token fetches. Java monitors are reentrant,
     * so ensureLogin can enter fetchTokenSync's synchronized block on the same thread without
     * deadlock.
     */
    protected static final Object loginLock;
    /**
     * Set once a token fetch returns "ok" (loginInternal, relogin) and cleared by logout;
     * ensureLogin skips sign-in while it is true.
     */
    public static boolean loggedIn;
    public static final Callbacks.ThrowingBiFunction<RequestParams, HttpResponse2, Boolean> unauthorizedHandler;
    public static final Callbacks.ThrowingBiFunction<RequestParams, HttpResponse2, Boolean> redirectHandler;
    /**
     * Counter raised at the start of every fetchTokenRaw call, so a call that has finished can
     * tell whether another one began after it.
     */
    static long loginAttempt;

    static {
        logTag = "HTTP";
        embedSite = AppConfig2.getInstance().getString("embSite");
        embedPort = AppConfig2.getInstance().getInt("embPort");
        webServiceUrl = AppConfig2.getInstance().getString("webservice");
        // SSO login page address; redirectHandler compares redirect targets with this prefix to
        // detect an expired session.
        ssoLoginUrl = webServiceUrl + "/themes/default/modules/common/login/login_sso2.jsp";
        downloadUrl = webServiceUrl + "component/upload.do?action=download&filepath=";
        uploadUrl = webServiceUrl + "component/upload.do";
        publicSsoUrl = AppConfig2.getInstance().getString("publicsso");
        thirdPartyListUrl = publicSsoUrl + "/thirdparty/list";
        thirdPartyCheckUrl = publicSsoUrl + "/thirdparty/check";
        newsUrl = AppConfig2.getInstance().getString("news");
        normalTopicUrl = newsUrl + "/getNormalTopic";
        hotTopicUrl = newsUrl + "/getHotTopic";
        nywIntfUrl = AppConfig2.getInstance().getString("nywIntf");
        signatureToken = AppConfig2.getInstance().getString("signatureToken");
        signatureClientId = AppConfig2.getInstance().getString("signatureClientId");
        refreshing = false;
        loginLock = new Object();
        // Retry listener attached by newRequest and requestOnWorker. On a 401 it refreshes the
        // access token and puts the new bearer header on the same request. If the refresh reports
        // false it throws, so the request fails. It returns false in every case, and other status
        // codes pass through untouched.
        unauthorizedHandler = new Callbacks.ThrowingBiFunction<RequestParams, HttpResponse2, Boolean>() {
            @Override
            public Boolean apply(RequestParams requestParams, HttpResponse2 response) throws Exception {
                if (response.getStatusCode() == 401) {
                    if (ApiClient.refreshAccessToken()) {
                        String accessToken = AccountStore.getInstance(BingoApplication.getInstance()).getAccessToken().value;
                        if (!TextUtils.isEmpty(accessToken)) {
                            requestParams.addHeader("Authorization", "Bearer " + accessToken);
                        }
                    } else {
                        throw new Exception("尝试验证失败。");
                    }
                }
                return false;
            }
        };
        // Redirect listener: when the Location header points at the SSO login page, the session is
        // dropped with logout and rebuilt with ensureLogin before returning true; any other
        // redirect returns false.
        redirectHandler = new Callbacks.ThrowingBiFunction<RequestParams, HttpResponse2, Boolean>() {
            @Override
            public Boolean apply(RequestParams requestParams, HttpResponse2 response) throws Exception {
                if (response.getHeaders().getString("Location").startsWith(ApiClient.ssoLoginUrl)) {
                    ApiClient.logout();
                    ApiClient.ensureLogin();
                    return true;
                }
                return false;
            }
        };
        loginAttempt = 0L;
    }

    /**
     * Turns an attachment descriptor into a download address. The first object of a JSON array
     * supplies filePath, diskId and name, each URL-encoded into downloadUrl's query; if parsing
     * fails, the input text itself is used. A result with no "://" is treated as a stored path,
     * and the part before the first "||" is appended to downloadUrl: e.g. "a/b.txt||x" fails to
     * parse and becomes downloadUrl + "a/b.txt". Empty input comes back empty.
     */
    public static String toDownloadUrl(String json) {
        String url;
        String name;
        String filePath;
        String fileId;
        try {
            JSONArray jsonArray = new JSONArray(json);
            JSONObject node = jsonArray.getJSONObject(0);
            filePath = JsonHelper.getString(node, "filePath", "");
            fileId = JsonHelper.getString(node, "diskId", "");
            name = JsonHelper.getString(node, "name", "");
            // The one-argument URLEncoder.encode form-encodes, so a space becomes '+'.
            filePath = URLEncoder.encode(filePath);
            fileId = URLEncoder.encode(fileId);
            name = URLEncoder.encode(name);
            url = downloadUrl + filePath + "&fileId=" + fileId + "&name=" + name;
        } catch (Exception ex) {
            url = json;
        }
        if (!TextUtils.isEmpty(url) && url.indexOf("://") == -1) {
            // The pipes are escaped because split takes a regular expression; unescaped, "||"
            // would match the empty string between every character.
            url = downloadUrl + url.split("\\|\\|")[0];
        }
        return url;
    }

    public static String buildFileUrl(String json) {
        return toDownloadUrl(json);
    }

    public static String getFullUrl(String json) {
        return toDownloadUrl(json);
    }

    /**
     * A signed call after sign-in; the answer's text.
     */
    public static String requestString(String url, HttpExecutor.HttpMethod htmlMethod, Object params, Callbacks.ThrowingConsumer<RequestParams> configure) throws Exception {
        return requestSync(true, url, htmlMethod, params, configure);
    }

    /**
     * Runs through requestOnWorker with three retries, without the sign-in step or the stored
     * bearer token, and returns the answer's text.
     */
    public static String requestText(String url, HttpExecutor.HttpMethod htmlMethod, Object params) throws Exception {
        return requestOnWorker(url, htmlMethod, params, null, 3, null, false, null, null);
    }

    /**
     * Builds the same request as requestSyncFull (default headers, Content-Type, caller hook, and
     * a signature unless isSign is false) but never executes it: the result is the final signed
     * URL. Failures other than AuthException and OutOfMemoryError are only printed, which leaves
     * the result null.
     */
    public static String requestTextWithHeaders(String url, HttpExecutor.HttpMethod htmlMethod, Object params, Callbacks.ThrowingConsumer<RequestParams> throwingConsumer, int maxRetry, Boolean isSign) throws ApiException {
        String url_ = null;
        try {
            try {
                String apiUrl = toApiUrl(url);
                if (params != null) {
                    Logger.warn(logTag, "PARAM:" + params.toString());
                }
                RequestParams request = newRequest();
                request.setMaxRetry(maxRetry);
                request.setUrl(apiUrl);
                request.setMethod(htmlMethod);
                request.setBody(params);
                // PUT and POST always get application/json; other methods get text/json only when
                // no Content-Type is present yet, and the caller hook that runs next can still
                // replace it.
                if (htmlMethod != HttpExecutor.HttpMethod.PUT && htmlMethod != HttpExecutor.HttpMethod.POST) {
                    if (!request.getHeaders().has("Content-Type")) {
                        request.addHeader("Content-Type", "text/json");
                    }
                } else {
                    request.addHeader("Content-Type", "application/json");
                }
                if (throwingConsumer != null) {
                    throwingConsumer.accept(request);
                }
                // Signing runs after the caller hook, so query parameters the hook adds to the URL
                // are covered; a null isSign means sign.
                appendSignature(params, isSign == null ? Boolean.valueOf(true) : isSign, request);
                url_ = request.getUrl();
            } catch (AuthException e) {
                e.printStackTrace();
                throw new ApiException(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return url_;
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            BingoApplication.getInstance().showToast("内存不足，请关闭其他应用再试...", Toast.LENGTH_LONG);
            throw new ApiException(new Exception("内存不足，请关闭其他应用再试..."));
        }
    }

    /**
     * Executes a request on the calling worker thread, with no sign-in check and no signature. The
     * RequestParams is built bare rather than through newRequest, so it gets the 401 and redirect
     * listeners and a fixed User-Agent, but no stored bearer token or client info header. A
     * success returns the body text; any failure surfaces as ApiException.
     */
    public static String requestOnWorker(String url, HttpExecutor.HttpMethod htmlMethod, Object params, Callbacks.ThrowingConsumer<RequestParams> configure, int maxRetry, String rangeUnit, boolean keepAlive, ValueHolder<HttpResponse2> httpResponse, Boolean isSign) throws ApiException {
        try {
            try {
                // A main-thread call throws MainThreadException, which the catch below wraps into
                // ApiException.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    throw new MainThreadException();
                }
                String url_ = toApiUrl(url);
                if (params != null) {
                    Logger.warn(logTag, "PARAM:" + params.toString());
                }
                HttpExecutor httpClient = newHttpClient();
                RequestParams request = new RequestParams();
                request.setRetryListener(unauthorizedHandler);
                request.setRedirectListener(redirectHandler);
                request.setMaxRetry(maxRetry);
                request.setUrl(url_);
                request.setMethod(htmlMethod);
                request.setBody(params);
                // Same Content-Type rule as the other builders; the caller hook runs afterwards
                // and can override it.
                if (htmlMethod != HttpExecutor.HttpMethod.PUT && htmlMethod != HttpExecutor.HttpMethod.POST) {
                    if (!request.getHeaders().has("Content-Type")) {
                        request.addHeader("Content-Type", "text/json");
                    }
                } else {
                    request.addHeader("Content-Type", "application/json");
                }
                request.addHeader("User-Agent", "linkmessenger");
                if (configure != null) {
                    configure.accept(request);
                }
                HttpResponse2 response = null;
                // If execute throws, it gets exactly one more attempt when maxRetry is above zero,
                // and maxRetry is lowered by one first. With maxRetry 3, the request is retried
                // once with 2 left, and a second failure propagates; with maxRetry 0, the
                // exception is rethrown at once.
                try {
                    response = httpClient.execute(request);
                } catch (Exception ex) {
                    if (request.getMaxRetry() > 0) {
                        request.setMaxRetry(request.getMaxRetry() - 1);
                        response = httpClient.execute(request);
                    } else {
                        throw ex;
                    }
                }
                // The holder receives the response before the status check, so callers can read
                // the status and headers of failed answers too.
                if (httpResponse != null) {
                    httpResponse.setValue(response);
                }
                int statusCode = response.getStatusCode();
                Logger.debug(logTag, "STATUSCODE:" + statusCode);
                String text = null;
                // An unreadable body is only printed; text stays null and the status check below
                // still decides the outcome.
                try {
                    text = response.getBody();
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
                if (!TextUtils.isEmpty(text)) {
                    Logger.debug(logTag, "RESPONSE:" + text);
                }
                // A non-success response becomes ApiException carrying the status code and
                // whatever body was read.
                if (!response.isSuccess()) {
                    throw new ApiException(statusCode, text, new Exception("返回代码：" + statusCode + "，请联系管理员。"));
                }
                return text;
            } catch (AuthException e) {
                e.printStackTrace();
                throw new ApiException(e);
            } catch (Exception ex3) {
                ex3.printStackTrace();
                if (!(ex3 instanceof ApiException)) {
                    throw new ApiException(ex3);
                }
                throw ((ApiException) ex3);
            }
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            BingoApplication.getInstance().showToast("内存不足，请关闭其他应用再试...", Toast.LENGTH_LONG);
            throw new ApiException(new Exception("内存不足，请关闭其他应用再试..."));
        }
    }

    /**
     * Unchecked marker for network calls made on the main looper.
     */
    public static class MainThreadException extends RuntimeException {
    }

    /**
     * statusCode stays -1 when the failure did not come from an HTTP answer (the one-argument
     * constructor); getMessage returns the wrapped exception's message.
     */
    public static class ApiException extends Exception {
        public int statusCode = -1;
        public String responseBody;
        public Exception cause;

        public ApiException(int statusCode, String responseBody, Exception cause) {
            this.statusCode = statusCode;
            this.responseBody = responseBody;
            this.cause = cause;
        }

        public ApiException(Exception cause) {
            this.cause = cause;
        }

        @Override
        public String getMessage() {
            return this.cause.getMessage();
        }
    }

    /**
     * When sign is true, gathers every value the server will see. Sources are the URL's query
     * parameters, then client_id (added to both the map and the URL when missing), then the body's
     * fields; later sources overwrite earlier values with the same name. Body fields come from a
     * JSONObject, a Map or the RequestParam items of a List; other body types add nothing. Because
     * client_id is always in the map by then, the map is never empty and the URL is always
     * replaced by SignUtil's signed form.
     */
    private static void appendSignature(Object body, Boolean sign, RequestParams requestParams) throws JSONException {
        if (sign) {
            String url = requestParams.getUrl();
            Map<String, Object> map = new HashMap<>();
            Map<String, String> queryParams = RequestParams.parseQuery(url);
            if (queryParams != null) {
                map.putAll(queryParams);
            }
            if (!map.containsKey("client_id")) {
                map.put("client_id", signatureClientId);
                url = RequestParams.appendParam(url, "client_id", signatureClientId);
            }
            if (body != null) {
                if (body instanceof JSONObject) {
                    map.putAll(ModelFactory.jsonToMap((JSONObject) body));
                } else if (body instanceof Map) {
                    map.putAll((Map) body);
                } else if (body instanceof List) {
                    for (Object item : (List) body) {
                        if (item instanceof RequestParam) {
                            RequestParam requestParam = (RequestParam) item;
                            map.put(requestParam.getKey(), requestParam.getValue());
                        }
                    }
                }
            }
            if (map.size() > 0) {
                requestParams.setUrl(SignUtil.signRequest(url, signatureToken, map));
            }
        }
    }

    /**
     * Returns the signed GET URL built by requestTextWithHeaders, not a response body; no request
     * is sent.
     */
    public static String getText(String url, Boolean isSign) throws ApiException {
        return requestTextWithHeaders(url, HttpExecutor.HttpMethod.GET, null, null, 3, isSign);
    }

    /**
     * Signed call with three retries; requiresLogin decides whether ensureLogin runs first.
     */
    public static String requestSync(boolean requiresLogin, String urlPart, HttpExecutor.HttpMethod htmlMethod, Object params, Callbacks.ThrowingConsumer<RequestParams> configure) throws Exception {
        return requestSyncFull(requiresLogin, urlPart, htmlMethod, params, configure, 3, null, false, null, null);
    }

    /**
     * Main request path: optional sign-in, URL resolution, default headers, Content-Type, caller
     * hook, signature, then one execute with a single retry on exception. Returns the body text on
     * success and throws ApiException otherwise.
     */
    public static String requestSyncFull(boolean requiresLogin, String urlPart, HttpExecutor.HttpMethod htmlMethod, Object params, Callbacks.ThrowingConsumer<RequestParams> configure, int maxRetry, String rangeUnit, boolean keepAlive, ValueHolder<HttpResponse2> httpResponse, Boolean isSign) throws ApiException {
        try {
            try {
                // ensureLogin runs before the main-thread check; any exception it throws ends up
                // wrapped as ApiException by the catch below.
                if (requiresLogin) {
                    ensureLogin();
                }
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    throw new MainThreadException();
                }
                String url = toApiUrl(urlPart);
                if (params != null) {
                    Logger.warn(logTag, "PARAM:" + params.toString());
                }
                HttpExecutor httpClient = newHttpClient();
                RequestParams request = newRequest();
                request.setMaxRetry(maxRetry);
                request.setUrl(url);
                request.setMethod(htmlMethod);
                request.setBody(params);
                if (htmlMethod != HttpExecutor.HttpMethod.PUT && htmlMethod != HttpExecutor.HttpMethod.POST) {
                    if (!request.getHeaders().has("Content-Type")) {
                        request.addHeader("Content-Type", "text/json");
                    }
                } else {
                    request.addHeader("Content-Type", "application/json");
                }
                if (configure != null) {
                    configure.accept(request);
                }
                // Signing after the hook covers query parameters the hook added; a null isSign
                // means sign.
                appendSignature(params, isSign == null ? Boolean.valueOf(true) : isSign, request);
                HttpResponse2 response = null;
                try {
                    // The explicit content type and the SSL mode are applied after the caller
                    // hook, so they take effect regardless of what the hook set; the custom SSL
                    // flag follows AppConstants.isDev.
                    request.setContentType("application/json;charset=utf-8");
                    if (AppConstants.isDev) {
                        request.setCustomSsl(true);
                    } else {
                        request.setCustomSsl(false);
                    }
                    response = httpClient.execute(request);
                } catch (Exception ex) {
                    // One extra attempt with maxRetry lowered by one, as in requestOnWorker;
                    // maxRetry 0 rethrows at once.
                    if (request.getMaxRetry() > 0) {
                        request.setMaxRetry(request.getMaxRetry() - 1);
                        response = httpClient.execute(request);
                    } else {
                        throw ex;
                    }
                }
                if (httpResponse != null) {
                    httpResponse.setValue(response);
                }
                int statusCode = response.getStatusCode();
                Logger.debug(logTag, "STATUSCODE:" + statusCode);
                String text = null;
                try {
                    text = response.getBody();
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
                if (!TextUtils.isEmpty(text)) {
                    Logger.debug(logTag, "RESPONSE:" + text);
                }
                if (!response.isSuccess()) {
                    // Non-success answers carry the status code and body, with a generic network
                    // message.
                    throw new ApiException(statusCode, text, new Exception("网络异常。"));
                }
                return text;
            } catch (AuthException e) {
                e.printStackTrace();
                throw new ApiException(e);
            } catch (Exception ex3) {
                ex3.printStackTrace();
                if (!(ex3 instanceof ApiException)) {
                    throw new ApiException(ex3);
                }
                throw ((ApiException) ex3);
            }
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            BingoApplication.getInstance().showToast("内存不足，请关闭其他应用再试...", Toast.LENGTH_LONG);
            throw new ApiException(new Exception("内存不足，请关闭其他应用再试..."));
        }
    }

    /**
     * Signs in, then requests with three retries and returns the unwrapped JSON answer.
     */
    public static JSONObject requestJson(String url, HttpExecutor.HttpMethod htmlMethod, Object params, Callbacks.ThrowingConsumer<RequestParams> configure) throws Exception {
        ensureLogin();
        return requestJsonWithOptions(url, htmlMethod, params, configure, 3, null, false);
    }

    public static JSONObject requestJsonWithOptions(String url, HttpExecutor.HttpMethod htmlMethod, Object params, Callbacks.ThrowingConsumer<RequestParams> configure, int maxRetry, String rangeUnit, boolean keepAlive) throws Exception {
        ensureLogin();
        return requestJsonFull(url, htmlMethod, params, configure, maxRetry, rangeUnit, keepAlive, null);
    }

    /**
     * Parses the body as a JSON object and returns its "d" member when present, otherwise the
     * whole object; an empty body gives null. A body that is not an object, or a "d" that is not
     * an object, throws JSONException.
     */
    public static JSONObject requestJsonFull(String url, HttpExecutor.HttpMethod htmlMethod, Object params, Callbacks.ThrowingConsumer<RequestParams> configure, int maxRetry, String rangeUnit, boolean keepAlive, ValueHolder<HttpResponse2> httpResponse) throws Exception {
        JSONObject d = null;
        String text = requestSyncFull(true, url, htmlMethod, params, configure, maxRetry, rangeUnit, keepAlive, httpResponse, null);
        if (!TextUtils.isEmpty(text)) {
            JSONObject response = new JSONObject(text);
            if (response.has("d")) {
                d = response.getJSONObject("d");
            } else {
                d = response;
            }
        }
        return d;
    }

    /**
     * Attaches the 401 and redirect listeners, a Bearer header built from the stored access token
     * when it is non-empty, and the client info header. A failure while reading the token is only
     * printed, so the request still goes out without authorization.
     */
    public static void applyDefaultHeaders(RequestParams request) {
        request.setRetryListener(unauthorizedHandler);
        request.setRedirectListener(redirectHandler);
        try {
            String accessToken = AccountStore.getInstance(BingoApplication.getInstance()).getAccessToken().value;
            if (!TextUtils.isEmpty(accessToken)) {
                request.addHeader("Authorization", "Bearer " + accessToken);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        addClientInfoHeader(request);
    }

    /**
     * Sends the app version, terminal type, coordinates and area id as a JSON string in the jmtcp
     * header. areaId falls back to an empty string when no stored city JSON exists. If that JSON
     * lacks AREA_ID, the JSONException skips the whole header, since addHeader is the last step.
     */
    private static void addClientInfoHeader(RequestParams request) {
        JSONObject clientInfo = new JSONObject();
        try {
            clientInfo.put("versionNum", AppConfig.versionCode);
            clientInfo.put("terminalType", AppConstants.terminalType);
            clientInfo.put("longitude", CityPreference.getLongitudeText());
            clientInfo.put("latitude", CityPreference.getLatitudeText());
            JSONObject first = CityPreference.loadOrCreateDefaultJson();
            clientInfo.put("areaId", first == null ? "" : first.getString("AREA_ID"));
            request.addHeader("jmtcp", clientInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once when already signed in. Otherwise it signs in with the stored user's
     * nickname and token while holding loginLock, so concurrent callers wait for one sign-in
     * instead of each running their own. No stored user throws LoginException.
     */
    public static boolean ensureLogin() throws Exception {
        synchronized (loginLock) {
            if (loggedIn) {
                return true;
            }
            LoginInfo currentUser = LoginManager.getCurrentUser();
            if (currentUser == null) {
                throw new LoginException("登陆过期，请重新登陆！");
            }
            boolean result = login(currentUser.getNickname(), currentUser.getToken());
            if (!result) {
                throw new Exception("login fail！");
            }
            return result;
        }
    }

    public static boolean login(String username, String token) throws Exception {
        return loginInternal(username, token, true);
    }

    /**
     * Fetches tokens only when not signed in. The fetch result must equal "ok"; otherwise that
     * result, even null, becomes the LoginException message. On success, the session cookie store
     * is installed into HttpExecutor before loggedIn is set.
     */
    public static boolean loginInternal(String username, String token, boolean sync) throws Exception {
        if (!loggedIn) {
            String result = fetchTokenSync(username, token, sync);
            if (result == null || !result.equals("ok")) {
                throw new LoginException(result);
            }
            HttpExecutor.setCookieStore(SessionConstants.cookieStore);
            loggedIn = true;
        }
        return loggedIn;
    }

    /**
     * A URL starting with "http" is used as it is; every other input, including paths beginning
     * with user, affair or thirdParty, is joined onto webServiceUrl.
     */
    public static String toApiUrl(String url) {
        String str;
        if (url.startsWith("user") || url.startsWith("affair") || url.startsWith("thirdParty")) {
            str = joinUrl(webServiceUrl, url);
        } else if (url.startsWith("http")) {
            str = url;
        } else {
            str = joinUrl(webServiceUrl, url);
        }
        return str;
    }

    /**
     * Joins the path onto webServiceUrl itself and calls requestSync without the sign-in step;
     * signing still applies.
     */
    public static String requestDirect(String url, HttpExecutor.HttpMethod htmlMethod, Object params, Callbacks.ThrowingConsumer<RequestParams> configure) throws Exception {
        String url2 = joinUrl(webServiceUrl, url);
        return requestSync(false, url2, htmlMethod, params, configure);
    }

    protected static String fetchToken(String username, String token) throws LoginException {
        return fetchTokenSync(username, token, true);
    }

    /**
     * With sync true, the whole network sign-in runs while holding loginLock; false skips the
     * lock.
     */
    protected static String fetchTokenSync(String username, String token, boolean sync) throws LoginException {
        Logger.debug("GetToken");
        if (sync) {
            synchronized (loginLock) {
                return fetchTokenRaw(username, token);
            }
        }
        return fetchTokenRaw(username, token);
    }

    /**
     * Forces a fresh sign-in for the stored user under loginLock: the old session is ended through
     * LoginManager, tokens are fetched again, and loggedIn and the cookie store are restored. No
     * stored user returns false; an empty stored token throws.
     */
    public static boolean relogin() throws Exception {
        synchronized (loginLock) {
            try {
                LoginInfo currentUser = LoginManager.getCurrentUser();
                if (currentUser == null) {
                    return false;
                }
                if (TextUtils.isEmpty(currentUser.getToken())) {
                    throw new LoginException("登陆过期，请重新登陆！");
                }
                LoginManager.logout(false, false);
                String result = fetchToken(currentUser.getNickname(), currentUser.getToken());
                if (result == null || !result.equals("ok")) {
                    throw new LoginException(result);
                }
                loggedIn = true;
                HttpExecutor.setCookieStore(SessionConstants.cookieStore);
                return true;
            } catch (LoginException e) {
                e.printStackTrace();
                final String message = e.getMessage();
                if (message != null && (message.contains("登陆过期，请重新登陆") || message.contains("密码不正确") || message.contains("用户帐号已被锁定"))) {
                    LoginManager.setCurrentUser(null);
                    BingoApplication.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LoginManager.logoutAndGoHome();
                                if (BingoApplication.currentActivity != null && !BingoApplication.currentActivity.getClass().getSimpleName().equals("LoginActivity")) {
                                    BingoApplication.getInstance().showToast(message, Toast.LENGTH_LONG);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
                throw e;
            }
        }
    }

    /**
     * Runs the password sign-in. When the returned mode contains "ok", it stores the access token,
     * refresh token, user id and error code that came back and broadcasts updateTokenSuccessAction
     * with the tokens as extras. The mode text is returned to the caller, which decides whether
     * sign-in succeeded.
     */
    protected static String fetchTokenRaw(String userName, String password) throws LoginException {
        try {
            loginAttempt++;
            // The counter value is kept across the blocking request so the check below can compare
            // it with the current one.
            long attempt = loginAttempt;
            AuthResult authResult = loginRequest(userName, password);
            if (authResult.getMode() != null && authResult.getMode().trim().contains("ok")) {
                // a newer login started meanwhile, so this result is stale
                if (attempt != loginAttempt) {
                    throw new LoginException("本次登陆已超时!");
                }
                Token oauthAccessToken = authResult.getOauthAccessToken();
                Intent intent = new Intent(AppConstants.updateTokenSuccessAction);
                if (oauthAccessToken != null) {
                    intent.putExtra("accessToken", oauthAccessToken);
                    AccountStore.getInstance(BingoApplication.getInstance()).saveAccessToken(oauthAccessToken.getValue(), oauthAccessToken.getExpires());
                }
                Token oauthRefreshToken = authResult.getOauthRefreshToken();
                if (oauthRefreshToken != null) {
                    intent.putExtra("refreshToken", oauthRefreshToken);
                    AccountStore.getInstance(BingoApplication.getInstance()).saveRefreshToken(oauthRefreshToken.getValue(), oauthRefreshToken.getExpires());
                    AccountStore.getInstance(BingoApplication.getInstance()).saveUserId(authResult.getToken().getUserId());
                    AccountStore.getInstance(BingoApplication.getInstance()).setLoggedIn(false);
                }
                String errorCode = authResult.getErrorCode();
                if (errorCode != null) {
                    AccountStore.getInstance(BingoApplication.getInstance()).saveErrorCode(errorCode);
                }
                // The broadcast goes out even when the answer carried neither token.
                BingoApplication.getInstance().sendBroadcast(intent);
            }
            return authResult.getMode();
        } catch (Exception e) {
            e.printStackTrace();
            final String message = e.getMessage();
            if (message != null && (message.contains("密码不正确") || message.contains("用户帐号已被锁定"))) {
                LoginManager.setCurrentUser(null);
                BingoApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LoginManager.logoutAndGoHome();
                            if (BingoApplication.currentActivity != null && !BingoApplication.currentActivity.getClass().getSimpleName().equals("LoginActivity")) {
                                BingoApplication.getInstance().showToast(message, Toast.LENGTH_LONG);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            throw new LoginException(e.getMessage());
        }
    }

    /**
     * Password sign-in against publicSsoUrl using the shared client id and the version code as
     * key, asking for a service ticket, the spec secret and an OAuth access token.
     */
    protected static AuthResult loginRequest(String userName, String password) {
        AuthClientBuilder builder = new AuthClientBuilder();
        builder.setClientId(signatureClientId).setClientSecret("clientSecret").setBaseUrl(publicSsoUrl).setKey(String.valueOf(AppConfig.versionCode));
        return builder.build().authenticate(new PasswordAuthRequest(userName, password).withServiceTicket(true).withSpecSecret(true).withOauthAccessToken(true));
    }

    public static JSONObject getJson(String url) throws Exception {
        ensureLogin();
        return requestJson(url, HttpExecutor.HttpMethod.GET, null, null);
    }

    /**
     * GET without the sign-in step.
     */
    public static String getRaw(String url) throws Exception {
        String fullUrl = joinUrl(webServiceUrl, url);
        return requestSync(false, fullUrl, HttpExecutor.HttpMethod.GET, null, null);
    }

    /**
     * Trades the stored refresh token for new tokens with a GET to the OAuth token endpoint.
     * invalid_grant falls back to a full relogin and returns its result; any other error throws
     * LoginException with error_description. On success both tokens are saved, the new access
     * token is broadcast and true is returned. A missing refresh token, an empty answer or an
     * answer without refresh_token returns false, which makes unauthorizedHandler fail the
     * request.
     */
    public static boolean refreshAccessToken() throws Exception {
        String refreshToken = AccountStore.getInstance(BingoApplication.getInstance()).getRefreshToken().value;
        if (refreshToken != null && !TextUtils.isEmpty(refreshToken)) {
            String url = publicSsoUrl + "/oauth/2/token?client_id=" + signatureClientId + "&grant_type=refresh_token&refresh_token=" + refreshToken;
            String responseText = HttpUtil.getText(HttpUtil.newClient(), url);
            if (responseText != null && !responseText.equals("")) {
                JSONObject response = new JSONObject(responseText);
                if (response.has("error")) {
                    if (response.getString("error").equals("invalid_grant")) {
                        return relogin();
                    }
                    throw new LoginException(response.getString("error_description"));
                }
                if (response.has("refresh_token")) {
                    // The refresh token is stored with a fixed lifetime; the access token uses the
                    // server's expires_in.
                    AccountStore.getInstance(BingoApplication.getInstance()).saveRefreshToken(response.getString("refresh_token"), 1296000000L);
                    String accessToken = response.getString("access_token");
                    long expiresIn = response.getLong("expires_in");
                    AccountStore.getInstance(BingoApplication.getInstance()).saveAccessToken(accessToken, expiresIn);
                    Intent intent = new Intent(AppConstants.updateTokenSuccessAction);
                    intent.putExtra("accessToken", accessToken);
                    BingoApplication.getInstance().sendBroadcast(intent);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears the sign-in flag, the HTTP cookie store, the saved access_token preference (written
     * synchronously with commit) and the WebView session cookies; WebView errors are only printed.
     * The next ensureLogin signs in again.
     */
    public static void logout() {
        loggedIn = false;
        HttpExecutor.setCookieStore((CookieStore) null);
        BingoApplication.getInstance().getSharedPreferences("account", Context.MODE_PRIVATE).edit().remove("access_token").commit();
        try {
            CookieSyncManager.createInstance(BingoApplication.getInstance());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Every request built here carries the listeners and headers from applyDefaultHeaders.
     */
    public static RequestParams newRequest() {
        RequestParams request = new RequestParams();
        applyDefaultHeaders(request);
        return request;
    }

    /**
     * child must be non-empty, since charAt(0) is read first. One leading '/' is dropped, a
     * relative child is joined onto parent with PathUtil.join, and every backslash in the result
     * becomes '/', in absolute URLs too.
     */
    public static String joinUrl(String parent, String child) {
        if (child.charAt(0) == '/') {
            child = child.substring(1, child.length());
        }
        if (!isAbsoluteUrl(child)) {
            child = PathUtil.join(parent, child);
        }
        return child.replace("\\", "/");
    }

    public static boolean isAbsoluteUrl(String pathOrUrl) {
        return pathOrUrl.toLowerCase().startsWith("http://") || pathOrUrl.toLowerCase().startsWith("https://");
    }

    /**
     * A new executor per call; session cookies are shared through HttpExecutor's static cookie
     * store, which is set at sign-in.
     */
    public static HttpExecutor newHttpClient() throws Exception {
        return new HttpExecutor();
    }

    /**
     * Checked sign-in failure; relogin and fetchTokenRaw inspect its message to decide whether to
     * send the app home.
     */
    public static class LoginException extends Exception {
        public LoginException(String msg) {
            super(msg);
        }
    }
}
