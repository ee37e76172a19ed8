/*
 * Builds the app market home screen: a segment control above a ViewPager whose pages come from
 * MarketPagerAdapter. The MarketSegmentListener and MarketPageChangeListener both hold this
 * activity and reach the segment and pager through public fields. Three public factories build the
 * page contents: a hot list with a recommendation pager as its header, a plain market list and a
 * category list. onResume refreshes every AppFuncView on screen.
 */
package com.quaviro.sled.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.quaviro.sled.view.AppCategoryListView;
import com.quaviro.sled.view.AppFuncView;
import com.quaviro.sled.view.AppListView;
import com.quaviro.view.IndicatorView;
import com.quaviro.view.SegmentView;
import com.prinono.jmt.HotAppListView;
import com.prinono.jmt.HotPageChangeListener;
import com.prinono.jmt.HotPagerTouchListener;
import com.prinono.app.HttpExecutor.HttpMethod;
import com.prinono.jmt.LoadRecommendsTask;
import com.prinono.jmt.MarketAppListView;
import com.prinono.jmt.MarketBackClickListener;
import com.prinono.jmt.MarketPageChangeListener;
import com.prinono.jmt.MarketPagerAdapter;
import com.prinono.jmt.MarketSearchClickListener;
import com.prinono.jmt.MarketSegmentListener;
import com.prinono.jmt.R;
import com.quaviro.view.ViewUtil;

/**
 * 应用商店首页
 */
public class AppMarketActivity extends JMTBaseActivity {

	protected View backView;
	protected View searchView;
	public SegmentView segmentView;
	public View hotView;
	public ViewPager hotViewPager;
	public IndicatorView hotIndicator;
	public ViewPager listViewPager;
	
	@Override
	protected void initViews(){
		super.initViews();
		backView = findViewById(R.id.back_view);
		searchView = findViewById(R.id.search_view);
		segmentView = (SegmentView)findViewById(R.id.segment_view);
		listViewPager = (ViewPager)findViewById(R.id.list_viewpager);
		
		// The segment and pager listeners and the adapter are set here in initViews, not in
		// bindListeners, right after the views are found.
		segmentView.setOnIndexChangedListener(new MarketSegmentListener(this));
		listViewPager.setOnPageChangeListener(new MarketPageChangeListener(this));
		listViewPager.setAdapter(new MarketPagerAdapter(this));
	}
	
	@Override
	protected void bindListeners(){
		super.bindListeners();
		backView.setOnClickListener(new MarketBackClickListener(this));
		searchView.setOnClickListener(new MarketSearchClickListener(this));
	}
	
	protected void loadRecommends(){
		// Requests the recommendations with supportPlat fixed to 2. The result is handled by
		// LoadRecommendsTask, which holds this activity and can reach hotViewPager and
		// hotIndicator through the public fields.
		new LoadRecommendsTask(this, "odata/$query?q=market.getAppRecommends&$inlinecount=allpages&x$verbose=1&supportPlat=" + 2, HttpMethod.GET, null).execute();
	}
	

	/**
	 * The header is inflated with no parent and wired before it is attached. The recommendation
	 * request starts first, then the header is added ahead of reload so it sits above the list
	 * rows. hotView, hotViewPager and hotIndicator are overwritten on each call.
	 */
	public View createHotListView(){
		AppListView listView = new HotAppListView(this, this);
		ListView list = listView.getActualListView();
		hotView = inflater.inflate(R.layout.app_hot, null);
		hotViewPager = (ViewPager)hotView.findViewById(R.id.hot_viewpager);
		hotIndicator = (IndicatorView)hotView.findViewById(R.id.hot_indicator_view);
		hotIndicator.setAnimEnabled(false);
		
		hotViewPager.setOnPageChangeListener(new HotPageChangeListener(this));
		// The touch listener is given the inner ListView so it can coordinate the horizontal pager
		// with the list that contains it.
		hotViewPager.setOnTouchListener(new HotPagerTouchListener(this, list));
		loadRecommends();
		listView.getActualListView().addHeaderView(hotView);
		listView.reload();
		return listView;
	}
	
	public View createListView(){
		AppListView listView = new MarketAppListView(this, this);
		// Unlike the hot list this one is populated with refresh(true) rather than reload().
		listView.refresh(true);
		return listView;
	}
	
	public View createCategoryListView(){
		AppCategoryListView listView = new AppCategoryListView(this);
		// The category list fills its adapter right away, before it is returned to the caller.
		listView.loadAdapter();
		return listView;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_market);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes each AppFuncView found under rootView, across all pages built so far, when the
		// screen resumes.
		for(AppFuncView view : ViewUtil.findViewsByType(rootView, AppFuncView.class)){
			view.refresh();
		}
	}
}
