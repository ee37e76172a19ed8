/*
 * Hosts the web container page and acts as the CordovaInterface its plugins call back into.
 * onCreate inflates the layout and looks up the header views, which the page then drives through
 * the public setters; back and close clicks walk the web history or end the activity. Plugins get
 * this activity and one shared cached thread pool, and start activities through it.
 * onActivityResult hands request code 5173 to the web chrome client's upload callback when one is
 * waiting, and otherwise to the last plugin registered. onDestroy hides the loading dialog, tells
 * the plugin manager and shuts the pool.
 */
package com.prinono.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.quaviro.touch.BTWebview;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hosts the web container's page (layout btcontent): the header bar the page configures, the plugins'
 * thread pool, start parameters and activity results handed back to the waiting plugin.
 */
public class HostActivity extends Activity implements CordovaInterface {
    public BTWebview webView;
    /** The plugin call waiting for a pay or camera result broadcast. */
    public CallbackContext pendingCallback;

    protected View titleBar;
    protected View backButton;
    protected TextView leftButtonText;
    protected View closeButton;
    protected TextView titleView;
    protected TextView moreView;
    protected View menuView;
    /** With individuation on, the header's buttons hand their click to the page. */
    protected boolean individuationEnabled;
    protected boolean leftIndividuationEnabled;

    /**
     * One cached pool is handed to every plugin through getThreadPool; onDestroy shuts it down, so
     * no task can be submitted after the activity is gone.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * Only the latest plugin is kept, so a second startActivityForResult before the first result
     * arrives takes over that result.
     */
    private CordovaPlugin activityResultPlugin;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below, or they return null.
        setContentView(R.layout.btcontent);
        webView = (BTWebview) findViewById(R.id.appView);
        titleBar = findViewById(R.id.headerLayout);
        backButton = findViewById(R.id.header_left_btn_img);
        leftButtonText = (TextView) findViewById(R.id.header_left_btn);
        closeButton = findViewById(R.id.header_text_close);
        titleView = (TextView) findViewById(R.id.header_text);
        moreView = (TextView) findViewById(R.id.header_right_btn);
        menuView = findViewById(R.id.header_right_btn_img);
        // The arrow image and the left text share this listener; with left individuation on, the
        // page's individuationSetting() script runs instead of any navigation.
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftIndividuationEnabled) {
                    webView.loadUrl("javascript:individuationSetting();");
                } else {
                    onBackPressed();
                }
            }
        };
        backButton.setOnClickListener(back);
        leftButtonText.setOnClickListener(back);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close ends the activity at once, skipping the web history that back would walk.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web history first and leaves the activity only from its first
        // page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public void setHeaderBarVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setHeaderTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftButtonVisible(boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The text shows only when it is non-empty; for example, an empty name followed by
        // setLeftButtonVisible(true) shows the arrow alone.
        leftButtonText.setVisibility(visible && !TextUtils.isEmpty(leftButtonText.getText()) ? View.VISIBLE : View.GONE);
    }

    public void setLeftButtonName(String name) {
        leftButtonText.setText(name);
        // A non-empty name makes the text visible even after setLeftButtonVisible(false) hid it.
        leftButtonText.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
    }

    public void setLeftButtonIndividuation(boolean individuation) {
        leftIndividuationEnabled = individuation;
    }

    public void setRightButtonVisible(boolean visible) {
        // When visible, exactly one of the two shows: a name such as "Share" shows the text view,
        // and an empty name shows the menu icon.
        moreView.setVisibility(visible && !TextUtils.isEmpty(moreView.getText()) ? View.VISIBLE : View.GONE);
        menuView.setVisibility(visible && TextUtils.isEmpty(moreView.getText()) ? View.VISIBLE : View.GONE);
    }

    /** A named right button shows its name; without one the menu icon shows. */
    public void setRightButtonName(String name) {
        moreView.setText(name);
        // Setting a name also makes the right button visible again.
        setRightButtonVisible(true);
    }

    public void setRightButtonIndividuation(boolean individuation) {
        individuationEnabled = individuation;
    }

    public void showLoading(String message) {
        // Any earlier dialog is dismissed first, so only one is ever on screen.
        hideLoading();
        // The dialog is indeterminate and can be cancelled by the user.
        loadingDialog = ProgressDialog.show(this, null, message, true, true);
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /** A start parameter; SSO_ACCESSTOKEN is the accessToken the container was opened with. */
    public Object getProperty(String name, Object defaultValue) {
        Bundle extras = getIntent().getExtras();
        // A missing extras bundle or a null value falls back to defaultValue.
        Object value = extras == null ? null : extras.get("SSO_ACCESSTOKEN".equals(name) ? "accessToken" : name);
        return value == null ? defaultValue : value;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    /** The page's parameters: the extraParams the container was opened with. */
    @Override
    public Object onMessage(String id, Object data) {
        // The id and data are not read; a non-Map extraParams gives an empty JSONObject.
        Object params = getIntent().getSerializableExtra("extraParams");
        return params instanceof Map ? new JSONObject((Map) params) : new JSONObject();
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        activityResultPlugin = plugin;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        // The plugin is recorded before launching, so the result can find it.
        activityResultPlugin = command;
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        ValueCallback<Uri> upload = webView.getWebChromeClient_2() == null ? null : webView.getWebChromeClient_2().getValueCallback();
        // With no web chrome client or no waiting upload callback, code 5173 falls through to the
        // plugin like any other code.
        if (requestCode == 5173 && upload != null) {
            // A cancelled result or one without data delivers null, so the callback still gets its
            // answer.
            upload.onReceiveValue(intent == null || resultCode != RESULT_OK ? null : intent.getData());
        } else if (activityResultPlugin != null) {
            activityResultPlugin.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        // The plugin manager is told before the pool shuts; shutdown lets queued tasks finish but
        // refuses new ones.
        if (webView != null && webView.pluginManager != null) {
            webView.pluginManager.onDestroy();
        }
        threadPool.shutdown();
        super.onDestroy();
    }
}
