/*
 * Lets the page make HTTP requests and SOAP calls. For "ajax", execute copies the header object
 * into a map and runs performRequest either on the thread pool or inline. performRequest builds a
 * GET or POST with HttpRequest, adds a bearer token when one is set, the device and location
 * headers from addCommonParams, and then the caller's headers, and answers with an object holding
 * "code" and "returnValue". "ajaxWSDL" goes to callSoap, which builds a ksoap2 envelope from the
 * arguments and returns the first property of the response. After a callback, notifyCallback sets
 * window.callbackWakeUp in the web view to a new random number.
 */
package com.quaviro.touch.plugins;

import android.annotation.SuppressLint;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.quaviro.sled.JMTApplication;
import com.quaviro.touch.BTPlugin;
import com.prinono.app.AppConfig;
import com.prinono.app.AppConstants;
import com.prinono.app.CityPreference;
import com.github.kevinsawicki.http.HttpRequest;
import com.prinono.app.LocalStore;
import com.prinono.app.LogHelper;
import com.prinono.app.SessionExpiredListener;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

@SuppressLint("SimpleDateFormat")
public class HttpRequestPlugin extends BTPlugin {

	public static int retryCount = 3;
	private String tag = "HttpRequestPlugin";

	/**
	 * Adds devicetype "1", location "lat,lng" (empty unless both parts are set; for example "31.2"
	 * and "121.5" give "31.2,121.5"), deviceid, areaid and a JSON "jmtcp" header. The device id is
	 * cached in LocalStore; only the first call asks TelephonyManager and stores the result.
	 */
	private void addCommonParams(HttpRequest request){
		LocalStore lostore = LocalStore.getInstance(JMTApplication.getInstance());
		String latitude = CityPreference.getLatitudeText();
		String longitude = CityPreference.getLongitudeText();
		String deviceid = lostore.getDeviceId();

		if (deviceid == null) {
			deviceid = ((TelephonyManager) JMTApplication.getInstance().getSystemService("phone")).getDeviceId();
			lostore.setDeviceId(deviceid);
		}

		request.header("devicetype", "1");
		request.header("location", !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude) ? latitude + "," + longitude : "");
		request.header("deviceid", deviceid);
		request.header("areaid", LogHelper.getAreaId());

		JSONObject object = new JSONObject();
		try {
			object.put("versionNum", AppConfig.versionCode);
			object.put("terminalType", AppConstants.terminalType);
			object.put("longitude", CityPreference.getLongitudeText());
			object.put("latitude", CityPreference.getLatitudeText());
			object.put("areaId", LogHelper.getAreaId());
			request.header("jmtcp", object.toString());
		} catch (JSONException e1) {
			// If building the JSON fails, the header is still sent, with an empty value.
			request.header("jmtcp", "");
		}
	}

	/**
	 * Logs a debug line with the phase label passed in tag and the local time, which shows how
	 * long each request takes.
	 */
	private void logRequest(String url,String tag)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = formatter.format(new Date());
		LOG.d(this.tag, tag+" Request:"+url+" at :"+dateStr);
	}
	
	private void performRequest(String url,JSONObject jData,String method,String contentType,Map<String, String> headers,int timeout,CallbackContext callbackContext,int requertAgain) throws JSONException
	{
		logRequest(url,"Start");
		String returnValue = null;
		int responseCode = 0;
		JSONObject result = new JSONObject();
		// Body fields are copied as strings; getString turns non-string values such as numbers
		// into their text form.
		Map<String, String> params = new HashMap<String,String>();		
		Iterator<String> iter = jData.keys();		
		while (iter.hasNext()) {
			String key = iter.next();
			params.put(key, jData.getString(key));
		}
		// The token comes from the container's SSO_ACCESSTOKEN property; when there is none, no
		// Authorization header is sent.
		Object access_token = null;
		if(cordovaInterface!=null){
			access_token = cordovaInterface.getProperty("SSO_ACCESSTOKEN",(Object) null);
		}
		try {
			HttpRequest request = null;
			if(method.equalsIgnoreCase("GET"))
			{
				// For GET, params are appended to the URL as a query string, and true asks
				// HttpRequest to encode the URL.
				request = HttpRequest.get(url, params, true);
				request.connectTimeout(timeout).readTimeout(timeout);
				if (access_token != null) {
					request.header("Authorization", "Bearer " + access_token);
				}
				addCommonParams(request);
				// Caller headers are applied after the common ones, so a caller header with the
				// same name replaces the earlier value.
				request.headers(headers);
			}
			else if(method.equalsIgnoreCase("POST"))
			{
				boolean json = false;
				// A body field "orgin" equal to "stream" forces a JSON body, whatever content type
				// the caller passed.
				if(jData.optString("orgin","").equals("stream"))
					json = true;
				if(json){
					contentType = "application/json";
				}
				// There are three POST forms: form-encoded fields, a JSON body sent as a byte
				// stream, and, for any other content type, the JSON text sent with an
				// application/json type.
				if(contentType.equalsIgnoreCase("application/x-www-form-urlencoded"))
				{
					request=HttpRequest.post((CharSequence) url);
					request.connectTimeout(timeout).readTimeout(timeout);
					if (access_token != null) {
						request.header("Authorization", "Bearer " + access_token);
					}
					addCommonParams(request);
					request.headers(headers);
					request.contentType("application/x-www-form-urlencoded","UTF-8");
					request.form(params, "UTF-8");
				}
				else if(contentType.equalsIgnoreCase("application/json"))
				{
					request=HttpRequest.post((CharSequence) url);
					request.connectTimeout(timeout).readTimeout(timeout);
					if (access_token != null) {
						request.header("Authorization", "Bearer " + access_token);
					}
					addCommonParams(request);
					request.headers(headers);
					request.contentType("application/json","UTF-8");
					// getBytes uses the platform default charset, which is UTF-8 on Android.
					request.send(new ByteArrayInputStream(jData.toString().getBytes()));
				}
				else
				{
					request=HttpRequest.post((CharSequence) url);
					request.connectTimeout(timeout).readTimeout(timeout);
					if (access_token != null) {
						request.header("Authorization", "Bearer " + access_token);
					}
					addCommonParams(request);
					request.headers(headers);
					request.contentType("application/json","UTF-8");
					request.send(jData.toString());
				}
			}
			else
			{
				// A method other than GET or POST is rejected without any network call, with code
				// 0.
				result.put("code", responseCode);
				result.put("returnValue", "Unsupported method: " + method);
				callbackContext.error(result);
				this.notifyCallback();
				return;
			}
			
			// code() sends the request and blocks until the status arrives; body() then reads the
			// response.
			responseCode = request.code();		
			returnValue = request.body();
			result.put("code", responseCode);
			result.put("returnValue", returnValue);
			if(responseCode>=200&&responseCode<300)
			{
				logRequest(url,"End");
				callbackContext.success(result);
				logRequest(url,"Callback");
				this.notifyCallback();
			}
			// A 401 in a container that signs in again reloads the page; elsewhere the page gets the error.
			else if(responseCode == 401 && this.cordova.getActivity() instanceof SessionExpiredListener) {
				((SessionExpiredListener) this.cordova.getActivity()).onSessionExpired();
			}
			else
			{
				// Any code outside 2xx reaches the page with its status and body, and a 401 does
				// too when the activity cannot sign in again.
				callbackContext.error(result);
				this.notifyCallback();
			}
		} catch (HttpRequest.HttpRequestException e) {
			// code stays 0 when the failure happened before a status arrived, and returnValue
			// holds the full stack trace text.
			result.put("code", responseCode);
			result.put("returnValue", stackTraceToString(e));
			e.printStackTrace();
			callbackContext.error(result);

			this.notifyCallback();
		}
	}
	
	/**
	 * Argument layout: [0] method name, [1] parameter object, [2] namespace, [3] endpoint URL, [4]
	 * async flag, [5] timeout. The SOAPAction is namespace plus method name, so "urn:svc/" and
	 * "GetData" give "urn:svc/GetData".
	 */
	private void callSoap(final JSONArray args,final CallbackContext callbackContext) throws JSONException
	{
		String methodName= args.getString(0);
		String namespace= args.getString(2);
		String uri= args.getString(3);
		final String soapAction =namespace+methodName;
		final SoapObject request = new SoapObject(namespace, methodName);
		JSONObject jData = args.getJSONObject(1);	
		
		if(!jData.equals(null)){
			Iterator<String> iter = jData.keys();		
			while (iter.hasNext()) {
				String key = iter.next();		
				// Each parameter is added as a string property, in the order the keys come from
				// the object.
				request.addProperty(key, jData.getString(key));
			} 
		}		
		
		final SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut = request;
		// .NET web services (.asmx) need the dotNet encoding flag
		if (uri.contains(".asmx"))
		{
			envelope.dotNet = true;
		}
		envelope.setOutputSoapObject(request);
		int timeout = args.getInt(5);
		// The timeout from args[5] is given to HttpTransportSE in milliseconds.
		final HttpTransportSE transport=new HttpTransportSE(uri, timeout);
		boolean async = args.getBoolean(4);
		if(async)
		{
			cordova.getThreadPool().execute(new Runnable() {      
			    public void run() {      
			    	try { 
						transport.call(soapAction, envelope);
						SoapObject result = (SoapObject)envelope.bodyIn;
						// Only the first property of the response body is returned, converted to a
						// string.
						String dataStr = result.getProperty(0).toString(); 						
						Log.i(tag, dataStr);	
						Log.i(tag, "开始执行回调...");	
						callbackContext.success(dataStr);
						notifyCallback();
						Log.i(tag, "结束执行回调...");	
					} catch (Exception e) {
						e.printStackTrace();
						callbackContext.error(e.getMessage());
						notifyCallback();
					}
			    } 
			});
		}
		else
		{
			try {
				transport.call(soapAction, envelope);				
				SoapObject result = (SoapObject)envelope.bodyIn;
				String dataStr = result.getProperty(0).toString(); 			
				Log.i(tag, dataStr);
				Log.i(tag, "开始执行回调。。。");
				callbackContext.success(dataStr);
				notifyCallback();
			} catch (Exception e) {
				e.printStackTrace();
				callbackContext.error(e.getMessage());
				notifyCallback();
			}
		}
	}
	
	/**
	 * Renders the full stack trace of e as text so it can be sent to the page.
	 */
	protected String stackTraceToString(Throwable e) {
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        return writer.toString();
    }
	
	protected void notifyCallback()
	{
		if(cordovaInterface!=null)
		{
			// A fresh random value each time ensures the assignment always changes
			// window.callbackWakeUp; nothing runs when cordovaInterface is null.
			cordovaInterface.webView.sendJavascript("window.callbackWakeUp="+Math.random());
		}
	}

	@Override
	public boolean execute(final String action, JSONArray args,
						   final CallbackContext callbackContext) throws JSONException {
		// Only "ajax" and "ajaxWSDL" return true, so the container treats any other action as not
		// found.
		boolean ret = false;
		if (action.equals("ajax")) {
			// Argument layout: [0] URL, [1] body, [2] method, [3] async flag, [4] content type,
			// [5] headers, [6] timeout in milliseconds.
			final String url = args.getString(0);
			final JSONObject jData = args.getJSONObject(1);
			final String method = args.getString(2);
			boolean async = args.getBoolean(3);
			final JSONObject jHeaders = args.getJSONObject(5);
			final String contentType = args.getString(4);
			final int timeout = args.getInt(6);

			Iterator<String> iter = jHeaders.keys();
			final Map<String, String> headers = new HashMap<String, String>();
			while (iter.hasNext()) {
				String key = iter.next();
				headers.put(key, jHeaders.getString(key));
			}
			// Without async, the request blocks the thread that called execute until the response
			// or a timeout.
			if (async) {
				cordova.getThreadPool().execute(new Runnable() {
					public void run() {
						try {
							performRequest(url, jData, method, contentType, headers, timeout, callbackContext, retryCount);
						} catch (JSONException e) {
							// Errors thrown on the worker thread are reported by message, because
							// nothing else would reach the page from there.
							e.printStackTrace();
							callbackContext.error(e.getMessage());
						}
					}
				});
			} else {
				performRequest(url, jData, method, contentType, headers, timeout, callbackContext, retryCount);
			}
			ret = true;
		} else if (action.equals("ajaxWSDL")) {
			callSoap(args, callbackContext);
			ret = true;
		}
		return ret;
	}
}
