/*
 * Shows a swipeable sequence of guide images, one per entry of guideImages, with a row of dots
 * marking the current page. Swipes arrive through onPageSelected and dot clicks through onClick.
 * Both go through selectDot, which keeps currentPage, the disabled dot and the start button's
 * visibility in step. The start button, shown only on the last page, opens MainActivity and closes
 * the guide.
 */
package com.quaviro.sled.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinono.app.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements
	ViewPager.OnPageChangeListener,
	View.OnClickListener
{		

	/**
	 * The number of pages and dots, and the last-page check, all follow this array's length.
	 */
	private static final int[] guideImages = new int[]{R.drawable.guide_1, R.drawable.guide_2};
	private ViewPager viewPager;
	private List<View> pageViews;
	private PagerAdapter pagerAdapter;
	private ImageView dotViews[];
	private Button startButton;
	
	private int currentPage;
	
	private void initPagerAdapter(){
		// Each page object is its own view, so isViewFromObject compares by identity and
		// instantiateItem returns the view it has just added.
		pagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				if(arg0 == arg1)
					return true;
				return false;
			}
			
			@Override
			public int getCount() {
				if(pageViews != null)
					return pageViews.size();
				return 0;
			}

			@Override
			public Object instantiateItem(View arg0, int arg1) {
				((ViewPager) arg0).addView(pageViews.get(arg1), 0);
				return pageViews.get(arg1);
			}
		};
	}
	
	private void initDots(){
		// Takes the first guideImages.length children of the dot layout, so the layout must hold
		// at least that many; each dot's tag is its page index, read back in onClick.
		LinearLayout dotsLayout = (LinearLayout)findViewById(R.id.dot_layout);
		dotViews = new ImageView[guideImages.length];
		 
		for (int i = 0; i < guideImages.length; i++) {
			dotViews[i] = (ImageView) dotsLayout.getChildAt(i);
			dotViews[i].setEnabled(true);
			dotViews[i].setOnClickListener(this);
			dotViews[i].setTag(i);
			dotViews[i].setVisibility(View.VISIBLE);
		}
		
		currentPage = 0;
		// A disabled dot marks the current page, which at start is page 0.
		dotViews[currentPage].setEnabled(false);
	}
	
	private void goToPage(int position){
		if(position < 0 || position >= guideImages.length)
			return;
		viewPager.setCurrentItem(position);
	}
	
	private void selectDot(int position){
		// Out-of-range indices and the current page are ignored. Example: from page 0, selecting 1
		// disables dot 1, enables dot 0 and sets currentPage to 1; since 1 is the last index for
		// two images, the start button is shown.
		if(position < 0 || position >  guideImages.length - 1
				|| currentPage == position) return;
 
		dotViews[position].setEnabled(false);
		dotViews[currentPage].setEnabled(true);

		currentPage = position;
		if(currentPage == guideImages.length - 1){
			startButton.setVisibility(View.VISIBLE);
		} else 
			startButton.setVisibility(View.GONE);
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		selectDot(arg0);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.start_button:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			// Any view other than the start button reaching here is a dot whose tag is its index.
			// selectDot may also be reached through onPageSelected, and whichever call comes
			// second returns early because currentPage already matches.
			int position = (Integer)v.getTag();
			goToPage(position);
			selectDot(position);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		pageViews = new ArrayList<View>();
		
		ImageView imageView = null;
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < guideImages.length; i++) {  
        	imageView = new ImageView(this);  
            imageView.setLayoutParams(mParams);  
            imageView.setImageResource(guideImages[i]);  
            // FIT_XY stretches each image to fill its page.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            pageViews.add(imageView);  
        }
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		
		initPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		
		initDots();
		
		startButton = (Button)findViewById(R.id.start_button);
		startButton.setOnClickListener(this);
	}
}
