// Stand-in for Apache Cordova 2.x's org.apache.cordova.CordovaChromeClient (not served by Maven Central):
// the page's prompt("args", "gap:[service,action,callbackId,async]") reaches the PluginManager; a file
// input opens a chooser whose result (request 5173) the host hands to getValueCallback().
package org.apache.cordova;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.apache.cordova.api.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONException;

public class CordovaChromeClient extends WebChromeClient {
    protected final CordovaInterface cordova;
    protected final CordovaWebView appView;
    private ValueCallback<Uri> uploadMessage;

    public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (defaultValue != null && defaultValue.startsWith("gap:")) {
            try {
                JSONArray call = new JSONArray(defaultValue.substring(4));
                appView.pluginManager.exec(call.getString(0), call.getString(1), call.getString(2), message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result.confirm("");
            return true;
        }
        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    /** Called by the WebView for a page's file input. */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        uploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        cordova.getActivity().startActivityForResult(Intent.createChooser(intent, null), 5173);
    }

    public ValueCallback<Uri> getValueCallback() {
        return uploadMessage;
    }
}
