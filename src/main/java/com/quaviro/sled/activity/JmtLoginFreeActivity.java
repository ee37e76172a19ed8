/*
 * Hosts an external web-based login. When the page asks to authorize, the returnUrl it passes is
 * checked and the page is sent back to it with a login ticket that a background thread fetches
 * from the SSO service using the stored access token. A receiver registered in onCreate and
 * removed in onDestroy passes each non-empty refreshed token to handleAccessToken. Pressing back
 * logs out and reopens JmtLoginActivity, which had started this screen with request code 99 and
 * finishes when this one returns.
 */
package com.quaviro.sled.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.prinono.app.AuthClient;
import com.prinono.app.AuthClientBuilder;
import com.prinono.app.AuthException;
import com.prinono.app.AppConstants;
import com.prinono.app.ApiClient;
import com.prinono.app.Callbacks;
import com.prinono.app.AppConfig2;
import com.prinono.app.RequestParams;
import com.prinono.app.LocalStore;
import com.prinono.app.SessionExpiredListener;
import com.prinono.app.Token;
import com.prinono.app.LoginManager;
import bingo.touch.link.BingoTouchActivity;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

public class JmtLoginFreeActivity extends SessionExpiredListener{

    /**
     * Read once from app config when the activity object is created.
     */
    private String clientId = AppConfig2.getInstance().getValue("signatureClientId");
    /**
     * onActivityResult walks a copy of this list, so a listener may add or remove listeners while
     * it runs.
     */
    protected ArrayList<Callbacks.TriConsumer<Integer, Integer, Intent>> activityResultListeners = new ArrayList<>();

    @Override
    public void initWebViewClient() {
        super.initWebViewClient();
    }

    @Override
    public boolean overrideUrlLoading(WebView paramWebView, String paramString) {
        //filter url
        if(paramString.startsWith("link://cgi-bin/authorize")){
            String url = RequestParams.parseQuery(paramString).get("returnUrl");
            if(TextUtils.isEmpty(url)){
                Toast.makeText(getActivity(), "returnUrl is empty!", Toast.LENGTH_SHORT).show();
                return true;
            }
            String returnUrl = URLDecoder.decode(url);
            // A returnUrl that is missing or fails the trust check stops the flow with a toast,
            // and the link is still treated as handled.
            if (!BingoTouchActivity.isTrustedReturnUrl(returnUrl)) {
                Toast.makeText(getActivity(), "returnUrl is not allowed!", Toast.LENGTH_SHORT).show();
                return true;
            }
            new Thread(){

                // With maxRetry 2 there are at most three ticket fetches, each failed one followed
                // by ApiClient.relogin; after the third, the deepest call throws, and its own
                // catch shows a single failure toast. Errors other than AuthException skip the
                // retries and toast at once.
                public void loadWithTicket(int maxRetry){
                    try {
                        AuthClientBuilder lBuilder = new AuthClientBuilder();
                        lBuilder.setClientId(clientId).setClientSecret("clientSecret")
                                .setBaseUrl(ApiClient.publicSsoUrl);
                        AuthClient authClient = lBuilder.build();
                        String ticket;
                        try{
                            ticket = authClient.fetchTicket(LocalStore.getInstance(getActivity()).getAccessToken());
                        }catch (AuthException ex){
                            ex.printStackTrace();
                            if(maxRetry <= 0)
                                throw new Exception("try fail!");
                            ApiClient.relogin();
                            loadWithTicket(maxRetry - 1);
                            return;
                        }

                        // A returnUrl such as /page?x=1 gets &login_ticket=…, while /page gets
                        // ?login_ticket=….
                        String connectString = returnUrl.contains("?") ? "&" : "?";
                        final String url = returnUrl + connectString +"login_ticket=" + URLEncoder.encode(ticket);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(url);
                            }
                        });

                    }catch (Exception ex){
                        BingoApplication.getInstance().showToast("登录失败！", Toast.LENGTH_LONG);
                        ex.printStackTrace();
                    }
                }

                @Override
                public void run() {
                    loadWithTicket(2);
                }
            }.start();
            // Shows a placeholder page until the worker thread loads the ticketed URL on the UI
            // thread.
            paramWebView.loadData("登录中...", "text/html; charset=UTF-8", null);
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for(Callbacks.TriConsumer<Integer, Integer, Intent> listener : activityResultListeners.toArray(new Callbacks.TriConsumer[0]))
            listener.invoke(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Leaving this screen ends the session, tells the app to refresh user state and opens a
        // fresh login screen.
        super.onBackPressed();
        //退出返回就注销
        LoginManager.logout(false, false);
        getActivity().sendBroadcast(new Intent(AppConstants.refreshUserAction));
        startActivity(new Intent(getActivity(), JmtLoginActivity.class));
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        /**隐藏标题栏*/
        titleBar.setVisibility(View.GONE);
        registerReceiver(tokenReceiver, new IntentFilter(AppConstants.updateTokenSuccessAction));
        //重新赋值返回按钮点击事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(tokenReceiver);
    }

    protected BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent paramAnonymousIntent) {
            // a String after a relogin, a Token after a login
            Object token = paramAnonymousIntent.getSerializableExtra("accessToken");
            String accessToken = token instanceof Token ? ((Token) token).getValue() : (String) token;
            // A missing or empty token is ignored.
            if(!TextUtils.isEmpty(accessToken)){
               handleAccessToken(accessToken);
            }
        }
    };

    @Override
    protected void onResume() {
        // Set before the base class resumes.
        BingoApplication.currentActivity = this;
        super.onResume();
    }
}
