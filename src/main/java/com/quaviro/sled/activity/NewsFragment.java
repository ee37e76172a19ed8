/*
 * A tab fragment that holds two NewsActivity pages, province and city, in a ViewPager, with area,
 * weather and location controls above them. initViews builds both pages with their cache keys,
 * adds them to pages, and installs the pager adapter and listeners. updateTabIndicator slides the
 * indicator and recolours the two titles. The static newsExtend holds the area EXTEND value;
 * onTabResume and onResult compare it with the stored area and refresh the city page when the two
 * differ.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.fragment.TabItemFragment;
import com.prinono.jmt.AreaStore;
import com.prinono.jmt.CityClickListener;
import com.prinono.jmt.LocationClickListener;
import com.prinono.jmt.NewsPageChangeListener;
import com.prinono.jmt.NewsPagerAdapter;
import com.prinono.jmt.ProvinceClickListener;
import com.prinono.jmt.R;
import com.prinono.jmt.WeatherLayoutClickListener;
import com.prinono.jmt.WeatherTextClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class NewsFragment extends TabItemFragment{
	 protected TextView provinceView;
	    protected TextView cityView;
	    protected ImageView slideView;
	    
	    protected TextView weatherView;
	    protected View weatherLayout;
	    protected ImageView locationIcon;
	    public ViewPager pager;
	    protected NewsActivity provinceNews;
	    protected NewsActivity cityNews;
	    /**
	     * Pager order: index 0 is province news, index 1 is city news.
	     */
	    public List<Object> pages = new ArrayList<Object>();
	    
	    /**
	     * Static, so the value is shared by every instance of this fragment.
	     */
	    private static TranslateAnimation slideAnimation;
		private static String newsExtend;

	    /**
	     * Written only through setCurrentTab; onResult moves the pager to the city page when this
	     * is 0.
	     */
	    private static int currentTab = 0;
	    
	    public static int setCurrentTab(int currentIndex){
	    	currentTab = currentIndex;
	    	return currentIndex;
	    }
	 @Override
	 protected void initViews() {
	        provinceView = (TextView) findView(R.id.province_view);
	        cityView = (TextView) findView(R.id.city_view);
	        slideView = (ImageView) findView(R.id.slid_view);
	        
	        weatherView = (TextView) findView(R.id.weather_view);
	        locationIcon = (ImageView) findView(R.id.location_view);
	        weatherLayout = findView(R.id.weather_layout);
	        
	        pager = (ViewPager) findView(R.id.newsPager_content);
	        
	        provinceNews = new NewsActivity(getHostActivity(), "NEWS_LIST_CACHE_PROVINCE", pager, null);
	        // Only the city page gets a non-null header tag.
	        cityNews = new NewsActivity(getHostActivity(), "NEWS_LIST_CACHE_CITY", pager, "flag");

	        pages.add(provinceNews);
	        pages.add(cityNews);
	        
	        initPagerAdapter();
	        // Called after the pager and both pages exist, since the listeners are attached to
	        // them.
	        initListeners();
	    }

	    @Override
	    protected void initListeners() {
	        weatherLayout.setOnClickListener(new WeatherLayoutClickListener(this));
	        locationIcon.setOnClickListener(new LocationClickListener(this));
	        provinceView.setOnClickListener(new ProvinceClickListener(this));
	        cityView.setOnClickListener(new CityClickListener(this));
	        weatherView.setOnClickListener(new WeatherTextClickListener(this));
	        pager.setOnPageChangeListener(new NewsPageChangeListener(this));
	    }

	    protected void initPagerAdapter() {
	        pager.setAdapter(new NewsPagerAdapter(this));
	    }
	    
	    /**
	     * Index 0 moves the indicator from 0 to the city title's width, and index 1 moves it back,
	     * each over 500 ms and held at its end by setFillAfter. The selected title turns white and
	     * the other takes head_title_news_color; any other index does nothing.
	     */
	    public void updateTabIndicator(int index) {
	        switch (index) {
	            case 0:
	                slideAnimation =  new TranslateAnimation(0,
	            		 cityView.getWidth(), 0, 0);
	                slideAnimation.setDuration(500);
	                slideAnimation.setFillAfter(true);
	                slideView.startAnimation(slideAnimation);
	                provinceView.setTextColor(Color.WHITE);
	                cityView.setTextColor(getHostResources().getColor(R.color.head_title_news_color));
	                
	                break;
	            case 1:
	            	
	                slideAnimation =  new TranslateAnimation(
	            			 cityView.getWidth(), 0,  0, 0);
	                slideAnimation.setDuration(500);
	                slideAnimation.setFillAfter(true);
	                slideView.startAnimation(slideAnimation);
	                provinceView.setTextColor(getHostResources().getColor(R.color.head_title_news_color));
	                cityView.setTextColor(Color.WHITE);
	                
	                break;
	        }
	    }
	    
    @Override
    public void onTabResume() {
    	try {
    		// The city title falls back to a fixed name when getString returns null. A differing
    		// EXTEND refreshes the city page, but newsExtend is left as it is, so the refresh
    		// repeats on each resume until onResult or createView updates it.
    		if(AreaStore.getArea().getString("NAME") == null){
 	    		 cityView.setText("广州");
 	    	}
 	    	else{
 	    		cityView.setText(AreaStore.getArea().getString("NAME"));
 	    	}
 	    	if(!AreaStore.getArea().getString("EXTEND").equals(newsExtend)){
 	    		cityNews.refresh();
 	    	}
 	    	
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	super.onTabResume();
    }
    
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
    	try {
    		// newsExtend is updated before the refresh, so the next comparison matches.
    		// Afterwards, if the first page is current, the pager switches to the city page.
    		if(!AreaStore.getArea().getString("EXTEND").equals(newsExtend)){
 	    		newsExtend = AreaStore.getArea().getString("EXTEND");
 	    		
 	    		cityNews.refresh();
 	    		
 	    	} 
	    	if(currentTab == 0){
	    		pager.setCurrentItem(1);
	    	}
	    	
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    
    @Override
    protected  View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	try {
			// Seeded from the stored area each time the view is created, with "3" used when it is
			// empty; a JSONException leaves the previous static value in place.
			newsExtend = AreaStore.getArea().getString("EXTEND");
			if(TextUtils.isEmpty(newsExtend)){
				newsExtend = "3";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return inflater.inflate(R.layout.activity_news_layout, null);
    }
}
