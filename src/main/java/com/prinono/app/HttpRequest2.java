/*
 * Sends one request with Apache HttpClient and wraps the reply in an HttpResponse2. `send` picks a
 * path by cache policy. `executeRequest` builds a new client for each call, picks the request type
 * from the method, and attaches the body and headers. After executing, it calls itself again to
 * follow redirects and retry failed statuses, using counters kept in the same RequestParams2.
 * Cookies are shared across calls through one static CookieStore. A progress listener hears
 * onFinish or onError when the retry count is zero.
 */
package com.prinono.app;

import android.text.TextUtils;

import java.net.URI;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpRequest2 {

	/**
	 * Static and set lazily, so cookies from any cookie-enabled request are sent on later ones in
	 * the same process.
	 */
	protected static CookieStore cookieStore;
	
	/**
	 * Used when the params carry no policy; RequestParams2 starts with none, so by default
	 * requests go to the network.
	 */
	protected static CachePolicy defaultCachePolicy = CachePolicy.LOAD_NO_CACHE;
	
	public static String TAG = "HttpRequest";
	
	public HttpResponse2 send(RequestParams2 params) throws Exception {

		CachePolicy policy = params.getCachePolicy();
		
		if (policy == null)
			policy = defaultCachePolicy;
		
		HttpResponse2 response = null;

		// Only LOAD_NO_CACHE sends anything; the two cache policies leave response null and return
		// it.
		switch (policy) {
		case LOAD_NO_CACHE:
			response = executeRequest(params);
			break;
		case LOAD_CACHE_ELSE_NETWORK:
			break;
		case LOAD_CACHE_ONLY:
			break;
		default:
			
		}
		
		return response;
		
	}
	
	/**
	 * Sends the request, then handles a redirect or a failed status by calling itself again with the
	 * same params.
	 */
	protected HttpResponse2 executeRequest(RequestParams2 params) throws Exception {

		// A null or empty url is rejected before any client is built.
		if (TextUtils.isEmpty(params.getUrl()))
			throw new IllegalArgumentException("Url is Required");

		HttpUriRequest _request = null;

		HttpClient _client = null;

		ProgressTracker _progressListener = params.getProgressListener();

		BasicHttpParams httpParams = new BasicHttpParams();
		
        // Automatic redirects are switched off so the redirect branch below can offer each one to the
        // redirect callback.
        httpParams.setParameter("http.protocol.handle-redirects", false);

        // A zero timeout falls back to 90 seconds (90,000 ms); the read timeout follows the same
        // rule.
        if (params.getConnectTimeout() != 0) 
		{
        	HttpConnectionParams.setConnectionTimeout(httpParams, params.getConnectTimeout());
        } else {
        	HttpConnectionParams.setConnectionTimeout(httpParams, 1000 * 90);
        }
        if (params.getReadTimeout() != 0)
        {
        	HttpConnectionParams.setSoTimeout(httpParams, params.getReadTimeout());
        } else {
        	HttpConnectionParams.setSoTimeout(httpParams, 1000 * 90);
        }
		
		// With SSL enabled, the client gets an explicit registry for http on port 80 and https on
		// port 443, under a thread-safe connection manager. Otherwise the default client setup is
		// used.
		if (params.isSslEnabled())
		{
			
			SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", sslFactory, 443));

			ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
			
			_client = new DefaultHttpClient(cm, httpParams);
			
		}
		
		else
		{
			_client = new DefaultHttpClient(httpParams);
		}

		// The shared store is the first cookie-using client's, and every later one uses it.
		if (params.isCookieEnabled())
		{
			if (cookieStore == null)
				cookieStore = ((AbstractHttpClient)_client).getCookieStore();
			((AbstractHttpClient)_client).setCookieStore(cookieStore);

		}
		
		switch (params.getMethod())
		{
			case GET:
	            
	            String getUrl = params.getUrl();
	            
	            _request = new HttpGet();
	            Object param = params.getBody();
	            // map bodies of GET requests go into the query string
	            if (param instanceof Map)
	            {
	                Map<String, String> paramMap = (Map<String, String>)param;
	                getUrl = RequestParams2.appendParams(getUrl, paramMap);
	                // The map is emptied and the new url stored in params, so a redirect or retry
	                // reusing these params does not append the pairs again. For example, "x?a=1"
	                // with {b: "2 3"} gives "x?a=1&b=2+3". The caller's map is left empty.
	                paramMap.clear();
	                
	                params.setUrl(getUrl);
	            }
	            
	            ((HttpGet)_request).setURI(new URI(getUrl));
	            
	            
				break;
			case POST:
		
				_request = new HttpPost(params.getUrl());
				
				break;
			case PUT:
		
				_request = new HttpPut(params.getUrl());
				
				break;
			case DELETE:
		
				_request = new HttpDelete(params.getUrl());
				
				break;
			case FORM:
		
				// FORM is a plain POST here; form encoding comes from the body being a list of
				// params, not from the method.
				_request = new HttpPost(params.getUrl());
				
				break;
		}
		
		
		// Only POST, PUT and FORM requests carry a body; a GET or DELETE body is not attached.
		if (_request instanceof HttpEntityEnclosingRequestBase)
		{
			
			HttpEntityEnclosingRequestBase request = (HttpEntityEnclosingRequestBase)_request;
			
			HttpEntity entity = null;
			
			Object body = params.getBody();
			if (body != null)
			{
				// An HttpEntity body is used as is. A non-empty list starting with a RequestParam2
				// becomes a form, and any other list sends no body. Any other object is sent as
				// its toString text in the params encoding.
				if (body instanceof HttpEntity) {
					entity = (HttpEntity)body;
				} else if (body instanceof List<?>) {
					List<?> _params = (List<?>)body;
					
					if (_params.size() > 0 && _params.get(0) instanceof RequestParam2) {
						entity = new FormEntity((List<RequestParam2>)_params, params.getEncoding());
						// The form's own content type set here wins over a Content-Type from
						// params, since the header loop below skips names the request already has.
						request.setHeader(entity.getContentType());
					}
				} else {
					entity = new StringEntity(body.toString(), params.getEncoding());
				}
			}
			
			if (entity != null)
			{
				// Wrapping in ProgressEntity2 reports upload bytes to the same listener that later
				// gets onFinish or onError.
				if (_progressListener != null)
					entity = new ProgressEntity2(entity, _progressListener);
				request.setEntity(entity);
			}
			
		}

	    // Headers from params are copied in, but never over a header already set on the request.
	    Map<String, Object> requestHeaders = ModelFactory.jsonToMap(params.getHeaders());
		Iterator<?> headerIterator = requestHeaders.entrySet().iterator();
		
		while (headerIterator.hasNext()) {
			Map.Entry item = (Map.Entry) headerIterator.next();
			String key = (String) item.getKey();
			if (!_request.containsHeader(key))
				_request.setHeader(key, (String) item.getValue());
		}

		HttpResponse _response = _client.execute(_request);
		HttpEntity _entity = _response.getEntity();
		StatusLine _statusLine = _response.getStatusLine();
		
		HttpResponse2 response = new HttpResponse2();
		// For a redirect, the url recorded is the one just requested; the recursive call records
		// its own.
		response.setUrl(_request.getURI().toString());
		
		for (Header header : _response.getAllHeaders())
			response.putHeader(header.getName(), header.getValue());
		
		response.setStatusCode(_statusLine.getStatusCode());
		// This runs after the header loop, so the request encoding replaces any charset that
		// putHeader already took from the reply's Content-Type.
		response.setCharset(params.getEncoding());
		response.setEntity(_entity);

		// redirects are followed by hand since automatic handling is switched off
		int status = response.getStatusCode();
		// Statuses 301, 302, 303 and 307 count as redirects.
		if (status == HttpStatus.SC_MOVED_PERMANENTLY || status == HttpStatus.SC_MOVED_TEMPORARILY
				|| status == HttpStatus.SC_SEE_OTHER || status == HttpStatus.SC_TEMPORARY_REDIRECT)
		{
			
			// A callback that returns true takes over the redirect, and the redirect response itself
			// is returned.
			if (params.getRedirectCount() > 10)
				throw new Exception("重定向过多！");
			
			// The count lives in params and is never reset here, so at most 11 redirects are
			// followed. The check sees 0 through 10 and passes; on the twelfth redirect it sees 11
			// and throws.
			params.setRedirectCount(params.getRedirectCount() + 1);
			
			boolean handled = false;
			
			if (params.getRedirectCallback() != null)
			{
				handled = params.getRedirectCallback().apply(params, response);
			}
			
			if (!handled)
			{
				// The new url is taken as given from the Location header; if that header is
				// missing, getString throws JSONException.
				params.setUrl(response.getHeaders().getString("Location"));
				response = executeRequest(params);
			}
			
		} else if (!response.isSuccess() && params.getRetryCount() > 0)
		{
			
			// Each retry uses one unit of the shared count. With the default of 3, a failing
			// status is sent at most four times: the count goes 3, 2, 1, 0.
			params.setRetryCount(params.getRetryCount() - 1);
						
			boolean handled = false;
			
			if (params.getRetryCallback() != null)
			{
				// A callback that returns true stops the resend, and this failed response is
				// returned.
				handled = params.getRetryCallback().apply(params, response);
			}
			
			if (!handled)
			{
				response = executeRequest(params);
			}
			
		}
		
		if (response.isSuccess())
		{
			// Success zeroes the count, so the progress check below reports onFinish.
			params.setRetryCount(0);
		}

		// The listener is told only when the retry count is zero, which holds after a success or
		// once retries run out.
		if (_progressListener != null && params.getRetryCount() == 0)
		{
			if (response.isSuccess())
				_progressListener.onFinish();
			else
				_progressListener.onError();
		} 
		
		return response;
		
	}
	
}
