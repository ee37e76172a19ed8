package com.prinono.jmt;

import com.quaviro.sled.activity.MessageChatActivity;
import com.quaviro.sled.ui.NewRefreshScrollView;

/**
 * Pulling the older chat down loads the history before its first message; the loaded count resets
 * the scroller.
 */
public class MessageChatRefreshListener implements NewRefreshScrollView.RefreshListener {

	private final MessageChatActivity activity;

	public MessageChatRefreshListener(MessageChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public int onRefresh(NewRefreshScrollView.ResetScroller reset) {
		activity.loadMessages(reset);
		return 0;
	}
}
