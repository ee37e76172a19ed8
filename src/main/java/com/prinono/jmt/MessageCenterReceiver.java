package com.prinono.jmt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaviro.sled.activity.MessageCenterActivity;

/**
 * Keeps MessageCenterActivity current: a new message (its ids in msg_list) moves its conversation to the
 * top; a read conversation (talkWithId) loses its unread count.
 */
public class MessageCenterReceiver extends BroadcastReceiver {

	private final MessageCenterActivity activity;

	public MessageCenterReceiver(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (BroadcastActions.ACTION_NEW_MESSAGE.equals(intent.getAction())) {
			String[] ids = intent.getStringArrayExtra("msg_list");
			if (ids != null && ids.length > 0) {
				activity.syncMessages(ids);
			}
		} else if (BroadcastActions.ACTION_MESSAGE_READ.equals(intent.getAction())) {
			activity.markRead(intent.getStringExtra("talkWithId"));
		}
	}
}
