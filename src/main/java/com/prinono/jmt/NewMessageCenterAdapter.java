/*
 * Backs the newer message centre's list with the activity's messages list, read at each call, and
 * fills each row by giving its conversation to a recycled or new NewMessageCenterListItemView.
 */
package com.prinono.jmt;

import android.view.View;
import android.view.ViewGroup;

import com.quaviro.sled.activity.NewMessageCenterActivity;
import com.quaviro.sled.model.MessageModel;
import com.quaviro.sled.view.NewMessageCenterListItemView;

import java.util.List;

/**
 * The rows of NewMessageCenterActivity, each a NewMessageCenterListItemView.
 */
public class NewMessageCenterAdapter extends MessageListAdapter {

	private final NewMessageCenterActivity activity;

	public NewMessageCenterAdapter(NewMessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	protected List<MessageModel> getMessages() {
		return activity.messages;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is made only when there is none to recycle; a recycled row just gets its model
		// replaced.
		if (convertView == null) {
			convertView = new NewMessageCenterListItemView(activity);
		}
		((NewMessageCenterListItemView) convertView).setModel(getMessages().get(position));
		return convertView;
	}
}
