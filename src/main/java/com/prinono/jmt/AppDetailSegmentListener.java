/*
 * Switches the details activity between its description pane and its capture pane when the segment
 * changes.
 */
package com.prinono.jmt;

import android.view.View;

import com.quaviro.sled.activity.AppDetailActivity;
import com.quaviro.view.SegmentView;

/**
 * Tab 0 shows the details, tab 1 the comments.
 */
public class AppDetailSegmentListener implements SegmentView.OnIndexChangedListener {
	protected final AppDetailActivity activity;

	public AppDetailSegmentListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onIndexChanged(SegmentView view, int index) {
		// Index 0 shows only the description; any other index shows only the capture view, so the
		// two are never visible together.
		activity.contentDescribeView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		activity.contentCaptureView.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
	}
}
