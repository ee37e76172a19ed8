package com.prinono.jmt;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.brivono.activity.JmtCityListActivity;

/**
 * The location label of an older desktop tab opens the city list.
 */
public class DesktopLocationClickListener implements View.OnClickListener {
	protected final Fragment fragment;

	public DesktopLocationClickListener(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.getActivity(), JmtCityListActivity.class));
	}
}
