/*
 * Makes each slide-show page an ImageView that shows its news picture scaled to fill it; a tap
 * opens the news URL as an app of type 3 titled with the news title. A page is added to the pager
 * when it is made, and instantiateItem returns that ImageView itself as the page's key.
 */
package com.prinono.jmt;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.prinono.app.AppLauncher;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.NewsModel;
import com.quaviro.sled.view.SlideShowView;

/**
 * The slide show's pages, padding copies included: each the news picture; a tap opens the news page.
 */
public class SlidePagerAdapter extends PagerAdapter {

	private final SlideShowView view;

	public SlidePagerAdapter(SlideShowView view, Object unused) {
		this.view = view;
	}

	@Override
	public int getCount() {
		return SlideShowView.getNewsList(view).size();
	}

	@Override
	public boolean isViewFromObject(View page, Object object) {
		// Since the key is the view itself, an identity comparison is enough to match a page to
		// its key.
		return page == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Final so the click listener can reach this page's news when it is tapped later.
		final NewsModel news = (NewsModel) SlideShowView.getNewsList(view).get(position);
		Context context = SlideShowView.getSlideContext(view);
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageFetcher.getInstance().display(HttpUtil.getFileUrl(news.getPic()), image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppModel app = new AppModel();
				app.setAppUrl(news.getUrl());
				app.setAppName(news.getTitle());
				app.setAppType(3);
				new AppLauncher(app).launch();
			}
		});
		((ViewPager) container).addView(image);
		return image;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
