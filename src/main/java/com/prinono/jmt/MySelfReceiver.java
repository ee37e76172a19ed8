package com.prinono.jmt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaviro.sled.activity.JmtNewMySelfFragment;

/**
 * Login and logout re-show the me tab; a notice received or read updates its unread badge.
 */
public class MySelfReceiver extends BroadcastReceiver {
	private final JmtNewMySelfFragment fragment;

	public MySelfReceiver(JmtNewMySelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BroadcastActions.ACTION_LOGIN.equals(action) || BroadcastActions.ACTION_LOGOUT.equals(action)) {
			fragment.onShow();
		}
		fragment.updateBadge();
	}
}
