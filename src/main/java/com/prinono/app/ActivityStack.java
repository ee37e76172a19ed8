/*
 * Keeps one shared static list of activities, in insertion order, which callers add to, remove
 * from and clear.
 */
package com.prinono.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

	private static List<Activity> activities = new ArrayList<Activity>();

	public static List<Activity> getActivities() {
		// Returns the shared list itself, so changes made through it alter that list.
		return activities;
	}

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void clearActivities() {
		activities.clear();
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}
}
