package com.prinono.jmt;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.quaviro.sled.activity.MessageCenterActivity;
import com.quaviro.sled.dao.MessageOperateApi;
import com.quaviro.sled.model.MessageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks the new messages up in the store, then, on the UI thread, puts each one on top in place of
 * the row of its conversation.
 */
public class MessageCenterSyncThread extends Thread {

	private final Activity activity;
	private final List<MessageModel> messages;
	private final BaseAdapter adapter;
	private final String[] msgIds;

	public MessageCenterSyncThread(MessageCenterActivity activity, String[] msgIds) {
		this(activity, activity.messages, activity.adapter, msgIds);
	}

	/** For a screen's conversation list and its adapter (both message centres). */
	protected MessageCenterSyncThread(Activity activity, List<MessageModel> messages, BaseAdapter adapter, String[] msgIds) {
		this.activity = activity;
		this.messages = messages;
		this.adapter = adapter;
		this.msgIds = msgIds;
	}

	@Override
	public void run() {
		final List<MessageModel> found = new ArrayList<MessageModel>();
		for (String msgId : msgIds) {
			MessageModel message = msgId == null ? null : MessageOperateApi.getMessageByMsgId(msgId);
			if (message != null) {
				message.updateForUI();
				found.add(message);
			}
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (MessageModel message : found) {
					for (int i = 0; i < messages.size(); i++) {
						if (messages.get(i).getTalkWithId().equals(message.getTalkWithId())) {
							messages.remove(i);
							break;
						}
					}
					messages.add(0, message);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
}
