/*
 * Screen that shows an about page in a web view, with a thin progress bar placed over it and a
 * back control. onCreate builds the bar before setting the layout. initViews attaches the bar to
 * the web view, takes the page address from the app config, and installs clients that keep link
 * navigation inside the view and move the bar with load progress.
 */
package com.quaviro.sled.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quaviro.sled.model.AppConfigModel;
import com.quaviro.view.FlowLayout;
import com.prinono.app.R;

public class AboutActivity extends JMTBaseActivity {

    protected View backView;
    protected WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void initViews() {
        super.initViews();

        backView = findViewById(R.id.back_view);
        webView = (WebView) findViewById(R.id.about_webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The bar is built in onCreate, so this relies on it already existing.
        webView.addView(progressBar);

        String value = AppConfigModel.getConfigByCode("ABOUT_JMT_URL").getValue();
        // An empty configured value falls back to a fixed address.
        if (TextUtils.isEmpty(value)) {
            value = "http://www.company.example/";
        }

        webView.loadUrl(value);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在当前的WebView中跳转到新的Url
                view.loadUrl(url);
                // Returning true stops the system from passing the link to another app.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again and sets the progress,
                // so a new page load brings the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);// 加载完网页进度条消失
                }
                else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);// 设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //自定义progressbar样式
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        Drawable drawable = getResources().getDrawable(R.drawable.progressbar);
        progressBar.setProgressDrawable(drawable);
        // Full width and 8 pixels high, since layout param sizes are in pixels.
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.MATCH_PARENT, 8);
        progressBar.setLayoutParams(lp);

        this.setContentView(R.layout.about_activity);

    }
}
