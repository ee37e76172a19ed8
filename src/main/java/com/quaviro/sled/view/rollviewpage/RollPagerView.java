/*
 * Displays a carousel: a RelativeLayout with a full-size ViewPager and a dot hint aligned to its
 * bottom. setAdapter installs a LoopPagerAdapter. With more than one item it jumps near the middle
 * of the adapter's long page range and posts nextPage, which advances one page every PLAY_DELAY
 * and reposts itself. Page changes update the hint with the item index, page modulo the item
 * count. Taps arrive from the adapter through onItemClick and go on to the SelectListener.
 */
package com.quaviro.sled.view.rollviewpage;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.prinono.app.PageScrollListener;
import com.prinono.app.SelectListener;
import com.quaviro.sled.view.rollviewpage.adapter.LoopPagerAdapter;
import com.quaviro.sled.view.rollviewpage.hintview.ColorPointHintView;

/**
 * A carousel: a ViewPager that moves on by itself every few seconds, with a dot hint at its bottom
 * that follows the current item; a tap on an item reports its position to the select listener.
 */
public class RollPagerView extends RelativeLayout {

	/**
	 * Delay between automatic page moves, in milliseconds (3 seconds).
	 */
	private static final long PLAY_DELAY = 3000;

	private final ViewPager viewPager;
	private final View hintView;
	private LoopPagerAdapter adapter;
	private SelectListener onItemClickListener;

	private final Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			// Advances unconditionally and reposts forever. Only removeCallbacks in setAdapter or
			// onDetachedFromWindow ends the chain.
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
			postDelayed(this, PLAY_DELAY);
		}
	};

	public RollPagerView(Context context) {
		this(context, null);
	}

	public RollPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		hintView = new ColorPointHintView(context, Color.WHITE, Color.GRAY);
		LayoutParams hintParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		hintParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(hintView, hintParams);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				// Guards the modulo against an empty adapter. For example, page 5001 with 4 items
				// sets the hint to index 1.
				if (adapter.getItemCount() > 0) {
					((PageScrollListener) hintView).setCurrent(page % adapter.getItemCount());
				}
			}
		});
	}

	public void setAdapter(LoopPagerAdapter adapter) {
		this.adapter = adapter;
		viewPager.setAdapter(adapter);
		int count = adapter.getItemCount();
		((PageScrollListener) hintView).onScroll(count, 1);
		// Cancels the timer of an earlier adapter, so calling setAdapter again does not stack two
		// timers.
		removeCallbacks(nextPage);
		if (count > 1) {
			// For 4 items: 10000 / 2 = 5000, 5000 / 4 = 1250 and 1250 × 4 = 5000, a page showing
			// item 0. A carousel of 0 or 1 item neither jumps nor starts the timer.
			viewPager.setCurrentItem(LoopPagerAdapter.LOOP_PAGES / 2 / count * count, false);
			postDelayed(nextPage, PLAY_DELAY);
		}
	}

	public void setOnItemClickListener(SelectListener listener) {
		this.onItemClickListener = listener;
	}

	/** Called by the adapter when the item at position is tapped. */
	public void onItemClick(int position) {
		// position is already the item index, page modulo the item count, as LoopPagerAdapter
		// passes it.
		if (onItemClickListener != null) onItemClickListener.onSelected(position);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops automatic paging when detached. Only a new setAdapter call starts it again.
		removeCallbacks(nextPage);
		super.onDetachedFromWindow();
	}
}
