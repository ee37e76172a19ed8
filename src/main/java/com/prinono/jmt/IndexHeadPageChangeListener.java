/*
 * Records the selected page in the banner and repaints its four dot views so that only the dot at
 * that index uses the enabled drawable. Scroll progress and scroll-state changes are ignored.
 */
package com.prinono.jmt;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.quaviro.sled.view.IndexHeadItemView;

/**
 * Keeps the home banner's current page and its four dots in step with the pager.
 */
public class IndexHeadPageChangeListener implements ViewPager.OnPageChangeListener {

	private final IndexHeadItemView view;

	public IndexHeadPageChangeListener(IndexHeadItemView view) {
		this.view = view;
	}

	@Override
	public void onPageSelected(int position) {
		// Stored first, because the banner's scroll task advances from this value. The next
		// automatic step therefore starts from the page the user swiped to.
		IndexHeadItemView.setCurrentPage(view, position);
		ImageView[] dots = { view.dotOne, view.dotTwo, view.dotThree, view.dotFour };
		for (int i = 0; i < dots.length; i++) {
			// With position 2, dots 0, 1 and 3 get dot_unabled and dot 2 gets dot_abled.
			dots[i].setBackgroundResource(i == position ? R.drawable.dot_abled : R.drawable.dot_unabled);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
