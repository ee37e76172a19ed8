/*
 * Reads the stored conversations and prepares each one for display on this worker thread. It then
 * replaces the activity's messages on the UI thread and notifies its adapter.
 */
package com.prinono.jmt;

import com.quaviro.sled.activity.MessageCenterActivity;
import com.quaviro.sled.dao.MessageOperateApi;
import com.quaviro.sled.model.MessageModel;

import java.util.List;

/**
 * Loads the stored conversations, each with its unread count, off the UI thread and shows them.
 */
public class MessageCenterLoadThread extends Thread {

	private final MessageCenterActivity activity;

	public MessageCenterLoadThread(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final List<MessageModel> conversations = MessageOperateApi.getMessageDifferentTalkWidthId();
		for (MessageModel message : conversations) {
			message.updateForUI();
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Cleared and refilled on the UI thread, where the adapter reads the list, so the
				// list view never sees it half replaced.
				activity.messages.clear();
				activity.messages.addAll(conversations);
				activity.adapter.notifyDataSetChanged();
			}
		});
	}
}
