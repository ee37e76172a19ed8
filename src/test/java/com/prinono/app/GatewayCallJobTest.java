/*
 * Exercises ApiClient and HttpExecutor against a local backend started once per class, with each
 * test resetting the app and ApiClient.loggedIn. signIn logs in on a worker thread so the access
 * token lands in AccountStore, and later calls read that token. The server's store is used to
 * expire tokens, read uploads back and reach the configured data. Tests that add routes (/moved,
 * /slow, /session) leave them registered on the shared server.
 */
package com.prinono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.client.CookieStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Application;

import com.quaviro.BingoApplication;

import org.robolectric.annotation.Config;

import server.BackendServer;

/**
 * The signed, authenticated gateway call (ApiClient) against the backend stand-in: sign-in stores the
 * tokens, calls are signed and carry the Bearer token, an expired token is refreshed and the call
 * retried, the main thread is refused, form and multipart bodies arrive with their fields, a file is
 * fetched back by its download address, and a signed address built for a web app is accepted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GatewayCallJobTest {

	static BackendServer server;

	@BeforeClass
	public static void backend() throws Exception {
		server = BackendHarness.start();
	}

	@Before
	public void app() throws Exception {
		// ApiClient.loggedIn is static, so a sign-in from one test would otherwise carry into the
		// next.
		BackendHarness.app();
		ApiClient.loggedIn = false;
	}

	static AccountStore store() {
		return AccountStore.getInstance(BingoApplication.getInstance());
	}

	static void signIn() throws Exception {
		// Runs on a worker because ApiClient refuses calls made on the main thread, as
		// aCallFromTheMainThreadIsRefused shows.
		BackendHarness.onWorker(() -> ApiClient.loginInternal(BackendHarness.USER, BackendHarness.PASSWORD, true));
	}

	@Test
	public void configurationPointsApiClientAtTheServerAndSignInAllowsASignedCall() throws Exception {
		// Every configured address must begin with the harness base, showing that the
		// configuration was pointed at the local server.
		assertTrue(ApiClient.webServiceUrl, ApiClient.webServiceUrl.startsWith(BackendHarness.base() + "/webservice"));
		assertTrue(ApiClient.publicSsoUrl.startsWith(BackendHarness.base()));
		assertTrue(ApiClient.hotTopicUrl.startsWith(BackendHarness.base()));
		signIn();
		assertTrue(ApiClient.loggedIn);
		String token = store().getAccessToken().getValue();
		assertTrue(token != null && !token.isEmpty());
		// requestDirect returns the response body as text; the path is relative to the web-service
		// address.
		JSONObject user = BackendHarness.onWorker(() -> new JSONObject(ApiClient.requestDirect("user/user?version=1", HttpExecutor.HttpMethod.GET, null, null)));
		assertEquals("zhangsan", user.getJSONObject("users").getString("loginName"));
	}

	@Test
	public void anExpiredTokenIsRefreshedAndTheCallRetried() throws Exception {
		signIn();
		String before = store().getAccessToken().getValue();
		// Expires tokens on the server only, so the client still holds the old token and the next
		// call must obtain a new one before it can succeed.
		server.store().expireAccessTokens();
		String json = BackendHarness.onWorker(() -> ApiClient.requestDirect("user/carOrCardList?type=ZJ", HttpExecutor.HttpMethod.GET, null, null));
		assertTrue(new JSONObject(json).has("cardList"));
		// A changed token shows that the refresh stored its result, not merely that the call went
		// through.
		assertNotEquals(before, store().getAccessToken().getValue());
	}

	@Test
	public void aCallFromTheMainThreadIsRefused() throws Exception {
		try {
			// Called on the test's own main thread. The refusal arrives as an ApiException whose
			// cause is a MainThreadException.
			ApiClient.requestDirect("dict/getDictItem?dictCode=SEX", HttpExecutor.HttpMethod.GET, null, null);
			fail();
		} catch (ApiClient.ApiException e) {
			assertTrue(e.cause instanceof ApiClient.MainThreadException);
		}
	}

	@Test
	public void formAndMultipartBodiesArriveWithTheirFields() throws Exception {
		signIn();
		final List<FormPart> form = new ArrayList<FormPart>();
		form.add(new RequestParam("fullName", "李四"));
		form.add(new RequestParam("curaddress", "广州市海珠区"));
		// A FORM call with only text fields; the saved fields are then read back through
		// user/user.
		BackendHarness.onWorker(() -> ApiClient.requestDirect("userInfo/saveUserInfo", HttpExecutor.HttpMethod.FORM, form, null));
		JSONObject users = BackendHarness.onWorker(() -> new JSONObject(ApiClient.requestDirect("user/user", HttpExecutor.HttpMethod.GET, null, null))).getJSONObject("users");
		assertEquals("李四", users.getString("fullName"));
		assertEquals("广州市海珠区", users.getString("curaddress"));

		// Four known bytes, so both the stored upload and the download are checked by a length of
		// 4.
		File photo = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] { 1, 2, 3, 4 });
		out.close();
		final List<FormPart> parts = new ArrayList<FormPart>();
		parts.add(new FilePart("file", photo.getPath()));
		parts.add(new RequestParam("kind", "photo"));
		// The same FORM method now carries a FilePart next to a text field, and the server must
		// store the file's bytes.
		JSONObject uploaded = BackendHarness.onWorker(() -> new JSONObject(ApiClient.requestDirect(ApiClient.uploadUrl + "?type=encrypt", HttpExecutor.HttpMethod.FORM, parts, null)));
		assertTrue(uploaded.getBoolean("success"));
		byte[] stored = server.store().readUpload(uploaded.getString("filePath"));
		assertEquals(4, stored.length);

		final String fileUrl = ApiClient.toDownloadUrl("[{\"filePath\":\"" + uploaded.getString("filePath") + "\",\"diskId\":\"d1\",\"name\":\"photo.jpg\"}]");
		byte[] downloaded = BackendHarness.onWorker(() -> {
			RequestParams request = new RequestParams();
			request.setUrl(fileUrl);
			// A plain executor request with no ApiClient involvement; copyOf trims the 16-byte
			// buffer to the n bytes read.
			java.io.InputStream in = new HttpExecutor().execute(request).getInputStream();
			byte[] b = new byte[16];
			int n = in.read(b);
			return java.util.Arrays.copyOf(b, n);
		});
		assertEquals(4, downloaded.length);
	}

	@Test
	public void aSignedAddressForAWebAppIsAcceptedAsIs() throws Exception {
		String params = BackendHarness.onWorker(() -> {
			RequestParams request = new RequestParams();
			// The address getText returns is requested unchanged, and its body must contain the
			// setting's code.
			request.setUrl(ApiClient.getText("insecurity/getAppParams?code=JMT_BINDURL", true));
			return new HttpExecutor().execute(request).getBody();
		});
		assertTrue(params, params.contains("\"JMT_BINDURL\""));
	}

	/**
	 * An unsigned GET of a path under the base address that returns the body.
	 */
	static String get(String path) throws Exception {
		RequestParams request = new RequestParams();
		request.setUrl(BackendHarness.base() + path);
		return new HttpExecutor().execute(request).getBody();
	}

	@Test
	public void aPermanentlyMovedAddressIsFollowed() throws Exception {
		final String signed = BackendHarness.onWorker(() -> ApiClient.getText("insecurity/getAppParams?code=JMT_BINDURL", true));
		// An empty 301 response whose Location is the signed address, so the body contains
		// JMT_BINDURL only if the redirect was followed.
		server.route("GET", "/moved", c -> {
			c.header("Location", signed);
			c.send(301, "text/plain; charset=UTF-8", new byte[0]);
		});
		String params = BackendHarness.onWorker(() -> get("/moved"));
		assertTrue(params, params.contains("\"JMT_BINDURL\""));
	}

	@Test
	public void aSessionCookieOutlivesARequestStartedBeforeIt() throws Exception {
		// arrived signals that the slow request has reached the server; release holds its response
		// until the session cookie is set.
		final CountDownLatch arrived = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		server.route("GET", "/slow", c -> {
			arrived.countDown();
			release.await();
			c.send(200, "text/plain; charset=UTF-8", new byte[0]);
		});
		server.route("GET", "/session", c -> {
			c.header("Set-Cookie", "session=s1; Path=/session");
			c.send(200, "text/plain; charset=UTF-8", new byte[0]);
		});
		CookieStore before = HttpExecutor.getCookieStore();
		// Cleared so that no earlier cookie can satisfy the check; the previous store is put back
		// in finally.
		HttpExecutor.setCookieStore(null);
		try {
			Thread slow = new Thread(() -> {
				try {
					get("/slow");
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			slow.start();
			arrived.await();
			BackendHarness.onWorker(() -> get("/session"));
			release.countDown();
			slow.join();
			// The slow request started before the cookie existed and finished after it. The cookie
			// must still be in the store once that older request completes.
			assertEquals("session", HttpExecutor.getCookieStore().getCookies().get(0).getName());
		} finally {
			// Counted down again in case a failure skipped the first countDown, so the server
			// thread is not left waiting. A countDown at zero does nothing.
			release.countDown();
			HttpExecutor.setCookieStore(before);
		}
	}
}
