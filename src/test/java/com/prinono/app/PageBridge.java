package com.prinono.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.apache.cordova.CordovaWebView;
import org.robolectric.shadows.ShadowLooper;

/** Calls a plugin action as a page does (through the web view's PluginManager) and reads the answer the page gets. */
public class PageBridge {
    private static int calls;

    /** The rest of the page's cordova.callbackFromNative(...) statement answering this call ("\/" read as "/"). */
    public static String call(CordovaWebView webView, String service, String action, String args) throws InterruptedException {
        String id = service + ++calls;
        webView.pluginManager.exec(service, action, id, args);
        return answer(webView, id);
    }

    /** Waits, running the UI thread's queue, until the condition holds (calls without an answer). */
    public static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met");
    }

    public static String answer(CordovaWebView webView, String id) throws InterruptedException {
        String prefix = "javascript:cordova.callbackFromNative(\"" + id + "\",";
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500; i++) {
            // one task at a time: a plugin may load more script (callbackWakeUp) right after its answer
            while (true) {
                String url = shadowOf(webView).getLastLoadedUrl();
                if (url != null && url.startsWith(prefix)) {
                    return url.substring(prefix.length()).replace("\\/", "/");
                }
                if (looper.isIdle()) {
                    break;
                }
                looper.runOneTask();
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer for " + id);
    }
}
