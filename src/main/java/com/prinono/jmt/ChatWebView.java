package com.prinono.jmt;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.quaviro.sled.msgctr.chatview.ChatAppHtmlView;

/**
 * The web view of an older HTML message, with the cell's tap and long-press handlers.
 */
public class ChatWebView extends WebView {

	public ChatWebView(ChatAppHtmlView cell, Context context) {
		super(context);
	}

	public void setClickHandler(View.OnClickListener handler) {
		setOnClickListener(handler);
	}

	public void setLongClickHandler(View.OnLongClickListener handler) {
		setOnLongClickListener(handler);
	}
}
