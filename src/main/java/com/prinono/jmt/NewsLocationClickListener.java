package com.prinono.jmt;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brivono.activity.JmtCityListActivity;

/**
 * The news screen's location button: opens the city list for news (with the province row); its
 * answer comes back under request 10.
 */
public class NewsLocationClickListener implements View.OnClickListener {

	private final Activity activity;

	public NewsLocationClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, JmtCityListActivity.class);
		intent.putExtra("KEY", "NEWS");
		activity.startActivityForResult(intent, 10);
	}
}
