/*
 * Starts JmtCityListActivity through the fragment, with the fragment's activity as the Intent's
 * context. No extras are passed, so nothing from the guide reaches the city list.
 */
package com.prinono.jmt;

import android.content.Intent;
import android.view.View;

import com.brivono.activity.JmtCityListActivity;
import com.quaviro.sled.activity.JmtAppGuideListFragment;

/**
 * The guide's location label opens the city list.
 */
public class GuideLocationClickListener implements View.OnClickListener {
	protected final JmtAppGuideListFragment fragment;

	public GuideLocationClickListener(JmtAppGuideListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.getActivity(), JmtCityListActivity.class));
	}
}
