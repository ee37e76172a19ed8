/*
 * Reads its tab texts and starting index from styled attributes and adds one equal-width TextView
 * tab per text; clicking a tab calls setIndex with that tab's position. setIndex ignores the
 * current index and any index at or past the tab count. Otherwise it recolours every tab, giving
 * the chosen one a coloured background with white text and the others the reverse, and then
 * notifies the listener.
 */
package com.quaviro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinono.app.ResourceIds2;

/**
 * A row of tabs (attribute content: a string array; index: the one chosen first). Choosing a tab
 * marks it and tells the listener.
 */
public class SegmentView extends LinearLayout {
	public interface OnIndexChangedListener {
		void onIndexChanged(SegmentView view, int index);
	}

	protected OnIndexChangedListener listener;
	/**
	 * Starts at -1 so the constructor's first setIndex is never skipped as a repeat.
	 */
	protected int index = -1;

	public SegmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds2.Styleable.SegmentView);
		CharSequence[] items = a.getTextArray(ResourceIds2.Styleable.SegmentView_content);
		// Defaults to the first tab when the attribute is absent.
		int first = a.getInt(ResourceIds2.Styleable.SegmentView_index, 0);
		a.recycle();
		for (int i = 0; items != null && i < items.length; i++) {
			final int position = i;
			TextView tab = new TextView(context);
			tab.setText(items[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setIndex(position);
				}
			});
			// Width 0 with weight 1 splits the row evenly: three tabs each get a third.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Runs before any listener can be set, so the starting index is never reported.
		setIndex(first);
	}

	public void setOnIndexChangedListener(OnIndexChangedListener listener) {
		this.listener = listener;
	}

	public void setIndex(int index) {
		if (index == this.index || index >= getChildCount())
			return;
		this.index = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
			((TextView) getChildAt(i)).setTextColor(i == index ? 0xffffffff : 0xff3e8ede);
			getChildAt(i).setBackgroundColor(i == index ? 0xff3e8ede : 0xffffffff);
		}
		if (listener != null)
			listener.onIndexChanged(this, index);
	}
}
