// Stand-in for Apache Cordova 2.x's org.apache.cordova.PluginManager (not served by Maven Central).
// No config.xml exists, so the service names the pages call (each plugin's simple class name) map to the
// project's plugin classes here. Plugins are created and initialised on first use; execute runs on the
// host's thread pool, off the UI thread, and answers through the page's cordova.callbackFromNative.
package org.apache.cordova;

import android.util.Log;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PluginManager {
    private static final Map<String, String> SERVICES = new HashMap<String, String>();

    static {
        for (String name : new String[]{"bingo.touch.link.JMTPlugin", "bingo.touch.link.LinkPlugin",
                "bingo.touch.link.NativeBroadCastPlugin", "com.quaviro.touch.plugins.PagePlugin",
                "com.quaviro.touch.plugins.PhonePlugin", "com.quaviro.touch.plugins.RotationPlugin",
                "com.quaviro.touch.plugins.SettingPlugin", "com.quaviro.touch.plugins.HashMapFilePlugin",
                "com.quaviro.touch.plugins.FilePlugin", "com.quaviro.touch.plugins.HttpRequestPlugin",
                "com.quaviro.touch.plugins.DateTimePickerPlugin", "com.quaviro.touch.plugins.wheel.WheelSelectPlugin",
                "com.quaviro.touch.plugins.LocationPlugin", "com.quaviro.touch.plugins.NotificationPlugin",
                "com.quaviro.touch.plugins.ZxingPlugin", "com.quaviro.touch.plugins.DialogPlugin"}) {
            SERVICES.put(name.substring(name.lastIndexOf('.') + 1), name);
        }
    }

    private final CordovaWebView webView;
    private final CordovaInterface cordova;
    private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<String, CordovaPlugin>();

    public PluginManager(CordovaWebView webView, CordovaInterface cordova) {
        this.webView = webView;
        this.cordova = cordova;
    }

    /** Drops every plugin instance (a new page gets fresh ones). */
    public void init() {
        onDestroy();
        synchronized (plugins) {
            plugins.clear();
        }
    }

    /** The plugin for a service name, created and initialised on first use; null when none is known. */
    public CordovaPlugin getPlugin(String service) {
        synchronized (plugins) {
            CordovaPlugin plugin = plugins.get(service);
            if (plugin == null && SERVICES.containsKey(service)) {
                try {
                    plugin = (CordovaPlugin) Class.forName(SERVICES.get(service)).newInstance();
                } catch (Exception e) {
                    Log.e("PluginManager", "cannot create " + service, e);
                    return null;
                }
                plugin.initialize(cordova, webView);
                plugins.put(service, plugin);
            }
            return plugin;
        }
    }

    /** A page's call: runs the action off the UI thread; the plugin answers through callbackId. */
    public void exec(final String service, final String action, String callbackId, final String rawArgs) {
        final CallbackContext callbackContext = new CallbackContext(callbackId, webView);
        cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                CordovaPlugin plugin = getPlugin(service);
                if (plugin == null) {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION, service));
                    return;
                }
                try {
                    if (!plugin.execute(action, new JSONArray(rawArgs == null ? "[]" : rawArgs), callbackContext)) {
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION, action));
                    }
                } catch (JSONException e) {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage()));
                }
            }
        });
    }

    public void onDestroy() {
        synchronized (plugins) {
            for (CordovaPlugin plugin : plugins.values()) {
                plugin.onDestroy();
            }
        }
    }
}
