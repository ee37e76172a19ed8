/*
 * Routes the back button's tap to the activity's onBackPressed, so the tap and the system back key
 * take the same path.
 */
package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.activity.NewMessageCenterActivity;

/** The back button of NewMessageCenterActivity. */
public class NewMessageCenterBackListener implements View.OnClickListener {

	private final NewMessageCenterActivity activity;

	public NewMessageCenterBackListener(NewMessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
