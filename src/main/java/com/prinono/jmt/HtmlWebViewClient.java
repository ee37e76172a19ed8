package com.prinono.jmt;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaviro.sled.msgctr.chatview.ChatAppHtmlView;

/**
 * A link followed inside an older HTML message opens the message's content instead.
 */
public class HtmlWebViewClient extends WebViewClient {

	private final ChatAppHtmlView cell;

	public HtmlWebViewClient(ChatAppHtmlView cell) {
		this.cell = cell;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		ChatAppHtmlView.openContentOf(cell);
		return true;
	}
}
