package com.quaviro.sled.httpclient;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import bingo.sso.client.android.Authentication;
import bingo.sso.client.android.AuthenticationException;
import bingo.sso.client.android.SSOClient;
import bingo.sso.client.android.SSOClientBuilder;
import bingo.sso.client.android.Token;
import bingo.sso.client.android.UserNamePasswordCredentials;
import bingo.sso.client.android.login.LoginHandler;
import bingo.sso.client.android.utils.HttpClientUtils;
import bingo.sso.client.android.utils.HttpUtils;
import bingo.sso.client.android.utils.OpenIdUtils;

import com.quaviro.BingoApplication;
import com.quaviro.http.ByteArrayFormItem;
import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.RequestContext;
import com.quaviro.http.ResponseContext;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.authentication.LoginInfo;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.util.ConvertUtil;
import com.quaviro.util.JsonUtil;
import com.quaviro.util.LogPrint;
import com.quaviro.util.Method;
import com.quaviro.util.OObject;
import com.quaviro.util.PathUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRequestClient {
	public static Authentication mAuthentication = null;
	public static String serverToken;
	public static final String WEB_NEWS_URL = "https://news.portal.example:8443/portal/biz/xuanchuan";

    /**
     * 　　获取热点专题
     */
    
    public static final String WEB_NEWS_URL_FOR_HOT_TOPIC = WEB_NEWS_URL + "/getHotTopic";
    
    /**
     * 　　获取普通专题
     */
    
    public static final String WEB_NEWS_URL_FOR_NORMAL_TOPIC = WEB_NEWS_URL + "/getNormalTopic";
    
	/**
	 *  公安网网址
	 */
	public static final String WEB_CONSULT_URL = "http://www.consult.example/nywIntf";
	
	/**
	 * 资讯列表 
	 */
	public static final String WEB_CONSULT_URL_FOR_LIST = "/nyw/forpagelist";
	
	/**
	 * 资讯详情 
	 */
	public static final String WEB_CONSULT_URL_FOR_DETAIL = "/intf/result_details.jsp";
	
	
    public static boolean isAuthed = false;
    public static String TAG = "HTTP";

	public static String EMB_ADDRESS = "gateway.service.example";
    public static int EMB_PORT = 8082;
    
    public static String WEB_BASE_WITHOUT_AUTH_URL = "https://gateway.service.example:8081/webservice/";
    
    public static String WEB_LOGIN_URL = WEB_BASE_WITHOUT_AUTH_URL
			+ "/themes/default/modules/common/login/login_sso2.jsp";
    
    public static String WEB_FILEPATH_DOWNLOAD = WEB_BASE_WITHOUT_AUTH_URL
			+ "component/upload.do?action=download&filepath=";
    
    public static String WEB_FILEPATH_UPLOAD = WEB_BASE_WITHOUT_AUTH_URL
			+ "component/upload.do";
    
    public static String SSO_BASE_ENDPOINT = "https://gateway.service.example:8081/publicsso";
    
    
    
    
	public static final String BINDACCOUNT = SSO_BASE_ENDPOINT
			+ "/thirdparty/list";
	public static final String CHECKACCOUNT = SSO_BASE_ENDPOINT
			+ "/thirdparty/check";

    
	public static String SIGNATURE_TOKEN = "aa";
    public static String SIGNATURE_CLIENT_ID = "aa";

    public static class NetworkOnMainThreadException extends RuntimeException {

    }

    public static class AuthException extends Exception{
        public AuthException(String message) {
            super(message);
        }
    }
    
   public static boolean isUpdating = false;
   
	protected static final Object refreshTokenLock = new Object();
	
	/**
	 * Holds refreshTokenLock so a credential re-login cannot overlap another login or refresh. A
	 * wrong result or failure is rethrown after cleanup; returns false only when no login info is
	 * stored.
	 */
	public static boolean updateRefreshToken() throws Exception {
		synchronized (refreshTokenLock) {
			try {
				LoginInfo loginInfo = AuthManager.getLoginInfo();
				if (loginInfo == null)
					return false;
				String result = GetToken(loginInfo.getLoginId(),
						loginInfo.getPassWord());
				if (result == null || !result.equals("ok")) {
					throw new AuthException(result);
				}
				isAuthed = true;
				
				CookieStore cookieStore = HttpClientUtils.cookieStore;
				HttpRequest.setCookieStore(cookieStore);
				
				return true;
			} catch (AuthException ex) {
				ex.printStackTrace();
				final String errorMessage = ex.getMessage();
				// Only these two error texts drop the stored login info and log out. Any other
				// auth failure is rethrown with the saved credentials kept.
				if (errorMessage.contains("密码不正确")
						|| errorMessage.contains("用户帐号已被锁定")) {
					AuthManager.setLoginInfo(null);
					// Logout and the toast run on the UI thread through uiHandler. The toast is
					// skipped while the current activity's simple class name is LoginActivity.
					BingoApplication.uiHandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								AuthManager.logout();
								if (BingoApplication.currentActivity != null
										&& !BingoApplication.currentActivity
												.getClass().getSimpleName()
												.equals("LoginActivity")) {
									BingoApplication.getInstance().postToast(
											errorMessage, Toast.LENGTH_LONG);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
				throw ex;
			}
		}
	}
	
    public static boolean login() throws Exception {
		// The lock is reentrant, so the nested synchronized block in GetToken does not deadlock.
		// Only the first caller after logout performs the network login; later callers see
		// isAuthed and return at once.
		synchronized (refreshTokenLock) {
			if (isAuthed)
				return true;
			LoginInfo loginInfo = AuthManager.getLoginInfo();
			boolean result = login(loginInfo.getLoginId(),
					loginInfo.getPassWord());
			if (!result) {
				throw new Exception("login fail！");
			}
			return result;
		}
    
    }

    public static boolean login(String userName, String passWord) throws Exception{
    	return login(userName, passWord,true);
    }
    
    /**
     * This method takes no lock of its own. withLock=false is for callers that already hold
     * refreshTokenLock or manage ordering themselves.
     */
    public static boolean login(String userName, String passWord,boolean withLock) throws Exception{
        if(!isAuthed){
            String result = GetToken(userName, passWord,withLock);
            if(result == null||!result.equals("ok")){
                throw new AuthException(result);
            }
            AuthManager.clearLock();
            CookieStore cookieStore = HttpClientUtils.cookieStore;
            HttpRequest.setCookieStore(cookieStore);
            isAuthed = true;
        }
        return isAuthed;
    }

    public static boolean updateToken() throws Exception {
    	SharedPrefManager.LinkToken refreshToken = SharedPrefManager.getInstance(BingoApplication.getInstance()).getRefreshToken();
    	String refreshTokenStr = refreshToken.token;
    	if(refreshTokenStr != null){
    		String refreshTokenUrl = HttpRequestClient.SSO_BASE_ENDPOINT
    				+ "/oauth/2/token?client_id=" + "clientId" + "&grant_type=refresh_token&refresh_token=" + refreshTokenStr;
    		
    		DefaultHttpClient defaultHttpClient = HttpUtils.getHttpClient();
    		String result = HttpUtils.doGetRequest(defaultHttpClient, refreshTokenUrl);
    		if (result != null && !result.equals("")) {
				JSONObject json = new JSONObject(result);
				if (json.has("error")) {
					// invalid_grant means the refresh token itself was rejected, so this falls
					// back to a full login with the stored user name and password.
					if (json.getString("error").equals("invalid_grant")) {
						return updateRefreshToken();
					} else {
						throw new AuthException(
								json.getString("error_description"));
					}
				} else if (json.has("refresh_token")) {
					String new_refresh_token = json.getString("refresh_token");
					// 24 * 15 * 60 * 60 * 1000 = 1,296,000,000 ms, so the new refresh token is
					// saved with a 15-day lifetime. The long suffix keeps the product from
					// overflowing int.
					SharedPrefManager.getInstance(BingoApplication.getInstance()).saveRefreshToken(new_refresh_token, 24 * 15 * 60 * 60 * 1000l);
					
					String access_token = json.getString("access_token");
		    		long expires_in = json.getLong("expires_in");
					SharedPrefManager.getInstance(BingoApplication.getInstance()).saveAccessToken(access_token, expires_in);
		    		
					Intent intent = new Intent(CommonStatic.ACTION_UPDATE_TOKEN);
		            intent.putExtra("accessToken", access_token);
		            // The package is set so only this app receives the broadcast.
		            intent.setPackage(BingoApplication.getInstance().getPackageName());
		            BingoApplication.getInstance().sendBroadcast(intent);

					return true;
				}
			}
    	}
        return false;
   }
	
    public static JSONObject getContextUserId() throws Exception {
        // Goes through doRequest, so it logs in first, and returns the unwrapped "d" object or
        // null for an empty reply.
        JSONObject js = doRequest("odata/$query?q=getContextUser&$inlinecount=allpages&x$verbose=1");
        return js;
    }

    /**
     * This clears both the HttpRequest cookie store and the WebView session cookies. It only
     * resets the flag and cookies; stored credentials stay in AuthManager.
     */
    public static void logout(){
        isAuthed = false;
        HttpRequest.setCookieStore(null);
        SharedPreferences sp = BingoApplication.getInstance().getSharedPreferences("account",0);
        sp.edit().remove("access_token").commit();
		try {
			CookieSyncManager.createInstance(BingoApplication
					.getInstance());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.removeSessionCookie();// 移除
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    public static RequestContext createRequestContext() {
    	RequestContext rc = new RequestContext();
    	requestContextInitDefault(rc);
        return rc;
    }
    
    /**
     * Runs when the response has status 401. It refreshes the token and sets a fresh Bearer header
     * on the same request context, and throws if the refresh fails. It always returns false.
     */
    public static final Method.Func2E<RequestContext, ResponseContext, Boolean> retryHandler = new Method.Func2E<RequestContext, ResponseContext, Boolean>() {
        @Override
        public Boolean invoke(RequestContext requetocontext, ResponseContext responsectext) throws Exception {
            if(responsectext.getStatusCode() == 401) {
                if(!updateToken()){
                   throw new  Exception("尝试验证失败。");
                }
                String token = SharedPrefManager.getInstance(BingoApplication.getInstance()).getAccessToken().token;
				if (!TextUtils.isEmpty(token)) {
					requetocontext.addHeader("Authorization", "Bearer "
							+ token);
				}
            }
            return false;
        }
    };
    
    public static final Method.Func2E<RequestContext, ResponseContext, Boolean> redirectHandler = new Method.Func2E<RequestContext, ResponseContext, Boolean>() {

		@SuppressWarnings("deprecation")
		@Override
		public Boolean invoke(RequestContext requestContext,
				ResponseContext responseContext) throws Exception {
			String locationHeader = (String) responseContext.getHeaders().getString("Location");
			Boolean result = false;
			// logout() must run before login(). login() returns at once while isAuthed is still
			// true, so without the reset no new session would be created.
			if (locationHeader.startsWith(WEB_LOGIN_URL)) {
				logout();
				login();
				result = true;
			}
			return result;
		}
	};

	/**
	 * If the stored token cannot be read, the exception is swallowed and the request goes out
	 * without an Authorization header.
	 */
	public static void requestContextInitDefault(RequestContext rc) {
    	rc.setRetryHandler(retryHandler);
    	rc.setRedirectHandler(redirectHandler);
    	try {
    		String token = SharedPrefManager.getInstance(BingoApplication.getInstance()).getAccessToken().token;
			if (!TextUtils.isEmpty(token)) {
				rc.addHeader("Authorization", "Bearer " + token);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }


    public static HttpRequest createHttpClient() throws Exception {
        HttpRequest hr = new HttpRequest();
        return hr;
    }

    protected static String GetToken(String username, String password) throws AuthException {
    	return GetToken(username, password,true);
    }
    protected static String GetToken(String username, String password, boolean withLock) throws AuthException {
    	LogPrint.debug("GetToken");
        if(withLock){
        	synchronized (refreshTokenLock) {
            	return GetTokenWithoutLock(username,password);
    		}
        }else{
        	return GetTokenWithoutLock(username,password);
        }
    }
    static long preventConcurrent = 0;
    /**
     * Callers must hold refreshTokenLock or accept racing logins. Each call bumps
     * preventConcurrent first. If another call bumps it before this one succeeds, this result is
     * discarded. Example: call A sees 5, call B moves it to 6, and A then throws instead of saving
     * tokens.
     */
    protected static String GetTokenWithoutLock(String username, String password) throws AuthException {
    	try {
    		// a newer login started meanwhile makes this one stale
			preventConcurrent++;
			long curPreventConcurrent = preventConcurrent;
    		Authentication authentication = ssoLogin(username,password);
    		String mode = authentication.getMode();
    		if(mode!=null && mode.trim().contains("ok")){
    			if(curPreventConcurrent!=preventConcurrent){
    				throw new AuthException("本次登陆已超时!");
    			}
	    		Token token = authentication.getAccessToken();
				Intent intent = new Intent(CommonStatic.ACTION_UPDATE_TOKEN);
				intent.setPackage(BingoApplication.getInstance().getPackageName());
	    		if(token!=null){
	    			intent.putExtra("accessToken", token);
	    			SharedPrefManager.getInstance(BingoApplication.getInstance()).saveAccessToken(token.getId(), token.getExpires());
	    		}
	    		// The access and refresh tokens are saved independently; either may be absent. The
	    		// TGT and the invalid flag are only updated together with a refresh token.
	    		token = authentication.getRefreshToken();
	    		if(token!=null){
	    			intent.putExtra("refreshToken", token);
	    			SharedPrefManager.getInstance(BingoApplication.getInstance()).saveRefreshToken(token.getId(), token.getExpires());
	    			SharedPrefManager.getInstance(BingoApplication.getInstance()).saveTgtToken(authentication.getToken().getId());
	    			SharedPrefManager.getInstance(BingoApplication.getInstance()).setRefreshTokenInvalid(false);
	    		}
	    		String eCode = authentication.geteCode();
	    		if(eCode!=null){
	    			SharedPrefManager.getInstance(BingoApplication.getInstance()).saveECode(eCode);
	    		}
	    		BingoApplication.getInstance().sendBroadcast(intent);
    		}
        	// The raw mode is returned even when it does not contain "ok". Callers treat anything
        	// other than exactly "ok" as a failure.
        	return authentication.getMode();
    	} catch (Exception e) {
    		e.printStackTrace();
    		final  String errorMessage = e.getMessage();
    		// Same two error texts as in updateRefreshToken. A failure of any kind is rethrown as
    		// AuthException carrying the original message.
    		if(errorMessage.contains("密码不正确")||errorMessage.contains("用户帐号已被锁定")){
    			AuthManager.setLoginInfo(null);
    			BingoApplication.uiHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							AuthManager.logout();
							if(BingoApplication.currentActivity!=null&&!BingoApplication.currentActivity.getClass().getSimpleName().equals("LoginActivity"))
								BingoApplication.getInstance().postToast(errorMessage, Toast.LENGTH_LONG);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
    			});
    		}
        	throw new AuthException(e.getMessage());
		}
    }
    protected static Authentication ssoLogin(String username, String password){
    	SSOClientBuilder builder = new SSOClientBuilder();
		builder.setClientId("clientId")
				.setClientSecret("clientSecret")
				.setSsoBaseEndpoint(SSO_BASE_ENDPOINT);
		SSOClient client = builder.build();

		Authentication authentication = client.login(new UserNamePasswordCredentials(
						username, password).markGetServiceTicket(true)
				.markGetAppSpecifiedSecret(true)
				.markGetOauthAccessToken(true));
		return authentication;
    }
    /**
     * This builds the same password login as ssoLogin by hand as an OpenID checkid_setup GET. The
     * XMLHttpRequest header is sent with it, and the reply is parsed into an Authentication.
     */
    protected static Authentication ssoLogin2() throws Exception {
		String url = PathUtil.combine(HttpRequestClient.SSO_BASE_ENDPOINT, "v2?").replace("\\", "/");
		url += "credential_type=password";
		url += "&openid.ex.client_id=" + "clientId";
		url += "&openid.ex.get_spec_secret=y";
		url += "&openid.ex.get_service_ticket=y";
		url += "&openid.mode=checkid_setup";
		url += "&openid.ex.client_secret=" + "clientSecret";
		url += "&openid.ex.get_oauth_access_token=y";
		
		HttpRequest httpRequest = new HttpRequest();
        RequestContext rc = new RequestContext();
        rc.setType(HttpRequest.HttpType.GET);
        rc.setUrl(url);
        rc.addHeader("X-Requested-With", "XMLHttpRequest");

        ResponseContext rsc = httpRequest.request(rc);
        Map paramsMap = OpenIdUtils.parseResult(rsc.getData());
		
		Authentication authentication = LoginHandler.staticParseAuthentication(LoginHandler.staticCreateAuthentication(), paramsMap);
		return authentication;
    }

    /**
     * The argument is either a JSON array of file descriptors, whose first element is used, or a
     * plain path. If JSON parsing fails, the plain path is used unchanged.
     */
    public static String getFileUrl(String serverFilePath){
    	 try{
             // the path may be a JSON array of file descriptors (diskId, filePath, name)
             JSONArray fileJsonArray = new JSONArray(serverFilePath);
             JSONObject fileJson = fileJsonArray.getJSONObject(0);
             serverFilePath = URLEncoder.encode(JsonUtil.getString(fileJson, "filePath", ""));
             String diskId = URLEncoder.encode(JsonUtil.getString(fileJson, "diskId", ""));
             String fileName = URLEncoder.encode(JsonUtil.getString(fileJson, "name", ""));
             serverFilePath = WEB_FILEPATH_DOWNLOAD + serverFilePath +"&fileId="+diskId+"&name="+fileName;;
         }catch (Exception e){

         }
         if(TextUtils.isEmpty(serverFilePath)){
             return serverFilePath;
         }else{
             // Relative paths get the download prefix. Only the part before the first "||" is
             // kept, so "a/b.doc||x" becomes WEB_FILEPATH_DOWNLOAD + "a/b.doc". Values containing
             // "://" pass through untouched.
             if(serverFilePath.indexOf("://") == -1){
                 serverFilePath = WEB_FILEPATH_DOWNLOAD + serverFilePath.split("\\|\\|")[0];
             }
             return  serverFilePath;
         }

    }
    
	/**
	 * Every URL that does not start with "http" is placed under WEB_BASE_WITHOUT_AUTH_URL. The
	 * user/affair/thirdParty prefixes lead to the same result. Full URLs are returned as given.
	 */
	public static String packUrl(String url) {
		if (url.startsWith("user") || url.startsWith("affair")
				|| url.startsWith("thirdParty"))
			url = packUrl(WEB_BASE_WITHOUT_AUTH_URL, url);
		else if (!url.startsWith("http")){
			url = packUrl(WEB_BASE_WITHOUT_AUTH_URL, url);
		}
		return url;
	}
	
	public static String packUrl(String endPoint, String url) {
		// A single leading slash is dropped before joining, so "/odata/x" and "odata/x" map to the
		// same URL. Backslashes in the result become forward slashes.
		if (url.charAt(0) == '/') {
			url = url.substring(1, url.length());
		}
		if (!isStartWithHTTP(url)) {
			url = PathUtil.combine(endPoint, url);
		}
		url = url.replace("\\", "/");
		return url;
	}

	public static JSONObject doRequest(String url) throws Exception {
		login();
		return doRequest(url, HttpRequest.HttpType.GET, null, null);
	}

    public static JSONObject doRequest(String url, HttpRequest.HttpType type
            , Object data, Method.Action1E<RequestContext> initContext) throws Exception {
        login();
        return doRequest(url, type,data,initContext,3,null,false);
   }

    public static JSONObject doRequest(String url, HttpRequest.HttpType type
            , Object data, Method.Action1E<RequestContext> initContext,int retryCount,String retryCode,boolean isExportMode) throws Exception {
        login();
        return doRequest(url, type,data,initContext,retryCount,retryCode,isExportMode,null);
   }

    /**
     * Requests with auth go through doRequestCore with isAuthRequired=true. An empty body yields
     * null. A top-level "d" object is unwrapped and returned in place of the whole reply.
     */
    public static JSONObject doRequest(String url, HttpRequest.HttpType type
            , Object data, Method.Action1E<RequestContext> initContext,int retryCount,String retryCode,boolean isExportMode,OObject<ResponseContext> oResponseContext) throws Exception {
       
        String result = doRequestCore(true,url, type, data, initContext,retryCount,retryCode,isExportMode,oResponseContext,null);
        JSONObject json = null;
        if(!TextUtils.isEmpty(result)) {
        	json = new JSONObject(result);
            if(json.has("d")){
                json = json.getJSONObject("d");
            }
        }
        return json;
    }

    public static String doWebRequest(String url) throws Exception {
        return doRequestCore(false,packUrl(WEB_BASE_WITHOUT_AUTH_URL,url), HttpRequest.HttpType.GET, null, null);
    }

    public static String doWebRequest(String url, HttpRequest.HttpType type
            , Object data, Method.Action1E<RequestContext> initContext) throws Exception {
        return doRequestCore(false,packUrl(WEB_BASE_WITHOUT_AUTH_URL,url), type, data, initContext,3,null,false,null,null);
    }

    public static String doWebRequest(String url, HttpRequest.HttpType type
            , Object data, Method.Action1E<RequestContext> initContext,int retryCount,String retryCode,boolean isExportMode,OObject<ResponseContext> oResponseContext,Boolean isNeedSignature) throws HttpRequestClientException{
        return doRequestCore(false,packUrl(WEB_BASE_WITHOUT_AUTH_URL,url), type, data, initContext,retryCount,retryCode,isExportMode,oResponseContext,isNeedSignature);
    }

    public static String doRequestCore(boolean isAuthRequired,String url) throws Exception {
        return doRequestCore(isAuthRequired,url, HttpRequest.HttpType.GET, null, null);
    }

    public static String doRequestCore(boolean isAuthRequired,String url, HttpRequest.HttpType type
            , Object data, Method.Action1E<RequestContext> initContext) throws Exception {
        return doRequestCore(isAuthRequired,url, type, data, initContext,3,null,false,null,null);
    }

	@SuppressWarnings("deprecation")
	public static String doRequestCore(boolean isAuthRequired, String url,
			HttpRequest.HttpType type, Object data,
			Method.Action1E<RequestContext> initContext, int retryCount,
			String retryCode, boolean isExportMode,
			OObject<ResponseContext> oResponseContext, Boolean isNeedSignature)
			throws HttpRequestClientException {
		try {
            if(isAuthRequired){
                login();
            }

	        // This runs after login(), so a call from the main thread still attempts the login
	        // before failing here.
	        if (Looper.myLooper() == Looper.getMainLooper()) {
	            throw new NetworkOnMainThreadException();
	        }
	
	        String finalUrl = packUrl(url);
            if(data != null){
                LogPrint.warning(TAG, "PARAM:" + data.toString());
            }

	        HttpRequest hc = createHttpClient();
	        RequestContext requestContext = createRequestContext();
            requestContext.setRetryCount(retryCount);
	        requestContext.setUrl(finalUrl);
	        requestContext.setType(type);
	        requestContext.setData(data);

            // GET-like requests get text/json only if no Content-Type is already set. PUT and POST
            // always get application/json added. initContext runs afterwards and can still change
            // headers.
            if(type != HttpRequest.HttpType.PUT && type != HttpRequest.HttpType.POST){
                if(!requestContext.getHeaders().has("Content-Type")){
                    requestContext.addHeader("Content-Type","text/json");
                }
            }
            else{
                requestContext.addHeader("Content-Type", "application/json");
            }
	
	        if (initContext != null) {
	            initContext.invoke(requestContext);
	        }

            // requests are signed unless signing is explicitly turned off
	        if(isNeedSignature == null ? true : isNeedSignature){
	            String url2 = requestContext.getUrl();
                Map<String,Object> params = new HashMap<>();
                Map<String,String> uriParams = RequestContext.getUrlParams(url2);
                if(uriParams != null) {
                    params.putAll(uriParams);
                }

                // After this step params always contains client_id, so the size check below always
                // passes. The signed URL then replaces the request URL whenever signing is on.
                if(!params.containsKey("client_id")){
                    params.put("client_id", SIGNATURE_CLIENT_ID);
                    url2 = RequestContext.appendQueryParam(url2,"client_id",SIGNATURE_CLIENT_ID);
                }

                // Body values are merged into the signed parameters and override URL parameters
                // with the same key. In a List body, only StringFormItem entries take part; byte
                // items are left out.
                if(data != null){
                    if(data instanceof JSONObject){
                        HashMap<String, Object> dataParams = ConvertUtil.jsonObjectToMap((JSONObject) data);
                        params.putAll(dataParams);
                    }else if(data instanceof Map){
                        Map dataParams = (Map) data;
                        params.putAll(dataParams);
                    }else if(data instanceof List){
                        List data2 = (List)data;
                        for(Object item:data2){
                            if(item instanceof StringFormItem){
                                StringFormItem nvp = (StringFormItem)item;
                                params.put(nvp.getKey(), nvp.getValue());
                            }

                        }
                    }
                }

                if (params.size() > 0) {
                    String newUrl = SignatureUtil.signature(url2, SIGNATURE_TOKEN, params);
                    requestContext.setUrl(newUrl);
                }
	        }
	
	        ResponseContext responseContext = null;
	        try{
	            requestContext.setContentType("application/json;charset=utf-8");
	            responseContext = hc.request(requestContext);
	        }
	        catch (Exception e){
	            // A request that throws is retried at most once here, spending one unit of the
	            // retry count. If the count is already 0, or the second attempt throws, the
	            // exception propagates.
	            if(requestContext.getRetryCount() > 0){
	                requestContext.setRetryCount(requestContext.getRetryCount() -1);
	                responseContext = hc.request(requestContext);
	            }
	            else{
	                throw e;
	            }
	        }
	        // The response is handed out before status checks, so callers see it even when an
	        // exception follows.
	        if(oResponseContext != null){
	        	oResponseContext.set(responseContext);
	        }
			int statusCode = responseContext.getStatusCode();
			LogPrint.debug(TAG, "STATUSCODE:" + statusCode);
			String result = null;
	        try {
	            result = responseContext.getResponseText();
	        }catch (Exception e){
	            e.printStackTrace();
	        }
			if (!TextUtils.isEmpty(result)) {// Gets a string with the content of
												// the response
				LogPrint.debug(TAG, "RESPONSE:" + result);
			}
			// A non-success status becomes HttpRequestClientException carrying the status code and
			// body. Other failures are wrapped with httpCode left at -1, and an existing
			// HttpRequestClientException is rethrown unwrapped.
			if (!responseContext.isSuccess()) {
				throw new HttpRequestClientException(statusCode, result, new Exception("网络异常。"));
			}
			return result;
		} catch (AuthenticationException e) {
			e.printStackTrace();
			throw new HttpRequestClientException(e);
		} catch(OutOfMemoryError e){
            e.printStackTrace();
            String msg = "内存不足，请关闭其他应用再试...";

            BingoApplication.getInstance().postToast(msg, Toast.LENGTH_LONG);
            throw new HttpRequestClientException(new Exception(msg));
        } catch (Exception e) {
			e.printStackTrace();
			if(e instanceof HttpRequestClientException){
				throw (HttpRequestClientException)e;
			}

			throw new HttpRequestClientException(e);
		}
	}

    /**
     * This path never calls login(), and its context does not copy the stored Bearer token. It
     * still uses the retry and redirect handlers, so a 401 or a redirect to the login page can
     * trigger authentication.
     */
    public static String doRequestCoreNoAuth(String url, HttpRequest.HttpType type
            , Object data ) throws Exception {
        return doRequestCoreNoAuth(url,type,data,null,3,null,false,null,null);
    }

    public static String doRequestCoreNoAuth(String url, HttpRequest.HttpType type
            , Object data,Method.Action1E<RequestContext> initContext, int retryCount,String retryCode,boolean isExportMode, OObject<ResponseContext> oResponseContext,Boolean isNeedSignature) throws HttpRequestClientException {
        try {

            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new NetworkOnMainThreadException();
            }

            String finalUrl=packUrl(url);

            if(data != null){
                LogPrint.warning(TAG, "PARAM:" + data.toString());
            }
            HttpRequest hc = createHttpClient();
            RequestContext requestContext = new RequestContext();
            requestContext.setRetryHandler(retryHandler);
            requestContext.setRedirectHandler(redirectHandler);
            requestContext.setRetryCount(retryCount);
            requestContext.setUrl(finalUrl);
            requestContext.setType(type);
            requestContext.setData(data);

            if(type != HttpRequest.HttpType.PUT && type != HttpRequest.HttpType.POST){
                if(!requestContext.getHeaders().has("Content-Type")){
                    requestContext.addHeader("Content-Type","text/json");
                }
            }
            else{
                requestContext.addHeader("Content-Type", "application/json");
            }
            requestContext.addHeader("User-Agent", "linkmessenger");

            if (initContext != null) {
                initContext.invoke(requestContext);
            }

            ResponseContext responseContext = null;
            try{
                requestContext.setContentType("application/json;charset=utf-8");
                responseContext = hc.request(requestContext);
            }
            catch (Exception e){
                if(requestContext.getRetryCount() > 0){
                    requestContext.setRetryCount(requestContext.getRetryCount() -1);
                    responseContext = hc.request(requestContext);
                }
                else{
                    throw e;
                }
            }
            if(oResponseContext != null){
                oResponseContext.set(responseContext);
            }
            int statusCode = responseContext.getStatusCode();
            LogPrint.debug(TAG, "STATUSCODE:" + statusCode);
            String result = null;
            try {
                result = responseContext.getResponseText();
            }catch (Exception e){
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(result)) {
                LogPrint.debug(TAG, "RESPONSE:" + result);
            }
            if (!responseContext.isSuccess()) {
                // Unlike doRequestCore, the error message here includes the status code.
                throw new HttpRequestClientException(statusCode, result, new Exception("返回代码："+statusCode+"，请联系管理员。"));
            }
            return result;
        } catch (AuthenticationException e) {
            e.printStackTrace();
            throw new HttpRequestClientException(e);
        } catch(OutOfMemoryError e){
            e.printStackTrace();
            String msg = "内存不足，请关闭其他应用再试...";

            BingoApplication.getInstance().postToast(msg, Toast.LENGTH_LONG);
            throw new HttpRequestClientException(new Exception(msg));
        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof HttpRequestClientException){
                throw (HttpRequestClientException)e;
            }
            throw new HttpRequestClientException(e);
        }
    }

	/**
	 * getMessage() delegates to innerException. Every constructor sets it from its argument, and
	 * httpCode stays -1 when no HTTP response was received.
	 */
	public static class HttpRequestClientException extends Exception {
		public int httpCode = -1;
		public String responseText;
		public Exception innerException;

		public HttpRequestClientException(int httpCode, String responseText, Exception ex) {
			this.httpCode = httpCode;
			this.responseText = responseText;
			this.innerException = ex;
		}

		public HttpRequestClientException(Exception ex) {
			this.innerException = ex;
		}

		@Override
		public String getMessage() {
			return this.innerException.getMessage();
		}
	}

	/**
	 * doInBackground runs on a worker thread, as doRequestCore requires. onPostExecute runs on the
	 * UI thread and calls handleSuccess or handleFail, then always handleComplete.
	 */
	public static class HttpRequestClientAsyncTask extends
			AsyncTask<Void, Void, JSONObject> {

		protected String url;
		protected HttpRequest.HttpType type;
		protected Object data;
		protected Method.Action1E<RequestContext> initContext;

		protected Exception ex;

		public HttpRequestClientAsyncTask(String url, HttpRequest.HttpType type
				, Object data) {
            this(url,type,data,null);
        }

		public HttpRequestClientAsyncTask(String url, HttpRequest.HttpType type
				, Object data,Method.Action1E<RequestContext> initContext) {
			this.url = url;
			this.type = type;
			this.data = data;
            this.initContext = initContext;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject jsonData = null;
			try {
				jsonData = HttpRequestClient.doRequest(url, type, data,initContext);
			} catch (Exception e) {
				e.printStackTrace();
				ex = e;
			}
			return jsonData;
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			super.onPostExecute(jsonObject);
			if (ex == null) {
				handleSuccess(jsonObject);
			} else {
				handleFail(ex);
			}
			handleComplete();
		}

		public void handleSuccess(JSONObject jsonObject) {

		}

		public void handleFail(Exception ex) {

		}

		public void handleComplete() {

		}
	}

    public static String uploadFile(byte[] bytes) throws Exception {
        List<FormItem> formItems = new ArrayList<>();
        ByteArrayFormItem nvp = new ByteArrayFormItem("file", bytes);
        formItems.add(nvp);
        LogPrint.debug("MyTest",TAG + "->" + WEB_FILEPATH_UPLOAD);
        // usefileserver=1 is sent as a query parameter and therefore included in the signed
        // parameters. Returns the server file path when "success" is true and null otherwise.
        JSONObject uploadJson = doRequest(WEB_FILEPATH_UPLOAD + "?usefileserver=1", HttpRequest.HttpType.FORM, formItems, null);
        LogPrint.debug("MyTest", TAG + "->" + uploadJson.toString());

        if(uploadJson.getBoolean("success")){
            return uploadJson.getString("filePath");
        }else{
            return null;
        }
    }
    public static  boolean isStartWithHTTP(String url){
    	return url.toLowerCase().startsWith("http://")||url.toLowerCase().startsWith("https://");
    }
    
    
}
