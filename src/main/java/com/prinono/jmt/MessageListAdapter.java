package com.prinono.jmt;

import android.widget.BaseAdapter;

import com.quaviro.sled.model.MessageModel;

import java.util.List;

/**
 * The message centre's list adapter: one row per conversation of the screen's current list.
 */
public abstract class MessageListAdapter extends BaseAdapter {

	/** The screen's conversations, read at each call since the screen replaces the list. */
	protected abstract List<MessageModel> getMessages();

	@Override
	public int getCount() {
		return getMessages().size();
	}

	@Override
	public Object getItem(int position) {
		return getMessages().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
