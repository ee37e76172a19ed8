/*
 * Shows news items as a horizontally paging carousel. A FrameLayout holds a ViewPager with a text
 * hint at its bottom right. setLoopData wraps the holder's newsList in a BaseLoopAdapter whose
 * pages are built by createPage, and jumps to a page in the middle of the long page range so the
 * user can swipe both ways. startAutoLoop posts nextPage, which moves one page forward every
 * LOOP_INTERVAL and reposts itself while looping is set. stopAutoLoop and detaching from the
 * window cancel it. The click listener may be set before or after the data, because it is kept and
 * handed to each new adapter.
 */
package com.quaviro.sled.view.loopview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinono.app.ApiClient;
import com.prinono.app.ImageLoader;
import com.prinono.app.NewsListHolder;
import com.quaviro.sled.model.NewsModel;
import com.quaviro.sled.view.rollviewpage.hintview.TextHintView;

/**
 * The hot-news carousel: one page per news (its picture and title), moving on by itself once started,
 * with a "current/count" hint; a tap reports the news position to the click listener.
 */
public class AdLoopView extends FrameLayout {

	/**
	 * Delay between automatic page moves, in milliseconds (4 seconds).
	 */
	private static final long LOOP_INTERVAL = 4000;

	private final ViewPager viewPager;
	private final TextHintView hintView;
	private NewsListHolder loopData;
	private BaseLoopAdapter adapter;
	private BaseLoopAdapter.OnItemClickListener onItemClickListener;
	/**
	 * Read by nextPage before reposting. Clearing it in stopAutoLoop stops the chain even if a run
	 * is already under way.
	 */
	private boolean looping;

	private final Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			// With zero or one news the page is not moved, but the timer keeps reposting while
			// looping.
			if (adapter != null && adapter.getRealCount() > 1) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
			}
			if (looping) postDelayed(this, LOOP_INTERVAL);
		}
	};

	public AdLoopView(Context context) {
		this(context, null);
	}

	public AdLoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		hintView = new TextHintView(context);
		hintView.setPadding(10, 5, 10, 5);
		addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				// Maps the pager page to the news index, for example page 4999 with 3 news gives
				// index 1. The guard avoids a modulo by zero when the list is empty.
				if (adapter.getRealCount() > 0) hintView.setCurrent(page % adapter.getRealCount());
			}
		});
	}

	public void setLoopData(NewsListHolder data) {
		this.loopData = data;
		// A new adapter is built on each call. getRealCount reads loopData.newsList every time, so
		// it reflects the list size as it is when asked.
		adapter = new BaseLoopAdapter(data) {
			@Override
			public int getRealCount() {
				return loopData.newsList == null ? 0 : loopData.newsList.size();
			}

			@Override
			protected View createItemView(ViewGroup container, int position) {
				return createPage(loopData.newsList.get(position));
			}
		};
		adapter.setOnItemClickListener(onItemClickListener);
		viewPager.setAdapter(adapter);
		int count = adapter.getRealCount();
		hintView.onScroll(count, 2);
		// Starts on a page that shows item 0 near the middle: for 3 news, 10000 / 2 = 5000, 5000 /
		// 3 = 1666 and 1666 × 3 = 4998, and 4998 % 3 = 0.
		if (count > 1) viewPager.setCurrentItem(BaseLoopAdapter.LOOP_PAGES / 2 / count * count, false);
	}

	public NewsListHolder getLoopData() {
		return loopData;
	}

	public void setOnClickListener(BaseLoopAdapter.OnItemClickListener listener) {
		this.onItemClickListener = listener;
		if (adapter != null) adapter.setOnItemClickListener(listener);
	}

	public void startAutoLoop() {
		// Cancels any pending nextPage first, so repeated calls leave only one timer running.
		stopAutoLoop();
		looping = true;
		postDelayed(nextPage, LOOP_INTERVAL);
	}

	public void startLoop() {
		startAutoLoop();
	}

	public void stopAutoLoop() {
		looping = false;
		removeCallbacks(nextPage);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer when the view leaves the window. Nothing restarts it on reattach, so the
		// owner must call startAutoLoop again.
		stopAutoLoop();
		super.onDetachedFromWindow();
	}

	private View createPage(NewsModel news) {
		FrameLayout page = new FrameLayout(getContext());
		ImageView image = new ImageView(getContext());
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		page.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The picture is only requested when the path is non-empty. Otherwise the page shows just
		// the title.
		if (news.getPic() != null && news.getPic().length() > 0) {
			ImageLoader.getInstance().displayImage(ApiClient.buildFileUrl(news.getPic()), image);
		}
		TextView title = new TextView(getContext());
		title.setText(news.getTitle());
		title.setTextColor(Color.WHITE);
		// Half-transparent black band (alpha 0x80) behind the title, so the white text stays
		// readable over any picture.
		title.setBackgroundColor(0x80000000);
		title.setSingleLine(true);
		title.setPadding(10, 5, 10, 5);
		page.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		return page;
	}
}
