/*
 * Maps a grid position to a screen by class name. Positions 0 to 2 start the class at that index
 * in screens, and any later position broadcasts the go-home-tab action instead.
 */
package com.prinono.jmt;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.prinono.app.AppConstants;
import com.quaviro.sled.activity.JmtNewMySelfFragment;

/**
 * The menu grid: my affairs, my notices (the push message centre), my favourites, and discover (the
 * business tab).
 */
public class MenuItemClickListener implements AdapterView.OnItemClickListener {
	private static final String[] screens = {"com.quaviro.sled.activity.MyAffairActivity",
			"com.quaviro.sled.activity.PushMessageCenterActivity", "com.quaviro.sled.activity.MyFavouriteActivity"};
	private final JmtNewMySelfFragment fragment;

	public MenuItemClickListener(JmtNewMySelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With three screens, position 3 and any position beyond it take the broadcast path.
		if (position >= screens.length) {
			view.getContext().sendBroadcast(new Intent(AppConstants.goHomeTabAction));
			return;
		}
		Intent intent = new Intent();
		// The class is named by a string, so a renamed activity fails only when it is started,
		// with ActivityNotFoundException.
		intent.setClassName(view.getContext(), screens[position]);
		fragment.startActivity(intent);
	}
}
