// Stand-in for Apache Cordova 2.x's org.apache.cordova.CordovaWebView (not served by Maven Central): a
// WebView whose pages reach the native plugins through its PluginManager (prompt "gap:" bridge in
// CordovaChromeClient, or the _cordovaNative JavaScript interface) and get answers by sendJavascript.
// It takes its CordovaInterface from the Context it is inflated with. As in Cordova, loading may be
// asked from any thread and happens on the UI thread.
package org.apache.cordova;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.apache.cordova.api.CordovaInterface;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class CordovaWebView extends WebView {
    public PluginManager pluginManager;
    private CordovaChromeClient chromeClient;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof CordovaInterface) {
            CordovaInterface cordova = (CordovaInterface) context;
            pluginManager = new PluginManager(this, cordova);
            getSettings().setJavaScriptEnabled(true);
            setWebViewClient(new CordovaWebViewClient(cordova, this));
            setWebChromeClient(new CordovaChromeClient(cordova, this));
            addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void exec(String service, String action, String callbackId, String arguments) {
                    pluginManager.exec(service, action, callbackId, arguments);
                }
            }, "_cordovaNative");
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
        if (client instanceof CordovaChromeClient) {
            chromeClient = (CordovaChromeClient) client;
        }
    }

    public CordovaChromeClient getWebChromeClient_2() {
        return chromeClient;
    }

    /** Loads on the UI thread, from any thread (plugins and sign-in threads load pages). */
    @Override
    public void loadUrl(final String url) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.loadUrl(url);
        } else {
            post(new Runnable() {
                public void run() {
                    CordovaWebView.super.loadUrl(url);
                }
            });
        }
    }

    @Override
    public void loadUrl(final String url, final Map<String, String> headers) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.loadUrl(url, headers);
        } else {
            post(new Runnable() {
                public void run() {
                    CordovaWebView.super.loadUrl(url, headers);
                }
            });
        }
    }

    @Override
    public void goBack() {
        post(new Runnable() {
            public void run() {
                CordovaWebView.super.goBack();
            }
        });
    }

    /** The page's address, asked on the UI thread when called from another. */
    @Override
    public String getUrl() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return super.getUrl();
        }
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
            public String call() {
                return CordovaWebView.super.getUrl();
            }
        });
        post(task);
        try {
            return task.get();
        } catch (Exception e) {
            return null;
        }
    }

    /** Runs a script in the page, from any thread. */
    public void sendJavascript(final String statement) {
        post(new Runnable() {
            public void run() {
                loadUrl("javascript:" + statement);
            }
        });
    }
}
