/*
 * Checked-change handler that redraws one category's grid through
 * JmtUnicomPlusActivity.bindGridView, passing either the full app count or a fixed first row of
 * three, so the toggle state alone picks how many apps are bound.
 */
package com.prinono.jmt;

import android.widget.CompoundButton;
import android.widget.GridView;

import com.quaviro.sled.activity.JmtUnicomPlusActivity;

import java.util.List;

/**
 * A Wo+ category's "more" toggle: on shows all its apps, off the first row again.
 */
public class UnicomPlusToggleListener implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Limit passed while unchecked; with appCount 8, checking passes 8 and unchecking passes 3.
	 */
	private static final int FIRST_ROW = 3;

	private final JmtUnicomPlusActivity activity;
	private final GridView gridView;
	private final List appModels;
	private final int appCount;

	public UnicomPlusToggleListener(JmtUnicomPlusActivity activity, GridView gridView, List appModels, int appCount) {
		this.activity = activity;
		this.gridView = gridView;
		this.appModels = appModels;
		this.appCount = appCount;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		JmtUnicomPlusActivity.bindGridView(activity, gridView, appModels, isChecked ? appCount : FIRST_ROW);
	}
}
