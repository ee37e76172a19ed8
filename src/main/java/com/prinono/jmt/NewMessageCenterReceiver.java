package com.prinono.jmt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaviro.sled.activity.NewMessageCenterActivity;

/**
 * Keeps NewMessageCenterActivity current: a new message (its ids in msg_list) moves its conversation to the
 * top; a read conversation (talkWithId) loses its unread count.
 */
public class NewMessageCenterReceiver extends BroadcastReceiver {

	private final NewMessageCenterActivity activity;

	public NewMessageCenterReceiver(NewMessageCenterActivity activity) {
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
