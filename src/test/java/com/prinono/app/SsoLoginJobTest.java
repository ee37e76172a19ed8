/*
 * Drives password sign-in through AuthClient against the local backend started by BackendHarness,
 * then checks the ticket call and a failed sign-in. Each call to client() builds a fresh client,
 * and signIn asks for the service ticket, spec secret and OAuth access token in one request, so
 * one result carries every token the first test checks. The session check reads
 * SessionConstants.cookieStore, shared static state that the sign-in is expected to have filled.
 */
package com.prinono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.apache.http.cookie.Cookie;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The SSO sign-in (AuthClient → Authenticator → SessionConstants/ResponseParser) and the login
 * ticket for web apps, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SsoLoginJobTest {

	@BeforeClass
	public static void backend() throws Exception {
		// Runs once before any test so that client() can read BackendHarness.base() for its base
		// URL.
		BackendHarness.start();
	}

	static AuthClient client() {
		AuthClientBuilder builder = new AuthClientBuilder();
		// The base URL is the harness address plus the /publicsso path; the client id and secret
		// are fixed test values.
		builder.setClientId("aa").setClientSecret("clientSecret").setBaseUrl(BackendHarness.base() + "/publicsso");
		return builder.build();
	}

	static AuthResult signIn(String user, String password) throws Exception {
		return client().authenticate(new PasswordAuthRequest(user, password).withServiceTicket(true).withSpecSecret(true)
				.withOauthAccessToken(true));
	}

	@Test
	public void passwordSignInGivesTokensSessionCookieAndATicketForWebApps() throws Exception {
		AuthResult result = signIn(BackendHarness.USER, BackendHarness.PASSWORD);
		assertEquals("ok", result.getMode());
		assertNotNull(result.getOauthAccessToken().getValue());
		assertNotNull(result.getOauthRefreshToken().getValue());
		assertNotNull(result.getToken().getUserId());
		boolean session = false;
		// ORs the name check across every stored cookie, so order does not matter and any one
		// JSESSIONID suffices.
		for (Cookie c : SessionConstants.cookieStore.getCookies()) {
			session |= c.getName().equals("JSESSIONID");
		}
		assertTrue(session);

		String ticket = client().fetchTicket(result.getOauthAccessToken().getValue());
		assertNotNull(ticket);
		try {
			// A string that was never issued as a token must make fetchTicket throw AuthException;
			// reaching fail() means it returned instead.
			client().fetchTicket("not-a-token");
			fail();
		} catch (AuthException e) {
			assertEquals("Token is invalid!", e.getMessage());
		}
	}

	@Test
	public void wrongPasswordFailsWithTheServersMessage() throws Exception {
		try {
			signIn(BackendHarness.USER, "wrong");
			fail();
		} catch (AuthException e) {
			// The server's message is passed through in the exception, and the assertion prints it
			// when it lacks the expected text.
			assertTrue(e.getMessage(), e.getMessage().contains("密码不正确"));
		}
	}
}
