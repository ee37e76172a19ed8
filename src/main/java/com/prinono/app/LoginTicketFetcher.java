/*
 * Exchanges an existing token for a login ticket by posting mode login_ticket_setup with the
 * client id, secret and token to the client URL. AuthClient.fetchTicket calls it, ResponseParser
 * parses the reply, and only a 200 response with mode ok yields the ticket.
 */
package com.prinono.app;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;

/**
 * 用访问令牌向服务器获取 {@code login_ticket}，通过 {@link AuthClient#fetchTicket(String)} 使用
 */
public class LoginTicketFetcher {

	protected AuthClient client;

	public LoginTicketFetcher(AuthClient client) {
		this.client = client;
	}

	/**
	 * 获取 {@code login_ticket}
	 * 
	 * @return
	 * @throws TicketException
	 */
	public String fetchLoginTicket(String token) throws TicketException {

		
		try {
			Map<String, String>  params = new HashMap<String, String> ();
			params.put("openid.mode",
					"login_ticket_setup");
			params.put("openid.ex.client_id",
					client.getClientId());
			params.put("openid.ex.client_secret",
					client.getClientSecret());
			params.put("openid.ex.token", token);


			Map parameters = params;
			HttpResponse response = SessionConstants.post(
					client.getUrl(), parameters);
			int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			InputStream in = entity.getContent();
			Map ret = ResponseParser.parse(in);

			// On 200, mode ok returns ex.login_ticket (null if that entry is absent), while
			// token_invalid and any other mode throw AuthException; 400 and 500 throw with the
			// server's error text.
			if (status == 200) {
				String mode = (String) ret.get("mode");
				if ("ok".equals(mode)) {
					return (String) ret
							.get("ex.login_ticket");
				} else if ("token_invalid".equals(mode)) {
					
					throw new AuthException("Token is invalid!");
				} else {
					throw new AuthException("Not support mode :" + mode);
				}

			} else if (status == 400 || status == 500) {
				throw new AuthException((String) ret
						.get("error"));
			}
		} catch (ClientProtocolException e) {
			throw new AuthRuntimeException(e);
		} catch (IOException e) {
			throw new AuthRuntimeException(e);
		}
		// Reached only when the status is none of 200, 400 or 500.
		throw new AuthException("Unknow exception!");
	}


}
