/*
 * Serves the fragment's menuItems maps to a grid. It inflates myself_menu_item only when there is
 * no view to recycle, then fills the view from the img and title keys. Position 1 also hands its
 * badge view to the fragment and has the fragment update it.
 */
package com.prinono.jmt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.sled.activity.JmtNewMySelfFragment;

import java.util.HashMap;

/**
 * The me tab's menu grid: an icon and a title per item. The notices item (position 1) holds the
 * unread badge that the fragment updates.
 */
public class MenuGridAdapter extends BaseAdapter {
	private final JmtNewMySelfFragment fragment;

	public MenuGridAdapter(JmtNewMySelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return fragment.menuItems.size();
	}

	@Override
	public Object getItem(int position) {
		return fragment.menuItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = fragment.inflater.inflate(R.layout.myself_menu_item, parent, false);
		}
		// Each map must hold an Integer drawable id under img and a String under title. Any other
		// type there throws ClassCastException.
		HashMap<String, Object> item = fragment.menuItems.get(position);
		((ImageView) convertView.findViewById(R.id.menu_img)).setImageResource((Integer) item.get("img"));
		((TextView) convertView.findViewById(R.id.menu_title)).setText((String) item.get("title"));
		TextView badge = (TextView) convertView.findViewById(R.id.menu_badge);
		if (position == 1) {
			fragment.unreadBadge = badge;
			fragment.updateBadge();
		} else {
			// A recycled view that once served position 1 could still show its badge, so every
			// other position hides the badge explicitly.
			badge.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
