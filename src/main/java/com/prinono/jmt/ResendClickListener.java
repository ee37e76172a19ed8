package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.model.MessageModel;
import com.quaviro.sled.msgctr.chatview.ChatBaseView;

/**
 * The failed-send mark of an older chat cell: sends the message again, as the menu's "重发" does.
 */
public class ResendClickListener implements View.OnClickListener {

	private final ChatBaseView cell;

	public ResendClickListener(ChatBaseView cell, MessageModel model) {
		this.cell = cell;
	}

	@Override
	public void onClick(View v) {
		cell.onMenuItemSelected("重发");
	}
}
