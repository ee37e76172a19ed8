package com.prinono.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import org.apache.cordova.IceCreamCordovaWebViewClient;

/**
 * The web container's base (BingoTouchActivity, JmtLoginFreeActivity, PushWebActivity): opens the
 * startUrl extra under the appName title, hands page navigation to the subclass's URL hooks and
 * signs in again when a page's request finds the session expired.
 */
public class SessionExpiredListener extends HostActivity {
    /** The address the login-ticket hook built; set once a page is authorized. */
    public String authorizedUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        String appName = getIntent().getStringExtra("appName");
        if (!TextUtils.isEmpty(appName)) {
            setHeaderTitle(appName);
        }
        String startUrl = getIntent().getStringExtra("startUrl");
        if (!TextUtils.isEmpty(startUrl) && !shouldOverrideUrlLoading(webView, startUrl)) {
            webView.loadUrl(startUrl);
        }
    }

    public void initView() {
        initWebViewClient();
    }

    public void initWebViewClient() {
        webView.setWebViewClient(new IceCreamCordovaWebViewClient(this, webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return SessionExpiredListener.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }
        });
    }

    /** The URL hook the page client calls; by default the one JmtLoginFreeActivity overrides. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return overrideUrlLoading(view, url);
    }

    public boolean overrideUrlLoading(WebView view, String url) {
        return false;
    }

    /** A page's request answered 401: sign in again and reload with the new token, or sign out to the home screen. */
    public void onSessionExpired() {
        new Thread() {
            @Override
            public void run() {
                boolean renewed;
                try {
                    renewed = ApiClient.relogin();
                } catch (Exception e) {
                    e.printStackTrace();
                    renewed = false;
                }
                final boolean reload = renewed;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (reload) {
                            handleAccessToken(AccountStore.getInstance(getActivity()).getAccessToken().value);
                        } else {
                            LoginManager.logoutAndGoHome();
                            finish();
                        }
                    }
                });
            }
        }.start();
    }

    /** A new access token: pages' requests use it from now on, and the page reloads with it. */
    public void handleAccessToken(String accessToken) {
        getIntent().putExtra("accessToken", accessToken);
        webView.reload();
    }

    public void setCloseButtonVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
