package com.prinono.jmt;

import android.app.Activity;
import android.view.View;

/**
 * The news screen's back button: closes the screen.
 */
public class NewsBackClickListener implements View.OnClickListener {

	private final Activity activity;

	public NewsBackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
