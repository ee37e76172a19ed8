package com.quaviro.view;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ViewUtil {

	/** Every view of the given type in the tree under root, root included, depth first. */
	public static <T> ArrayList<T> findViewsByType(View root, Class<T> type) {
		ArrayList<T> result = new ArrayList<T>();
		collect(root, type, result);
		return result;
	}

	private static <T> void collect(View view, Class<T> type, List<T> result) {
		if (type.isInstance(view))
			result.add(type.cast(view));
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collect(group.getChildAt(i), type, result);
		}
	}

	public static void setItemStyle(ViewGroup group, int[] backgrounds) {
		setItemStyle(group, backgrounds, true);
	}

	/** Styles the group's visible children as one list of rows. */
	public static void setItemStyle(ViewGroup group, int[] backgrounds, boolean clickable) {
		List<View> items = new ArrayList<View>();
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getVisibility() != View.GONE)
				items.add(group.getChildAt(i));
		}
		setItemStyle(items.toArray(new View[items.size()]), backgrounds, clickable);
	}

	/**
	 * backgrounds are in the order single, top, middle, bottom: a lone row gets the first, the
	 * first row the second, the last row the fourth and every other row the third.
	 */
	public static void setItemStyle(View[] items, int[] backgrounds, boolean clickable) {
		for (int i = 0; i < items.length; i++) {
			int background;
			if (items.length == 1)
				background = backgrounds[0];
			else if (i == 0)
				background = backgrounds[1];
			else if (i == items.length - 1)
				background = backgrounds[3];
			else
				background = backgrounds[2];
			items[i].setBackgroundResource(background);
			if (clickable)
				items[i].setClickable(true);
		}
	}

	/** The text can't be typed into; a click on it still reaches its listener. */
	public static void makeReadOnlyTextView(TextView view) {
		view.setKeyListener(null);
		view.setFocusable(false);
		view.setCursorVisible(false);
	}

	public static void initListViewStyle(ListView listView) {
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDivider(null);
		listView.setFadingEdgeLength(0);
	}

	public static void prepareListView(ListView listView) {
		initListViewStyle(listView);
	}
}
