package com.prinono.jmt;

import android.content.Intent;
import android.view.View;

import com.quaviro.sled.model.MessageModel;
import com.quaviro.sled.view.MessageCenterListItemView;

/**
 * A row of the message centre opens the chat (MessageChatActivity) of its conversation, with the
 * extras the chat reads.
 */
public class MessageItemClickListener implements View.OnClickListener {

	private final MessageCenterListItemView row;

	public MessageItemClickListener(MessageCenterListItemView row) {
		this.row = row;
	}

	@Override
	public void onClick(View v) {
		openChat(v, row.model);
	}

	/** Opens the chat of the row's conversation (both message centres' rows). */
	static void openChat(View v, MessageModel model) {
		Intent intent = new Intent().setClassName(v.getContext(), "com.quaviro.sled.activity.MessageChatActivity");
		intent.putExtra("talkWithId", model.getTalkWithId());
		intent.putExtra("talkWithName", model.getTalkWithName());
		intent.putExtra("talkWithType", model.getTalkWithType());
		intent.putExtra("unreadCount", model.getUnreadCountForUI());
		v.getContext().startActivity(intent);
	}
}
