/*
 * Feeds the activity's messages list to the list view. It creates a MessageCenterListItemView only
 * when no view is given for recycling, and otherwise rebinds the recycled one to the message at
 * that position.
 */
package com.prinono.jmt;

import android.view.View;
import android.view.ViewGroup;

import com.quaviro.sled.activity.MessageCenterActivity;
import com.quaviro.sled.model.MessageModel;
import com.quaviro.sled.view.MessageCenterListItemView;

import java.util.List;

/**
 * The rows of MessageCenterActivity, each a MessageCenterListItemView.
 */
public class MessageCenterAdapter extends MessageListAdapter {

	private final MessageCenterActivity activity;

	public MessageCenterAdapter(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	protected List<MessageModel> getMessages() {
		// Returns the activity's own list, so changes made to it appear after
		// notifyDataSetChanged.
		return activity.messages;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new MessageCenterListItemView(activity);
		}
		((MessageCenterListItemView) convertView).setModel(getMessages().get(position));
		return convertView;
	}
}
