/*
 * Starts the login screen by its intent action, called through the fragment.
 */
package com.prinono.jmt;

import android.content.Intent;
import android.view.View;

import com.quaviro.sled.activity.JmtNewMySelfFragment;

/**
 * Opens the login screen through its action.
 */
public class LoginClickListener implements View.OnClickListener {
	private final JmtNewMySelfFragment fragment;

	public LoginClickListener(JmtNewMySelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent("com.quaviro.login.activity");
		// Limiting the intent to this app's package means only a component of this application can
		// answer the action.
		intent.setPackage(v.getContext().getPackageName());
		fragment.startActivity(intent);
	}
}
