package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.activity.MessageChatActivity;

/**
 * The back button of the older chat screen closes it.
 */
public class MessageChatBackListener implements View.OnClickListener {

	private final MessageChatActivity activity;

	public MessageChatBackListener(MessageChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
