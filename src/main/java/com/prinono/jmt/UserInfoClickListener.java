/*
 * Click handler for the "Me" tab's user info area: builds an intent that names the user centre
 * activity by a class name string and starts it through the fragment.
 */
package com.prinono.jmt;

import android.content.Intent;
import android.view.View;

import com.quaviro.sled.activity.JmtNewMySelfFragment;

/**
 * Opens the user centre.
 */
public class UserInfoClickListener implements View.OnClickListener {
	private final JmtNewMySelfFragment fragment;

	public UserInfoClickListener(JmtNewMySelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClassName(v.getContext(), "com.quaviro.sled.activity.JmtUserCenterActivity");
		fragment.startActivity(intent);
	}
}
