/*
 * Sends login requests to the server and turns its key/value reply into an AuthResult.
 * authenticate adds the OpenID mode and the client credentials to the request parameters, posts
 * them to the client URL, parses the body with ResponseParser and, on status 200, passes the data
 * to handleResponse. handleResponse first runs the static parseResponse on a fresh result from
 * createResult, then calls populateResult, a hook that subclasses override to read extra fields.
 */
package com.prinono.app;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;

/**
 * 封装了验证规则，通常不使用自定义的实现。需要进行个性化处理时可继承此类，重写 {@link #populateResult(AuthResult, Map)}
 * 方法，并通过 {@link AuthClientBuilder#createAuthenticator(AuthClient)} 方法注入进去
 */
public class Authenticator {

	protected AuthClient client; 

	public Authenticator(AuthClient client) {
		this.client = client;
	}

	/**
	 * Only mode ok produces a result; mode fail throws with the server's error text, and any other
	 * mode throws as unsupported. ex.token_expires and ex.oauth_access_token_expires must be
	 * numeric strings; if either is missing or malformed, Long.parseLong fails and wrap turns that
	 * failure into an AuthException.
	 */
	public static AuthResult parseResponse(AuthResult result, Map data)
			throws AuthException {
		try {
			String mode = (String) data.get("mode");
			// only the keys are logged; the values carry tokens and secrets
			Log.d("DEBUG", "responseData keys: " + data.keySet());
			if ("ok".equals(mode)) {
				String identityName = (String) data
						.get("identity");
				String token = (String) data
						.get("ex.token");
				String t_expiresAt = (String) data
						.get("ex.token_expires");
				String serviceTicket = (String) data
						.get("ex.service_ticket");
				String secret = (String) data
						.get("ex.spec_secret");
				String s_expiresAt = (String) data
						.get("ex.spec_secret_expires");
				String oauthRefreshToken = (String) data
						.get("ex.oauth_refresh_token");
				String oauthAccessToken = (String) data
						.get("ex.oauth_access_token");
				String oauthAccessTokenExpires = (String) data
						.get("ex.oauth_access_token_expires");
				String errorCode = (String) data
						.get("ex.E_CODE");

				result.setIdentity(new Identity(identityName));
				result.setToken(new Token(token, Long.parseLong(t_expiresAt)));
				result.setOauthAccessToken(new Token(oauthAccessToken,
						Long.parseLong(oauthAccessTokenExpires)));
				// Fixed lifetime of 30 days: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms.
				result.setOauthRefreshToken(new Token(oauthRefreshToken,
						30L * 24 * 60 * 60 * 1000));
				result.setMode(mode);
				result.setErrorCode(errorCode);
				// The service ticket and spec secret are set only when the response contains them;
				// when a secret is present, ex.spec_secret_expires must also parse as a number.
				if (serviceTicket != null) {
					result.setServiceTicket(new ServiceTicket(
							serviceTicket));
				}
				if (secret != null) {
					result.setSpecSecret(new SpecSecret(secret, Long
							.parseLong(s_expiresAt)));
				}

				return result;
			}
			else if("fail".equals(mode)){
				throw new AuthException((String) data
						.get("error"));
			}
			else {
				throw new AuthException("Not support mode :" + mode);
			}
		} catch (AuthException e) {
			throw e;
		} catch (Exception e) {
			throw AuthException.wrap(e);
		}
	}

	public static AuthResult newResult() {
		return new AuthResult();
	}

	/**
	 * Factory hook used by handleResponse, letting subclasses return an AuthResult subtype.
	 */
	protected AuthResult createResult() {
		return newResult();
	}

	public AuthResult authenticate(AuthRequest request) throws AuthException {
		AuthResult auth_result = null;
		try {
			// params() builds a new map on every call, so these additions leave the request object
			// unchanged; they also replace any request entries with the same names.
			Map<String, String> params = request.params();
			params.put("openid.mode",
					"checkid_setup");
			params.put("openid.ex.client_id",
					client.getClientId());
			params.put("openid.ex.client_secret",
					client.getClientSecret());
			HttpResponse response = SessionConstants.post(
					client.getUrl(), params);
			int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			InputStream in = entity.getContent();
			Map data = ResponseParser.parse(in);
			// On 400 and 500 the reply's error entry becomes the exception message; for any other
			// status besides 200, auth_result stays null and null is returned.
			if (status == 200) {
				auth_result = handleResponse(data);
			}
			else if (status == 400 || status == 500) {
				throw new AuthException((String) data
						.get("error"));
			}
			return auth_result;
		} catch (ClientProtocolException e) {
			throw AuthException.wrap(e);
		} catch (IOException e) {
			throw AuthException.wrap(e);
		}
	}

	protected AuthResult handleResponse(Map data) throws AuthException {
		AuthResult result = parseResponse(createResult(), data);
		populateResult(result, data);
		return result;
	}

	/**
	 * Empty by default; override it to copy extra response entries into the result after
	 * parseResponse has filled it.
	 */
	protected void populateResult(AuthResult result, Map data) {
	}

}
