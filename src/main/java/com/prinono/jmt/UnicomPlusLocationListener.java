package com.prinono.jmt;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brivono.activity.JmtCityListActivity;

/**
 * The Wo+ screen's area button: opens the city list; the screen reloads on return when the area
 * changed.
 */
public class UnicomPlusLocationListener implements View.OnClickListener {

	private final Activity activity;

	public UnicomPlusLocationListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, JmtCityListActivity.class), 10);
	}
}
