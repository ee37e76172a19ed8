package com.prinono.jmt;

import android.app.Activity;
import android.view.View;

/**
 * The Wo+ screen's back button: closes the screen.
 */
public class UnicomPlusBackListener implements View.OnClickListener {

	private final Activity activity;

	public UnicomPlusBackListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
