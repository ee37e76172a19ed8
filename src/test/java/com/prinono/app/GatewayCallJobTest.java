package com.prinono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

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
		BackendHarness.app();
		ApiClient.loggedIn = false;
	}

	static AccountStore store() {
		return AccountStore.getInstance(BingoApplication.getInstance());
	}

	static void signIn() throws Exception {
		BackendHarness.onWorker(() -> ApiClient.loginInternal(BackendHarness.USER, BackendHarness.PASSWORD, true));
	}

	@Test
	public void configurationPointsApiClientAtTheServerAndSignInAllowsASignedCall() throws Exception {
		assertTrue(ApiClient.webServiceUrl, ApiClient.webServiceUrl.startsWith(BackendHarness.base() + "/webservice"));
		assertTrue(ApiClient.publicSsoUrl.startsWith(BackendHarness.base()));
		assertTrue(ApiClient.hotTopicUrl.startsWith(BackendHarness.base()));
		signIn();
		assertTrue(ApiClient.loggedIn);
		String token = store().getAccessToken().getValue();
		assertTrue(token != null && !token.isEmpty());
		JSONObject user = BackendHarness.onWorker(() -> new JSONObject(ApiClient.requestDirect("user/user?version=1", HttpExecutor.HttpMethod.GET, null, null)));
		assertEquals("zhangsan", user.getJSONObject("users").getString("loginName"));
	}

	@Test
	public void anExpiredTokenIsRefreshedAndTheCallRetried() throws Exception {
		signIn();
		String before = store().getAccessToken().getValue();
		server.store().expireAccessTokens();
		String json = BackendHarness.onWorker(() -> ApiClient.requestDirect("user/carOrCardList?type=ZJ", HttpExecutor.HttpMethod.GET, null, null));
		assertTrue(new JSONObject(json).has("cardList"));
		assertNotEquals(before, store().getAccessToken().getValue());
	}

	@Test
	public void aCallFromTheMainThreadIsRefused() throws Exception {
		try {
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
		BackendHarness.onWorker(() -> ApiClient.requestDirect("userInfo/saveUserInfo", HttpExecutor.HttpMethod.FORM, form, null));
		JSONObject users = BackendHarness.onWorker(() -> new JSONObject(ApiClient.requestDirect("user/user", HttpExecutor.HttpMethod.GET, null, null))).getJSONObject("users");
		assertEquals("李四", users.getString("fullName"));
		assertEquals("广州市海珠区", users.getString("curaddress"));

		File photo = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] { 1, 2, 3, 4 });
		out.close();
		final List<FormPart> parts = new ArrayList<FormPart>();
		parts.add(new FilePart("file", photo.getPath()));
		parts.add(new RequestParam("kind", "photo"));
		JSONObject uploaded = BackendHarness.onWorker(() -> new JSONObject(ApiClient.requestDirect(ApiClient.uploadUrl + "?type=encrypt", HttpExecutor.HttpMethod.FORM, parts, null)));
		assertTrue(uploaded.getBoolean("success"));
		byte[] stored = server.store().readUpload(uploaded.getString("filePath"));
		assertEquals(4, stored.length);

		final String fileUrl = ApiClient.toDownloadUrl("[{\"filePath\":\"" + uploaded.getString("filePath") + "\",\"diskId\":\"d1\",\"name\":\"photo.jpg\"}]");
		byte[] downloaded = BackendHarness.onWorker(() -> {
			RequestParams request = new RequestParams();
			request.setUrl(fileUrl);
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
			request.setUrl(ApiClient.getText("insecurity/getAppParams?code=JMT_BINDURL", true));
			return new HttpExecutor().execute(request).getBody();
		});
		assertTrue(params, params.contains("\"JMT_BINDURL\""));
	}

	/** A server of the test's own on 127.0.0.1: each path answers through its handler. */
	static HttpServer localServer(Map<String, HttpHandler> paths) throws Exception {
		HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		for (Map.Entry<String, HttpHandler> path : paths.entrySet()) {
			local.createContext(path.getKey(), path.getValue());
		}
		// a slow path holds one thread while others answer
		local.setExecutor(Executors.newCachedThreadPool(work -> {
			Thread thread = new Thread(work);
			thread.setDaemon(true);
			return thread;
		}));
		local.start();
		return local;
	}

	static String get(HttpServer local, String path) throws Exception {
		RequestParams request = new RequestParams();
		request.setUrl("http://127.0.0.1:" + local.getAddress().getPort() + path);
		return new HttpExecutor().execute(request).getBody();
	}

	@Test
	public void aPermanentlyMovedAddressIsFollowed() throws Exception {
		final String signed = BackendHarness.onWorker(() -> ApiClient.getText("insecurity/getAppParams?code=JMT_BINDURL", true));
		Map<String, HttpHandler> paths = new HashMap<String, HttpHandler>();
		paths.put("/old", exchange -> {
			exchange.getResponseHeaders().add("Location", signed);
			exchange.sendResponseHeaders(301, -1);
			exchange.close();
		});
		HttpServer local = localServer(paths);
		try {
			String params = BackendHarness.onWorker(() -> get(local, "/old"));
			assertTrue(params, params.contains("\"JMT_BINDURL\""));
		} finally {
			local.stop(0);
		}
	}

	@Test
	public void aSessionCookieOutlivesARequestStartedBeforeIt() throws Exception {
		final CountDownLatch arrived = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		Map<String, HttpHandler> paths = new HashMap<String, HttpHandler>();
		paths.put("/slow", exchange -> {
			arrived.countDown();
			try {
				release.await();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		paths.put("/session", exchange -> {
			exchange.getResponseHeaders().add("Set-Cookie", "session=s1; Path=/session");
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		HttpServer local = localServer(paths);
		CookieStore before = HttpExecutor.getCookieStore();
		HttpExecutor.setCookieStore(null);
		try {
			Thread slow = new Thread(() -> {
				try {
					get(local, "/slow");
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			slow.start();
			arrived.await();
			BackendHarness.onWorker(() -> get(local, "/session"));
			release.countDown();
			slow.join();
			assertEquals("session", HttpExecutor.getCookieStore().getCookies().get(0).getName());
		} finally {
			release.countDown();
			HttpExecutor.setCookieStore(before);
			local.stop(0);
		}
	}
}
