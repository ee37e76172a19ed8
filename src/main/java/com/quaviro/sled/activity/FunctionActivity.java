/*
 * Shows the function instruction page in a web view. Its address comes from the dictionary entry
 * FUNCTION_INSTRUCTION, with a fixed address as the fallback when that entry is missing or empty.
 * Links open inside the same web view, and a horizontal progress bar laid over it tracks loading
 * until it reaches 100.
 */
package com.quaviro.sled.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quaviro.sled.model.DictionaryModel;
import com.quaviro.view.FlowLayout;
import com.prinono.app.R;

public class FunctionActivity extends JMTBaseActivity {

	@Override
	protected void initViews() {
		super.initViews();
		backView = findViewById(R.id.back_view);
		webView = (WebView)findViewById(R.id.function_webView); 
		webView.getSettings().setJavaScriptEnabled(true);  
		webView.addView(progressBar);
		DictionaryModel model = DictionaryModel.getTextByCode("FUNCTION_INSTRUCTION", "FUNCTION_INSTRUCTION");
		String url = model != null ? model.getText() : null;
		// A null model and an empty text both fall back to the fixed address.
		if(TextUtils.isEmpty(url)){
			url = "http://www.vendor.example/";
		}
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100 and reappears for the next load that reports less.
				if (newProgress == 100)
					progressBar.setVisibility(View.GONE);
				else {
					if (progressBar.getVisibility() == View.GONE)
						progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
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
				// The header's back view uses the standard back handling; nothing here walks the
				// web history first.
				onBackPressed();
			}
		});
	}

	private ProgressBar progressBar;
	protected WebView webView;
	protected View backView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		// The progress bar is built before setContentView. initViews adds it to the web view, so
		// it has to exist by the time initViews runs.
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		Drawable drawable=getResources().getDrawable(R.drawable.progressbar);
		progressBar.setProgressDrawable(drawable);
		progressBar.setLayoutParams(new FlowLayout.LayoutParams(FlowLayout.LayoutParams.MATCH_PARENT, 8));
		setContentView(R.layout.function_activity);
	}

	
}
