/*
 * Looks up each stored message id from the broadcast and keeps those whose talkWithId matches the
 * open conversation. It appends them to the chat adapter in one call, then marks the conversation
 * read through the activity's message service.
 */
package com.prinono.jmt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaviro.sled.activity.MessageChatActivity;
import com.quaviro.sled.dao.MessageOperateApi;
import com.quaviro.sled.model.MessageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored message (its id in msg_list) of the open conversation joins the older chat, which then
 * marks the conversation read.
 */
public class MessageChatReceiver extends BroadcastReceiver {

	private final MessageChatActivity activity;

	public MessageChatReceiver(MessageChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String[] ids = intent.getStringArrayExtra("msg_list");
		// Nothing happens when the broadcast carries no id list or the chat adapter does not exist
		// yet.
		if (ids == null || activity.chatAdapter == null)
			return;
		List<MessageModel> list = new ArrayList<MessageModel>();
		for (String id : ids) {
			MessageModel model = MessageOperateApi.getMessageByMsgId(id);
			if (model != null && activity.talkWithId != null && activity.talkWithId.equals(model.getTalkWithId()))
				list.add(model);
		}
		// The conversation is marked read only when at least one message belongs to it. Messages
		// for other conversations leave its unread state alone.
		if (list.size() > 0) {
			activity.chatAdapter.addMsgs(list);
			activity.messageService.setTargetTalkWithIdDataReaded();
		}
	}
}
