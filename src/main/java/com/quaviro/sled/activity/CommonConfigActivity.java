/*
 * Shows a web page whose address comes from a config entry selected by a code passed in the
 * intent. The address is taken from the intent's url extra, else from the locally cached config of
 * that code, else fetched from the server on a background thread. That thread replaces the cached
 * rows for the code and then loads the page on the UI thread. A progress bar laid over the web
 * view tracks loading, page titles replace the header text, and the back key walks the web history
 * before leaving the activity.
 */
package com.quaviro.sled.activity;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaviro.sled.model.AppConfigModel;
import com.quaviro.view.FlowLayout;
import com.prinono.app.ApiClient;
import com.prinono.app.R;
import com.prinono.app.SdkEntry;

import org.json.JSONArray;

public class CommonConfigActivity extends JMTBaseActivity {

	private void loadPage(String url){
		webView.loadUrl(url);
		// Links load in this same web view; returning true tells the web view the app has handled
		// the navigation itself.
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler, android.net.http.SslError error){
				// Loading stops on any SSL error, since cancel refuses to proceed with that page.
				handler.cancel();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		
		});
	
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100 and is shown again when a later load reports less, for
				// example after a link is clicked once the first page has finished.
				if (newProgress == 100)
					progressBar.setVisibility(View.GONE);
				else {
					if (progressBar.getVisibility() == View.GONE)
						progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// An empty title leaves the header showing the configName set in initViews.
				if (!TextUtils.isEmpty(title))
					titleView.setText(title);
			}
			
		});
	}
	
	private void loadConfigFromServer(){
		new Thread(){

			@Override
			public void run() {
				String url = "insecurity/getAppParams?code=" + configCode;
				// began is set only after the response has been fetched and parsed, so a failure
				// in getRaw or the JSON parse skips stopService in finally; an exception after
				// pause skips resume but still reaches stopService.
				boolean began = false;
				try{
					String rs = ApiClient.getRaw(url);	
					JSONArray array = new JSONArray(rs);
					SdkEntry.pause();
					began = true;
					// Old rows of this code are deleted before the new ones are saved, so the
					// cache for the code holds only the server's latest list.
					AppConfigModel.deleteByCode(configCode);
					int size = array.length();
					for(int i = 0; i < size; i++){
						AppConfigModel config = new AppConfigModel();
						config.loadFromJSONObject(array.getJSONObject(i));
						config.save();						
					}
					SdkEntry.resume();
					// The address is read back from the rows just saved; if the lookup yields no
					// config, the exception is caught below and only printed, so no page loads.
					final String configUrl = AppConfigModel.getConfigByCode(configCode).getValue();
					// the web view is driven on the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadPage(configUrl);
						}
					});
					
				} catch(Exception e){
					e.printStackTrace();
				} finally{
					// a failed request began no transaction to end
					if (began)
						SdkEntry.stopService();
				}
			}
		}.start();
	}
	
	private ProgressBar progressBar;
	protected WebView webView;
	protected View backView;
	private TextView titleView;
	
	private String configCode;
	private String configName;
	private String configUrl;
	
	@Override
	protected void initViews() {
		super.initViews();
		// The horizontal bar spans the web view's width at 8 pixels high and is added as a child
		// of the web view, so it sits over the page.
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        Drawable drawable=getResources().getDrawable(R.drawable.progressbar);
        progressBar.setProgressDrawable(drawable);
		progressBar.setLayoutParams(new FlowLayout.LayoutParams(FlowLayout.LayoutParams.MATCH_PARENT, 8));
		backView = findViewById(R.id.back_view);
		webView = (WebView)findViewById(R.id.about_webView); 
		webView.getSettings().setJavaScriptEnabled(true);  
		webView.addView(progressBar);
		titleView = (TextView)findViewById(R.id.head_bar_title_view);
		titleView.setText(configName);
		
		if(TextUtils.isEmpty(configUrl)) {
			// with no config of this code cached, the page's address is fetched below
			AppConfigModel config = AppConfigModel.getConfigByCode(configCode);
			configUrl = config == null ? null : config.getValue();
		}
		// Example: an intent with no url and a code with no cached config leaves configUrl empty,
		// so the server fetch runs; with a cached value the page loads at once.
		if(TextUtils.isEmpty(configUrl))
			loadConfigFromServer();
		else 
			loadPage(configUrl);
	}

	@Override
	protected void initData() {
		super.initData();
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendBackKey();
			}
		});
	}
	
	/**
	 * Injects a back key press and release, which pass through onKeyDown and onKeyUp below, so the
	 * web history is stepped back first. It runs on a new thread because Instrumentation's
	 * synchronous key injection cannot be called from the main thread.
	 */
	public void sendBackKey(){
		new Thread() {      
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {   
                    e.printStackTrace();
                }
            }
        }.start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		// These are set before super.onCreate, so they already hold their values during the base
		// class's onCreate and everything after it.
		requireLogin = false;
		Intent intent = getIntent();
		configCode = intent.getStringExtra("code");
		configName = intent.getStringExtra("name");
		configUrl = intent.getStringExtra("url");
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.about_activity);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with web history goes one page back and is consumed; any other key, or back with no
		// history, gets the default handling.
		boolean handle = true;
		if (keyCode == KeyEvent.KEYCODE_BACK 
				&& webView.canGoBack()) {
			webView.goBack();
		} else
			handle = super.onKeyDown(keyCode, event);
		return handle;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handle = true;
		// onKeyDown has gone back already, so the release of that key is only consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK 
				&& webView.canGoBack()) {
		} else
			handle = super.onKeyUp(keyCode, event);
		return handle;
	}

	

	
}
