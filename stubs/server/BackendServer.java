package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Stand-in for the app's outside backends, which can't be had: the gateway web service
 * (/webservice/), the SSO server (/publicsso), the news portal (/portal/biz/xuanchuan), the consult
 * site (/nywIntf), the push registration service (/jpush) and the update server (/go). One plain-JDK
 * HTTP server (com.sun.net.httpserver) bound to 127.0.0.1; it keeps its own Store, seeded from the
 * JSON files in stubs/server/seed/, and computes every answer from the request and the store.
 * It checks what the client sends the way the code expects a server to: the Bearer access token
 * (401 when missing or expired, on the areas that need a signed-in user) and the HMAC signature of
 * gateway calls (403 when wrong).
 *
 * Start: java -cp "target/classes:$(cat target/cp.txt)" server.BackendServer [port] [seedDir]
 *   (after mvn -o -q compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt; org.json
 *   comes from the android-all jar). Port 0 or none picks a free port; it prints the address. Then
 *   point the app at it with the system property jmt.server=127.0.0.1:PORT (see AppConfig2). Tests
 *   use BackendHarness (src/test/java/com/prinono/app) instead.
 *
 * Adding endpoints from another area: write stubs/server/XxxEndpoints.java, a public class with a
 * no-argument constructor implementing BackendServer.Endpoints, named in AREAS below (names that
 * don't exist yet are skipped, so each area only adds its own file), and register its routes:
 *     public void register(BackendServer s) {
 *         s.route("GET", "/webservice/app/getHotApp", call -> call.json(call.store().table("apps")));
 *     }
 * A route is METHOD + exact path (no query), or a path prefix ending in "*"; method "*" takes any. Call gives the parameters, the
 * signed-in user (call.user(), which answers 401 itself), the store and the reply methods. Seed data
 * goes in stubs/server/seed/NAME.json, read with store().table(NAME) / store().object(NAME).
 */
public class BackendServer {

	public interface Handler {
		void handle(Call call) throws Exception;
	}

	public interface Endpoints {
		void register(BackendServer server);
	}

	/** The endpoint files, one per backend area; each is loaded when it exists. */
	static final String[] AREAS = { "server.SsoEndpoints", "server.GatewayEndpoints", "server.MarketEndpoints", "server.PortalEndpoints",
			"server.UserEndpoints", "server.AppsEndpoints", "server.NewsEndpoints", "server.PushEndpoints",
			"server.WebEndpoints", "server.DataEndpoints", "server.StartEndpoints", "server.OtherEndpoints" };

	/** Path prefixes on which every call needs a valid Bearer access token. */
	static final String[] SIGNED_IN = { "/webservice/user/", "/webservice/userInfo/", "/webservice/affair/",
			"/webservice/msgCenter/", "/webservice/messageUser/", "/webservice/install/", "/webservice/opinion/",
			"/webservice/pay/", "/webservice/thirdParty/", "/webservice/odata/" };

	/** Paths inside those areas that an endpoint serves without a session (it names the user itself). */
	public static final java.util.Set<String> OPEN = java.util.concurrent.ConcurrentHashMap.newKeySet();

	protected final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
	protected final Store store;
	protected HttpServer http;

	public BackendServer(File seedDir) {
		this.store = new Store(seedDir);
		for (String name : AREAS) {
			try {
				((Endpoints) Class.forName(name).getDeclaredConstructor().newInstance()).register(this);
			} catch (ClassNotFoundException e) {
				// that area has no endpoints yet
			} catch (Exception e) {
				throw new IllegalStateException("endpoints " + name, e);
			}
		}
	}

	public void route(String method, String path, Handler handler) {
		routes.put(method + " " + path, handler);
	}

	public Store store() {
		return store;
	}

	/** Binds 127.0.0.1 on the port (0 = a free one) and returns the port. */
	public int start(int port) throws java.io.IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::dispatch);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
		}
	}

	protected void dispatch(HttpExchange exchange) {
		Call call = null;
		try {
			call = new Call(exchange, store);
			String path = call.path();
			Handler handler = routes.get(call.method() + " " + path);
			if (handler == null) {
				handler = routes.get("* " + path);
			}
			for (Map.Entry<String, Handler> e : routes.entrySet()) {
				String key = e.getKey();
				if (handler == null && key.endsWith("*") && (call.method() + " " + path).startsWith(key.substring(0, key.length() - 1))) {
					handler = e.getValue();
				}
			}
			if (handler == null) {
				call.reply(404, new JSONObject().put("error", "no endpoint " + call.method() + " " + path));
				return;
			}
			if (path.startsWith("/webservice/") && !call.signatureValid()) {
				call.reply(403, new JSONObject().put("error", "invalid signature"));
				return;
			}
			for (String prefix : SIGNED_IN) {
				if (path.startsWith(prefix) && !OPEN.contains(path)) {
					call.user();
				}
			}
			handler.handle(call);
		} catch (Call.Unauthorized e) {
			call.replyQuietly(401, "{\"error\":\"invalid_token\"}");
		} catch (IllegalArgumentException e) {
			call.replyQuietly(400, "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}");
		} catch (Throwable e) {
			e.printStackTrace();
			if (call != null) {
				call.replyQuietly(500, "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}");
			}
		} finally {
			exchange.close();
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		File seed = new File(args.length > 1 ? args[1] : "stubs/server/seed");
		BackendServer server = new BackendServer(seed);
		port = server.start(port);
		System.out.println("BackendServer http://127.0.0.1:" + port + "  (run the app with -Djmt.server=127.0.0.1:" + port + ")");
	}
}
