package com.prinono.app;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.quaviro.BingoApplication;

import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/**
 * Test harness for the backend stand-in (stubs/server/BackendServer): starts one server per test
 * class loader on a free 127.0.0.1 port, seeded from stubs/server/seed, and points the app's
 * configuration at it (system property jmt.server, which AppConfig2 reads).
 *
 * Use from any area's test (Robolectric):
 *     static BackendServer server;
 *     @BeforeClass public static void backend() throws Exception { server = BackendHarness.start(); }
 *     ... String json = BackendHarness.onWorker(() -> ApiClient.getRaw("dict/getDictItem?dictCode=SEX"));
 * app() gives the app's code the BingoApplication it reads (BingoApplication.getInstance()) on
 * Robolectric's context, as after a started application's signature check; call it in @Before.
 * start() must run before anything reads the configuration (ApiClient's static fields). The app's
 * network calls refuse the main looper, so run them through onWorker. server.store() is the
 * server's data: the seed user is USER / PASSWORD; store().lastCode(mobile) is the last SMS code.
 * Endpoints of another area go in its own stubs/server/XxxEndpoints.java (see BackendServer).
 */
public final class BackendHarness {

	public static final String USER = "zhangsan";
	public static final String PASSWORD = "123456";

	static BackendServer server;
	static boolean pointed;
	static String address;
	static String pushAddress;

	private BackendHarness() {
	}

	public static synchronized BackendServer start() throws Exception {
		if (server == null) {
			server = new BackendServer(new File("stubs/server/seed"));
			address = "127.0.0.1:" + server.start(0);
			pushAddress = System.getProperty("jmt.push");
		}
		// each Robolectric sandbox has its own harness and server, and the property is the JVM's
		if (!address.equals(System.getProperty("jmt.server"))) {
			System.setProperty("jmt.server", address);
			if (pushAddress != null) {
				System.setProperty("jmt.push", pushAddress);
			}
			AppConfig2.instance = null;
			pointed = false;
		}
		// in a @BeforeClass before the application exists, the app's own start reads the configuration
		if (!pointed && applicationRuns()) {
			pointed = true;
			AppConfig2.instance = null;
			// ApiClient may have been set up by an earlier test of this class loader: re-read the addresses
			AppConfig2 config = AppConfig2.getInstance();
			if (config.getString("webservice") == null) {
				// started in a @BeforeClass, before the application: its start reads the configuration
				AppConfig2.instance = null;
				pointed = false;
				return server;
			}
			ApiClient.webServiceUrl = config.getString("webservice");
			ApiClient.ssoLoginUrl = ApiClient.webServiceUrl + "/themes/default/modules/common/login/login_sso2.jsp";
			ApiClient.downloadUrl = ApiClient.webServiceUrl + "component/upload.do?action=download&filepath=";
			ApiClient.uploadUrl = ApiClient.webServiceUrl + "component/upload.do";
			ApiClient.publicSsoUrl = config.getString("publicsso");
			ApiClient.embedSite = config.getString("embSite");
		}
		return server;
	}

	/** Whether an application is there to read the configuration through, as AppConfig2 looks for one. */
	static boolean applicationRuns() {
		try {
			return BingoApplication.getInstance() != null
					|| Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/** The application instance the app's code reads, on Robolectric's context (set up per test). */
	public static BingoApplication app() throws Exception {
		BingoApplication app = new BingoApplication();
		java.lang.reflect.Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
		attach.setAccessible(true);
		attach.invoke(app, RuntimeEnvironment.getApplication());
		BingoApplication.instance = app;
		BingoApplication.mainHandler = new Handler(Looper.getMainLooper());
		return app;
	}

	/** The server's base address, e.g. http://127.0.0.1:PORT */
	public static String base() {
		return "http://" + System.getProperty("jmt.server");
	}

	/** Runs the work on a new thread (not the main looper) and returns its result or rethrows its failure. */
	public static <T> T onWorker(final Callable<T> work) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					result.set(work.call());
				} catch (Throwable e) {
					failure.set(e);
				}
			}
		});
		t.start();
		t.join(60000);
		if (failure.get() instanceof Exception) {
			throw (Exception) failure.get();
		} else if (failure.get() != null) {
			throw new AssertionError(failure.get());
		}
		return result.get();
	}
}
