package com.prinono.app;

import android.content.Context;

import com.quaviro.BingoApplication;

import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's settings and server addresses, read from res/raw/app_config (key=value) on first use,
 * so that processes which never call load() (the daemon and push processes) and classes
 * initialised before load() still see them.
 * For tests and local runs, the system property jmt.server=host:port points every address in the
 * file at http://host:port (same paths) and embSite at host; jmt.config.KEY=value sets one key.
 */
public class AppConfig2 {

	protected static AppConfig2 instance;

	protected Properties values;

	public static synchronized AppConfig2 getInstance() {
		if (instance == null) {
			instance = new AppConfig2();
		}
		return instance;
	}

	public synchronized void load() {
		if (values != null) {
			return;
		}
		Properties p = new Properties();
		try {
			Context context = BingoApplication.getInstance();
			if (context == null) {
				// the :apns and :daemon processes don't set BingoApplication's instance
				context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			}
			InputStream in = context.getResources().openRawResource(R.raw.app_config);
			try {
				p.load(new java.io.InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String server = System.getProperty("jmt.server");
		if (server != null && server.length() > 0) {
			Pattern address = Pattern.compile("^https?://[^/]+");
			for (String key : p.stringPropertyNames()) {
				Matcher m = address.matcher(p.getProperty(key));
				if (m.find()) {
					p.setProperty(key, m.replaceFirst("http://" + server));
				}
			}
			p.setProperty("embSite", server.split(":")[0]);
		}
		for (String name : System.getProperties().stringPropertyNames()) {
			if (name.startsWith("jmt.config.")) {
				p.setProperty(name.substring("jmt.config.".length()), System.getProperty(name));
			}
		}
		values = p;
	}

	public String getValue(String key) {
		load();
		return values.getProperty(key);
	}

	public String get(String key) {
		return getValue(key);
	}

	public String getString(String key) {
		return getValue(key);
	}

	public int getInt(String key) {
		try {
			return Integer.parseInt(getValue(key).trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
