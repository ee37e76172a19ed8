/*
 * Shows a web page whose address comes from the FUNCTION_INSTRUCTION dictionary entry, with a
 * fixed default address when that entry is missing or empty. JavaScript is enabled, links load
 * inside the same WebView, and a thin horizontal progress bar placed inside the WebView follows
 * the loading progress.
 */
package com.quaviro.sled.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quaviro.sled.model.DictionaryModel;
import com.quaviro.view.FlowLayout;
import com.prinono.app.R;

/**
 * 软件功能说明和免责条款
 */
public class JmtClauseActivity extends JMTBaseActivity {
    { requireLogin = false; } // opened signed out, from the login screen
    protected View backView;
    protected WebView webView;
    /**
     * Created in onCreate before setContentView, so it exists when initViews adds it to the
     * WebView.
     */
    private ProgressBar progressBar;

    @Override
	protected void initViews() {
		super.initViews();
        backView = findViewById(R.id.back_view);
        webView = (WebView) findViewById(R.id.clause_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The bar is a child of the WebView, so it is drawn over the page.
        webView.addView(progressBar);
        DictionaryModel model = DictionaryModel.getTextByCode("FUNCTION_INSTRUCTION","FUNCTION_INSTRUCTION");
        String url = null;
        if (model != null) {
            url = model.getText();
        }

        // Covers both a missing dictionary entry and one with empty text.
        if (TextUtils.isEmpty(url)) {
            url = "http://www.vendor.example/";
        }

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            // Loads each link in this view and returns true, so navigation stays inside the
            // screen.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Below 100 it is shown again if hidden and set to the
                // value, so a report of 40 shows the bar 40% full.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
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
        // Horizontal style with a custom drawable, full width and 8 pixels high.
        progressBar = new ProgressBar(JmtClauseActivity.this, null, android.R.attr.progressBarStyleHorizontal);
        Drawable drawable = getResources().getDrawable(R.drawable.progressbar);
        progressBar.setProgressDrawable(drawable);
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8);
        progressBar.setLayoutParams(params);
        setContentView(R.layout.jmt_clause_activity);
	}

}
