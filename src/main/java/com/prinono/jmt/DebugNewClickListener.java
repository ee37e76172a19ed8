package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.activity.JmtNewMySelfFragment;

/**
 * A tap on the debug "new" marker dismisses it.
 */
public class DebugNewClickListener implements View.OnClickListener {
	private final JmtNewMySelfFragment fragment;

	public DebugNewClickListener(JmtNewMySelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		v.setVisibility(View.GONE);
	}
}
