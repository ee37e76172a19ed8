/*
 * Routes the back button through onBackPressed, so the activity's own back handling applies just
 * as for the system back key.
 */
package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.activity.MessageCenterActivity;

/** The back button of MessageCenterActivity. */
public class MessageCenterBackListener implements View.OnClickListener {

	private final MessageCenterActivity activity;

	public MessageCenterBackListener(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
