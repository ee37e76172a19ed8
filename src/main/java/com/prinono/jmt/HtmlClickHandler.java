package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.msgctr.chatview.ChatAppHtmlView;

/**
 * A tap on an older HTML message opens its content.
 */
public class HtmlClickHandler implements View.OnClickListener {

	private final ChatAppHtmlView cell;

	public HtmlClickHandler(ChatAppHtmlView cell) {
		this.cell = cell;
	}

	@Override
	public void onClick(View v) {
		ChatAppHtmlView.openContentOf(cell);
	}
}
