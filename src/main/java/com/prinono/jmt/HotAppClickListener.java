package com.prinono.jmt;

import android.view.View;

import com.prinono.app.AppOpener;
import com.quaviro.sled.view.IndexMoreHotAppItemView;

/**
 * A tap on a hot app cell: opens the app.
 */
public class HotAppClickListener implements View.OnClickListener {

	private final IndexMoreHotAppItemView view;

	public HotAppClickListener(IndexMoreHotAppItemView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		AppOpener.launchApp(view.context, null, view.appModel);
	}
}
