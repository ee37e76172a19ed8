/*
 * A FrameLayout page for a news ViewPager. It inflates activity_news_pager into itself, places a
 * NewsListView with an ImgHeaderView header into the list container, and loads pages of eight
 * items. cacheKey and headerTag come from the constructor and are exposed through static
 * accessors. refresh restarts the header and reloads the list.
 */
package com.quaviro.sled.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quaviro.sled.view.ImgHeaderView;
import com.quaviro.view.PageRefreshListView;
import com.prinono.jmt.NewsListAdapter;
import com.prinono.jmt.NewsListView;
import com.prinono.jmt.R;

import java.util.Objects;

public class NewsActivity extends FrameLayout {
    private Context context;
    private String cacheKey;
    private String headerTag;
    protected PageRefreshListView listView;
    protected ViewGroup container;
    protected ViewPager pager;
    public ImgHeaderView headerView;


    public static String getCacheKey(NewsActivity newsActivity) {
        return newsActivity.cacheKey;
    }

    public static String setHeaderTag(NewsActivity newsActivity, String headerTag) {
        newsActivity.headerTag = headerTag;
        return headerTag;
    }

    private void initList(Context context) {
        // The header is given the inner list and the pager and is started, then added before the
        // adapter is set; older ListView versions require headers to be added before setAdapter.
        this.listView = new NewsListView(this, context, context);
        this.headerView = new ImgHeaderView(context, this.headerTag);
        this.headerView.setListView(this.listView.getListView());
        this.headerView.setViewPagerParent(this.pager);
        this.headerView.start2();
        this.listView.getListView().addHeaderView(this.headerView);
        this.listView.getListView().setDivider(new ColorDrawable(0xFFC1C1C1));
        this.listView.getListView().setDividerHeight(3);


        // -1 for both sizes is MATCH_PARENT, so the list fills the container.
        this.container.addView(this.listView, -1, -1);
        this.listView.setAdapter(new NewsListAdapter(this, Objects.requireNonNull(this.listView), context));
        // Page size is set before reload, so the first load already uses eight items.
        this.listView.setPageSize(8);
        this.listView.reload();
    }

    public static String getHeaderTag(NewsActivity newsActivity) {
        return newsActivity.headerTag;
    }

    public NewsActivity(Context context, String cacheKey, ViewPager pager, String headerTag) {
        super(context);
        // context, pager and headerTag must be stored before inflateLayout, because initList reads
        // all three while building the list and header.
        this.context = context;
        this.pager = pager;
        this.cacheKey = cacheKey;
        this.headerTag = headerTag;
        inflateLayout();

    }

    /**
     * getContext() must be an Activity for the cast to succeed.
     */
    protected void inflateLayout() {
        ((Activity) getContext()).getLayoutInflater().inflate(R.layout.activity_news_pager, this);
        this.container = (ViewGroup) findViewById(R.id.list_container);
        initList(this.context);
    }

    public void refresh(){
        this.headerView.restart();
        this.listView.reload();
    }
}
