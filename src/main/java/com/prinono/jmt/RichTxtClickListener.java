package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.msgctr.chatview.ChatAppRichTxtView;

/**
 * A tap on an older rich-text message opens its content.
 */
public class RichTxtClickListener implements View.OnClickListener {

	private final ChatAppRichTxtView cell;

	public RichTxtClickListener(ChatAppRichTxtView cell) {
		this.cell = cell;
	}

	@Override
	public void onClick(View v) {
		ChatAppRichTxtView.openContentOf(cell);
	}
}
