package com.prinono.jmt;

import com.quaviro.sled.activity.NewMessageCenterActivity;

/** MessageCenterSyncThread for the newer message centre's list. */
public class NewMessageCenterSyncThread extends MessageCenterSyncThread {

	public NewMessageCenterSyncThread(NewMessageCenterActivity activity, String[] msgIds) {
		super(activity, activity.messages, activity.adapter, msgIds);
	}
}
