/*
 * Shows a push message's first content item as static HTML inside a WebView and turns taps and
 * long presses on that WebView into actions. setData must run before addedToUi: setData fills
 * appList from the message, and addedToUi builds the WebView only when that list is non-empty. The
 * WebView times each press itself. A release before the long-press timer fires opens the first
 * item through PushRouter. A hold shows a popup whose delete entry broadcasts the message through
 * chatManager. Layout and measure passes are timed and logged.
 */
package com.quaviro.sled.pushmsg.chatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.quaviro.sled.model.PushContentItemModel;
import com.quaviro.sled.model.PushContentModel;
import com.prinono.app.ChatPopupWindow;
import com.prinono.app.Logger;
import com.prinono.app.PushRouter;
import com.prinono.app.R;
import com.prinono.app.ViewMeasureHelper;

import java.util.List;

public class PushPushChatAppHtmlView extends PushChatBaseView {

	RelativeLayout layout;
	AppWebView webView;
	List<PushContentItemModel> appList;
	
	ViewMeasureHelper skipMeasure;
	protected PushPushChatAppHtmlView() {
		super(null, null, null, 0, 0);
		layout = (RelativeLayout) findViewById(R.id.cell_app_html_layout);
	}
	
	/**
	 * Only reached from the click listener, which is attached only after addedToUi found appList
	 * non-empty, so index 0 exists here.
	 */
	private void dealData(){
		PushContentItemModel item = appList.get(0);
		PushRouter.openPushItem(getContext(), msg, item);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void addedToUi() {
		super.addedToUi();
		
		// With no content there is nothing to render, so no WebView or listeners are created.
		if(appList == null || appList.size() <= 0){ 
			return;
		}
		
		webView = new AppWebView(getContext());
        webView.setBackgroundColor(getResources().getColor(R.color.background_two));
        webView.setHapticFeedbackEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        // JavaScript stays off and zoom support on; the content is loaded as a string below rather
        // than fetched from a URL.
        settings.setJavaScriptEnabled(false);
        settings.setLightTouchEnabled(true);
        settings.setSupportZoom(true);
        
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  
                // Cancelling makes any load with a certificate error fail instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
        // Only the first item's app content is rendered, passed in as an HTML string in UTF-8.
        webView.loadDataWithBaseURL(null, appList.get(0).getAppContent().toString(), "text/html", "UTF-8", null);
        webView.setLongClickListener(new AppHtmlLongClickListener());
        webView.setClickListener(new AppHtmlClickListener());
        // Index 0 puts the WebView first among the layout's children, so existing children are
        // drawn over it.
        layout.addView(webView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	}
	
	class AppHtmlClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			Logger.debug("onClick");
			dealData();
		}
		
	}
	
	class AppWebView extends WebView{
		
		/**
		 * Both are set in addedToUi; the null checks below keep touches from calling into a
		 * missing listener before that.
		 */
		AppHtmlLongClickListener appHtmlLongClickListener;
		AppHtmlClickListener appHtmlClickListener;

		public AppWebView(Context context) {
			super(context);
		}
		
		public void setClickListener(AppHtmlClickListener appHtmlClickListener){
			this.appHtmlClickListener = appHtmlClickListener;
		}
		
		public void setLongClickListener(AppHtmlLongClickListener appHtmlLongClickListener){
			this.appHtmlLongClickListener = appHtmlLongClickListener;
		}
		
		/**
		 * Set when the long press fires so the following ACTION_UP does not also count as a click;
		 * cleared on each ACTION_DOWN.
		 */
		boolean hasShowLongDialog = false;
		// Fires the long click once the finger has been held down long enough
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Keeps the long press to at most one firing per press.
				if(!hasShowLongDialog){
					hasShowLongDialog = true;
					if(appHtmlLongClickListener != null){
						appHtmlLongClickListener.onLongClick(AppWebView.this);
					}
				}
			};
		};
		
		float downX;
		float downY;
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// The action is compared without masking, so a second pointer's events fall to the
			// default branch, which cancels the pending long press.
			int action = ev.getAction();
			float x = ev.getX();
			float y = ev.getY();
			boolean bRet = true;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				hasShowLongDialog = false;
				// A hold of 600 ms with no cancelling event delivers message 0 to the handler,
				// which fires the long click.
				handler.sendEmptyMessageDelayed(0, 600);
				break;

			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(x - downX);
				float dy = Math.abs(y - downY);
				// Example: moving 6 px right and 9 px down gives about 10.8 px, just past the 10
				// px limit, so the long press is cancelled; a click can still fire on release.
				double distance = Math.sqrt(dx * dx + dy * dy);
				if (distance > 10) {
					handler.removeMessages(0);
				}
				break;
				
			case MotionEvent.ACTION_UP:
				// A release before the long press fired counts as a click; it then falls through
				// to the default case so the timer is removed too.
				if(!hasShowLongDialog && appHtmlClickListener != null){
					appHtmlClickListener.onClick(this);
				}
			default:
				handler.removeMessages(0);
				break;
			}

			// Every event is reported as consumed and none is passed to WebView's own dispatch, so
			// the page itself does not scroll or receive taps.
			return bRet;
		}
		
	}
	
	
	class AppHtmlLongClickListener implements OnLongClickListener{
		
		@Override
		public boolean onLongClick(View v) {
			// Labels come from getLongClickItem, so an override changes both the menu text and the
			// match below.
			final String[] items = getLongClickItem();
			popupWindow.show(v, msg.getAppBrief(), items, new ChatPopupWindow.ItemClickListener() {
				
				@Override
				public void itemClick(int position) {
					String item = items[position];
					// The action is chosen by a substring of the label, not by the clicked
					// position.
					if(item.contains("删除")){
						chatManager.sendMessageBroadcast(msg);
					}
				}
			});
			// AppWebView's handler does not read this return value.
			return false;
		}
	}
	
	@Override
	public String[] getLongClickItem(){
		return new String[]{"删除消息"};
	}

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        long begin = System.currentTimeMillis();
        super.onLayout(changed, left, top, right, bottom);
        long end = System.currentTimeMillis();
        Logger.debug("PushChatAppHtmlView", "onLayout:" + (end - begin));
    }
    
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// When the helper's tryMeasure returns true, the pass returns before the parent's
		// onMeasure and before any timing is logged.
		if(skipMeasure != null && skipMeasure.tryMeasure()){
			return;
		}
		long begin = System.currentTimeMillis();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		long end = System.currentTimeMillis();
		Logger.debug("PushChatAppHtmlView", "onMeasure:" + (end - begin));
	}
    
    @Override
    public void setData(PushContentModel msg) {
    	super.setData(msg);
    	// appList is replaced on each call and read by addedToUi afterwards.
    	appList = PushContentItemModel.getListFromMsg(msg);
    }
}
