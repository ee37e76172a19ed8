/*
 * Auto-playing image carousel for news items. setNews or setImage copies the list, builds one dot
 * per item, pads the list for wrap-around paging and starts a single-thread scheduler running
 * AutoPlayTask. The pager adapter, the page-change listener and the handler are all built with
 * this view. Autoplay stops when the view is detached from the window and restarts when it is
 * attached again.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.sled.model.NewsModel;
import com.prinono.jmt.AutoPlayTask;
import com.prinono.jmt.PageChangeListener;
import com.prinono.jmt.R;
import com.prinono.jmt.SlidePagerAdapter;
import com.prinono.jmt.SlideHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SlideShowView extends FrameLayout {
	public boolean autoPlay = true;
	boolean loopEnabled = true;
	private List<NewsModel> newsList = new ArrayList<>();
	private Context context;
	private View slideLayout;
	private LinearLayout dotLayout;
	private DecoratorViewPager viewPager;
	private List<View> dotViews;
	private List<ImageView> imageViews;
	private TextView titleView;
	private ScheduledExecutorService scheduler;
	private final int pageLimit = 5;
	private final int dotLimit = 5;
	private boolean running = true;
	private int currentPage = 0;
	private Handler handler = new SlideHandler(this);

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initLists();
	}

	private void initLists() {
		imageViews = new ArrayList<>();
		dotViews = new ArrayList<>();
	}

	public void setImage(List<NewsModel> newsList) {
		// Any existing scheduler is shut down first, so the old task does not keep running beside
		// the new one.
		if (scheduler != null) {
			stopAutoPlay();
		}
		// The list is copied rather than kept, because setupViews adds padding entries to this
		// copy.
		this.newsList.clear();
		this.newsList.addAll(newsList);
		setupViews(context, newsList);
		startAutoPlay();
	}

	public void setNews(List<NewsModel> newsList) {
		if (scheduler != null) {
			stopAutoPlay();
		}
		this.newsList.clear();
		this.newsList.addAll(newsList);
		setupViews(context, newsList);
		startAutoPlay();
	}

	private void startAutoPlay() {
		// A new executor is created each time, since a shut-down one cannot be reused. The first
		// run comes after 1 second, then one every 4 seconds.
		scheduler = Executors.newSingleThreadScheduledExecutor();
		scheduler.scheduleAtFixedRate(new AutoPlayTask(this, null), 1L, 4L,
				TimeUnit.SECONDS);
	}

	private void stopAutoPlay() {
		scheduler.shutdown();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only a scheduler that a detach has shut down is restarted. A carousel that never
		// received a list has no scheduler, so it stays idle.
		if (scheduler != null && scheduler.isShutdown()) {
			startAutoPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (scheduler != null) {
			stopAutoPlay();
		}
		super.onDetachedFromWindow();
	}

	private void setupViews(Context context, List<NewsModel> newsList) {
		// An empty list returns before anything is built, so no padding is added, although the
		// caller still starts autoplay afterwards.
		if (this.newsList == null || this.newsList.size() == 0) {
			return;
		}
		LinearLayout.LayoutParams params;
		// The layout is inflated once, and later calls reuse its title and dot views.
		if (slideLayout == null) {
			slideLayout = LayoutInflater.from(context).inflate(
					R.layout.layout_slideshow, this, true);
			titleView = (TextView) slideLayout.findViewById(R.id.title);
			dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		}
		// Old dots are removed and rebuilt, one per real item, before the padding entries are
		// added. For items A, B, C the list then becomes C, A, B, C, A, giving 5 pages for 3 dots.
		dotLayout.removeAllViewsInLayout();
		dotViews.clear();
		imageViews.clear();
		for (int i = 0; i < this.newsList.size(); i++) {
			ImageView dot = new ImageView(context);
			params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 4;
			params.rightMargin = 4;
			dotLayout.addView(dot, params);
			dotViews.add(dot);
		}
		// pad both ends with the opposite end's item for wrap-around paging
		this.newsList.add(0, newsList.get(newsList.size() - 1));
		this.newsList.add(newsList.get(0));
		// The pager is set up once. Later lists only notify the existing adapter that its data
		// changed.
		if (viewPager == null) {
			viewPager = (DecoratorViewPager) findViewById(R.id.viewPager);
			viewPager.setNestedpParent((ViewGroup) viewPager.getParent());
			viewPager.setFocusable(true);
			viewPager.setAdapter(new SlidePagerAdapter(this, null));
			viewPager.setOnPageChangeListener(new PageChangeListener(this, null));
		} else {
			viewPager.getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * These static accessors expose private state to code outside the class, such as the helpers
	 * built with this view.
	 */
	public static List getDotViews(SlideShowView view){
		return view.dotViews;
	}
	
	public static DecoratorViewPager getViewPager(SlideShowView view){
		return view.viewPager;
	}
	
	public static TextView getTitleView(SlideShowView view){
		return view.titleView;
	}
	
	public static Context getSlideContext(SlideShowView view){
		return view.context;
	}
	
	public static List getNewsList(SlideShowView view){
		return view.newsList;
	}
	
	public static Handler getSlideHandler(SlideShowView view){
		return view.handler;
	}
	
	public static int getCurrentPage(SlideShowView view){
		return view.currentPage;
	}
	
	/**
	 * Stores the new page index and returns it unchanged.
	 */
	public static int setCurrentPage(SlideShowView view, int currentPage){
		view.currentPage = currentPage;
		return currentPage;
	}
}
