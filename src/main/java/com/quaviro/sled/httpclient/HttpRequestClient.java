package com.quaviro.sled.httpclient;

import com.prinono.app.ApiClient;
import com.prinono.app.HttpExecutor;

import org.json.JSONObject;

/**
 * The older client's names, kept for its callers. Every call goes through ApiClient, so the app has
 * one sign-in state, one token store and one request signer; the addresses come from AppConfig2.
 */
public class HttpRequestClient {

    public static String SIGNATURE_CLIENT_ID = ApiClient.signatureClientId;

    /** Signs in with the stored user when not signed in yet. */
    public static boolean login() throws Exception {
        return ApiClient.ensureLogin();
    }

    public static boolean login(String userName, String passWord) throws Exception {
        return ApiClient.loginInternal(userName, passWord, true);
    }

    /** withLock=false is for callers that already hold the login lock or order logins themselves. */
    public static boolean login(String userName, String passWord, boolean withLock) throws Exception {
        return ApiClient.loginInternal(userName, passWord, withLock);
    }

    /** Refreshes the access token with the refresh token (a full sign-in when it was rejected). */
    public static boolean updateToken() throws Exception {
        return ApiClient.refreshAccessToken();
    }

    public static void logout() {
        ApiClient.logout();
    }

    /** A file descriptor JSON array, or a path, as a download URL. */
    public static String getFileUrl(String serverFilePath) {
        return ApiClient.toDownloadUrl(serverFilePath);
    }

    public static JSONObject doRequest(String url) throws Exception {
        return ApiClient.getJson(url);
    }

    /** A signed call after sign-in; a top-level "d" object is unwrapped, an empty body gives null. */
    public static JSONObject doRequest(String url, HttpExecutor.HttpMethod type, Object data, com.prinono.app.Callbacks.ThrowingConsumer<com.prinono.app.RequestParams> initContext) throws Exception {
        return ApiClient.requestJson(url, type, data, initContext);
    }

    /** A signed call that doesn't sign in first, under the gateway address. */
    public static String doWebRequest(String url) throws Exception {
        return ApiClient.requestDirect(url, HttpExecutor.HttpMethod.GET, null, null);
    }

    public static String doWebRequest(String url, HttpExecutor.HttpMethod type, Object data, com.prinono.app.Callbacks.ThrowingConsumer<com.prinono.app.RequestParams> initContext) throws Exception {
        return ApiClient.requestDirect(url, type, data, initContext);
    }
}
