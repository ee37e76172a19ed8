/*
 * Sizes a GridView to hold all its rows by measuring the adapter's first cell and multiplying that
 * height by the row count, plus top and bottom padding; every row is taken to be as tall as the
 * first cell.
 */
package com.prinono.jmt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Makes a grid inside a scroll view tall enough to show all its rows.
 */
public class ViewHeightUtil {

	public static void fitHeight(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		int columns = Math.max(1, gridView.getNumColumns());
		View cell = adapter.getView(0, null, gridView);
		cell.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Ceiling division: 7 items in 3 columns give (7 + 2) / 3 = 3 rows.
		int rows = (adapter.getCount() + columns - 1) / columns;
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = rows * cell.getMeasuredHeight() + gridView.getPaddingTop() + gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}
}
