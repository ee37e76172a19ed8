package server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backend stand-in's data: tables and objects seeded from seedDir/NAME.json and changed in
 * memory by the calls, plus the sign-in state (tokens, sessions, validation codes) and uploads.
 * Passwords are kept as SHA-256 of salt + password.
 */
public class Store {

	/** Access tokens live this long (ms); tests may shorten it. */
	public long accessTokenLife = 2 * 60 * 60 * 1000L;
	public static final long REFRESH_TOKEN_LIFE = 15 * 24 * 60 * 60 * 1000L;

	protected final File seedDir;
	protected final Map<String, Object> data = new HashMap<String, Object>();
	/** token -> {userId, expiresAt, kind} */
	protected final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();
	/** mobile -> last validation code sent */
	protected final Map<String, String> codes = new HashMap<String, String>();
	protected final File uploadDir;
	protected final SecureRandom random = new SecureRandom();

	public Store(File seedDir) {
		this.seedDir = seedDir;
		try {
			uploadDir = Files.createTempDirectory("backend-uploads").toFile();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The array seeded from NAME.json (empty when there is no such file); changes stay in memory. */
	public synchronized JSONArray table(String name) {
		Object v = load(name, "[]");
		return v instanceof JSONArray ? (JSONArray) v : new JSONArray();
	}

	/** The object seeded from NAME.json (empty when there is no such file). */
	public synchronized JSONObject object(String name) {
		Object v = load(name, "{}");
		return v instanceof JSONObject ? (JSONObject) v : new JSONObject();
	}

	protected Object load(String name, String empty) {
		Object v = data.get(name);
		if (v == null) {
			try {
				File f = new File(seedDir, name + ".json");
				String text = f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : empty;
				v = text.trim().startsWith("[") ? new JSONArray(text) : new JSONObject(text);
			} catch (Exception e) {
				throw new IllegalStateException("seed " + name, e);
			}
			data.put(name, v);
		}
		return v;
	}

	/** The rows of a table whose field equals value. */
	public synchronized List<JSONObject> where(String table, String field, String value) {
		JSONArray all = table(table);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = all.optJSONObject(i);
			if (row != null && value != null && value.equals(row.optString(field, null))) {
				out.add(row);
			}
		}
		return out;
	}

	public synchronized JSONObject first(String table, String field, String value) {
		List<JSONObject> rows = where(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public synchronized void remove(String table, String field, String value) {
		JSONArray all = table(table);
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject row = all.optJSONObject(i);
			if (row != null && value.equals(row.optString(field, null))) {
				all.remove(i);
			}
		}
	}

	// ---- users and sign-in

	/** A user by login name, mobile or userId. */
	public synchronized JSONObject findUser(String login) {
		if (login == null) {
			return null;
		}
		for (String field : new String[] { "loginName", "mobile", "userId" }) {
			JSONObject u = first("users", field, login);
			if (u != null) {
				return u;
			}
		}
		return null;
	}

	public static String hash(String salt, String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			StringBuilder hex = new StringBuilder();
			for (byte b : md.digest((salt + password).getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized boolean checkPassword(JSONObject user, String password) {
		return password != null && hash(user.optString("salt"), password).equals(user.optString("passwordHash"));
	}

	public synchronized void setPassword(JSONObject user, String password) throws Exception {
		String salt = newToken().substring(0, 8);
		user.put("salt", salt).put("passwordHash", hash(salt, password));
	}

	public synchronized String newToken() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder hex = new StringBuilder();
		for (byte x : b) {
			hex.append(String.format("%02x", x));
		}
		return hex.toString();
	}

	/** Issues a token of a kind (access, refresh, ticket, login_ticket, session) for a user. */
	public synchronized String issue(String kind, String userId, long life) throws Exception {
		String token = newToken();
		tokens.put(token, new JSONObject().put("kind", kind).put("userId", userId).put("expiresAt", System.currentTimeMillis() + life));
		return token;
	}

	/** The userId of a live token of that kind, or null. */
	public synchronized String holder(String kind, String token) {
		JSONObject t = token == null ? null : tokens.get(token);
		if (t == null || !kind.equals(t.optString("kind")) || t.optLong("expiresAt") < System.currentTimeMillis()) {
			return null;
		}
		return t.optString("userId");
	}

	public synchronized void revoke(String token) {
		tokens.remove(token);
	}

	public synchronized JSONObject userForAccessToken(String token) {
		String userId = holder("access", token);
		return userId == null ? null : findUser(userId);
	}

	/** Ends the life of every access token, as if they had all expired. */
	public synchronized void expireAccessTokens() throws Exception {
		for (JSONObject t : tokens.values()) {
			if ("access".equals(t.optString("kind"))) {
				t.put("expiresAt", 0L);
			}
		}
	}

	/** The signature token of an app client (seed clients.json), or null for an unknown client. */
	public synchronized String signatureToken(String clientId) {
		JSONObject c = first("clients", "clientId", clientId);
		return c == null ? null : c.optString("signatureToken");
	}

	public synchronized JSONObject client(String clientId) {
		return first("clients", "clientId", clientId);
	}

	// ---- validation codes (the SMS is written to the server's output)

	public synchronized String sendCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		System.out.println("BackendServer SMS to " + mobile + ": validation code " + code);
		return code;
	}

	public synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	public synchronized boolean checkCode(String mobile, String code) {
		return code != null && code.equals(codes.get(mobile));
	}

	// ---- uploads

	/** Keeps an uploaded file and returns its path for later download. */
	public synchronized String saveUpload(String fileName, byte[] bytes) throws Exception {
		String id = newToken();
		String safe = fileName == null ? "file" : fileName.replaceAll("[^A-Za-z0-9._-]", "_");
		File f = new File(uploadDir, id + "_" + safe);
		Files.write(f.toPath(), bytes);
		return "upload/" + f.getName();
	}

	/** The bytes of an uploaded file, or null. */
	public synchronized byte[] readUpload(String path) throws Exception {
		if (path == null || !path.startsWith("upload/") || path.contains("..")) {
			return null;
		}
		File f = new File(uploadDir, path.substring("upload/".length()));
		return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}
}
