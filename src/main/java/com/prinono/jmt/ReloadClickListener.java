/*
 * Starts the given app list view loading again when tapped, through its startLoading method.
 */
package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.view.JmtAppListView;

public class ReloadClickListener implements View.OnClickListener {
	protected final JmtAppListView view;

	public ReloadClickListener(JmtAppListView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.startLoading();
	}
}
