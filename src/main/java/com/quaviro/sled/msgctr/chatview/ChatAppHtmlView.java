/*
 * Shows the first content item's text as HTML in a ChatWebView that is built in onReady. setData
 * only parses the items, so it must run before onReady; otherwise items is null and no web view is
 * created. openContentOf gives outside code a way to open the first item through
 * AppContentLauncher, and each layout and measure pass is timed and logged.
 */
package com.quaviro.sled.msgctr.chatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.quaviro.sled.model.MessageContentItemModel;
import com.quaviro.sled.model.MessageModel;
import com.prinono.jmt.AppLogger;
import com.prinono.jmt.R;
import com.prinono.jmt.AppContentLauncher;
import com.quaviro.sled.msgctr.NewChatManager;
import com.prinono.jmt.HtmlWebViewClient;
import com.prinono.jmt.AppItemLongClickListener;
import com.prinono.jmt.HtmlClickHandler;
import com.prinono.jmt.ChatWebView;

import java.util.List;

public class ChatAppHtmlView extends ChatBaseView {

	ChatWebView webView;
	RelativeLayout htmlLayout = (RelativeLayout) findViewById(R.id.cell_app_html_layout);
	
	List<MessageContentItemModel> items;
	
	public ChatAppHtmlView(Context context, NewChatManager chatApi, MessageModel msgModel) {
		super(context, chatApi, msgModel, R.layout.ui_refresh_listview_cell_app_html, 11);
	}
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onReady() {
		super.onReady();
		// No web view is made when setData has not run or the message had no contents.
		if(items != null && items.size() > 0){
			webView = new ChatWebView(this, getContext());
			webView.setBackgroundColor(getResources().getColor(R.color.background_two));
			webView.setHapticFeedbackEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			
			WebSettings settings = webView.getSettings();
			// JavaScript stays off here; the SuppressLint annotation only silences the lint check
			// on this method.
			settings.setJavaScriptEnabled(false);
			settings.setLightTouchEnabled(true);
			settings.setSupportZoom(true);
			webView.setWebViewClient(new HtmlWebViewClient(this));
			// Loads the first item's content as a UTF-8 HTML string with no base URL; that content
			// must be non-null, since toString is called on it.
			webView.loadDataWithBaseURL(null, items.get(0).getAppContent().toString(), "text/html", "UTF-8", null);
			webView.setClickHandler(new HtmlClickHandler(this));
			webView.setLongClickHandler(new AppItemLongClickListener(this));
			// Index 0 places the web view before htmlLayout's other children, so they are drawn
			// over it.
			htmlLayout.addView(webView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
	
	/**
	 * Static route to the private openContent for code outside this class.
	 */
	public static void openContentOf(ChatAppHtmlView appView){
		appView.openContent();
	}
	
	/**
	 * 打开第一条内容
	 */
	private void openContent(){
		// There is no empty check, so items must hold at least one entry here.
		MessageContentItemModel app = items.get(0);
		AppContentLauncher.open(getContext(), msgModel, app);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Times only this view's own layout pass and logs the elapsed milliseconds.
		long s = System.currentTimeMillis();
		super.onLayout(changed, left, top, right, bottom);
		AppLogger.log("ChatAppHtmlView", "onLayout:" + (System.currentTimeMillis() - s));
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		long s = System.currentTimeMillis();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		AppLogger.log("ChatAppHtmlView", "onMeasure:" + (System.currentTimeMillis() - s));
	}

	@Override
	public void setData(MessageModel msgModel) {
		super.setData(msgModel);
		this.items = MessageContentItemModel.getListFromMsg(msgModel);
	}
	
	@Override
	public String[] getLongClickItem() {
		return new String[]{"删除消息"};
	}
}
