package com.prinono.jmt;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.quaviro.sled.model.NewsModel;
import com.quaviro.sled.view.SlideShowView;

import java.util.List;

/**
 * Follows the slide show's pages: shows the news title, lights the page's dot, and when a padding
 * page (a copy of the other end) settles, jumps without animation to the real page it copies.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {

	private final SlideShowView view;

	public PageChangeListener(SlideShowView view, Object unused) {
		this.view = view;
	}

	@Override
	public void onPageSelected(int position) {
		List news = SlideShowView.getNewsList(view);
		List dots = SlideShowView.getDotViews(view);
		SlideShowView.setCurrentPage(view, position);
		SlideShowView.getTitleView(view).setText(((NewsModel) news.get(position)).getTitle());
		int dot = position == 0 ? dots.size() - 1 : position > dots.size() ? 0 : position - 1;
		for (int i = 0; i < dots.size(); i++) {
			((View) dots.get(i)).setBackgroundResource(i == dot ? R.drawable.dot_abled : R.drawable.dot_unabled);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state != ViewPager.SCROLL_STATE_IDLE) {
			return;
		}
		int dots = SlideShowView.getDotViews(view).size();
		int page = SlideShowView.getCurrentPage(view);
		if (page == 0) {
			SlideShowView.getViewPager(view).setCurrentItem(SlideShowView.setCurrentPage(view, dots), false);
		} else if (page > dots) {
			SlideShowView.getViewPager(view).setCurrentItem(SlideShowView.setCurrentPage(view, 1), false);
		}
	}
}
