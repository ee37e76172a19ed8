/*
 * Base for paged app lists: a full-size list whose subclasses supply loadPage(pageIndex,
 * pageSize). refresh resets paging to page 0 and the items to just the loader view, then installs
 * a new adapter. loadMore sets the loader to loading and starts a background load thread. The
 * loader row gets a white background, vertical padding and a retry label wired back to this view.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quaviro.sled.model.AppModel;
import com.quaviro.view.LoaderView;
import com.quaviro.view.ViewUtil;
import com.prinono.app.DensityUtils;
import com.prinono.jmt.AppListAdapter;
import com.prinono.jmt.AppListLoadThread;
import com.prinono.jmt.AppListRetryClickListener;
import com.prinono.jmt.BaseListAdapter;
import com.prinono.jmt.LoaderStatus;

import java.util.ArrayList;
import java.util.List;

public abstract class AppListView extends RelativeLayout {
    public LayoutInflater inflater;
    protected ListView listView;
    public BaseListAdapter adapter;
    public LoaderView loaderView;
    public List<Object> items;
    /**
     * Ten items per page. pageIndex counts pages from 0, and refresh resets it.
     */
    public int pageSize = 10;
    public int pageIndex = 0;

    public AppListView(Context context) {
        super(context);
        initView();
    }

    public AppListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Receives a zero-based page number and the page size; with the defaults the first call is
     * loadPage(0, 10).
     */
    public abstract List<AppModel> loadPage(int pageIndex, int pageSize);

    protected void initView() {
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        listView = new ListView(getContext());
        LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(listView, listParams);
        ViewUtil.prepareListView(listView);
        initLoaderView();
    }

    /**
     * autoLoadMore is passed on to the new adapter; reload uses false. Earlier items and the old
     * adapter are dropped.
     */
    public void refresh(boolean autoLoadMore) {
        pageIndex = 0;
        loaderView.setStatus(LoaderStatus.NORMAL);
        items = new ArrayList<Object>();
        items.add(loaderView);
        adapter = new AppListAdapter(this, autoLoadMore);
        listView.setAdapter(adapter);
    }

    protected void initLoaderView() {
        // The padding value is 12 in COMPLEX_UNIT_DIP, applied to both the top and the bottom
        // below.
        int py = (int) DensityUtils.applyDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP,
                12);
        loaderView = new LoaderView(getContext());
        loaderView.setBackgroundColor(Color.WHITE);
        loaderView.setPadding(0, py, 0, py);
        loaderView.reloadView.setText("加载出错，点击重新加载！");
        loaderView.reloadView.setOnClickListener(new AppListRetryClickListener(this));
    }

    /**
     * Restarts from page 0 without auto-loading.
     */
    public void reload() {
        refresh(false);
    }

    /**
     * The status is set before the thread starts, so the row reads loading while the page is
     * fetched.
     */
    public void loadMore() {
        loaderView.setStatus(LoaderStatus.LOADING);
        AppListLoadThread thread = new AppListLoadThread(this);
        thread.start();
    }
    
    public ListView getActualListView() {
    	return listView;
    }
}
