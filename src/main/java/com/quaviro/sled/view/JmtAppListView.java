/*
 * Base view for app lists. It builds a full-width ListView with thin grey dividers, plus a
 * LoaderView whose reload text is wired to a ReloadClickListener. startLoading marks the loader as
 * loading and starts an AppListLoader that is given this view. Each concrete subclass supplies its
 * AppModel list through loadAppModels. The constructor runs init, so the list and the loader both
 * exist before any caller can start loading.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quaviro.sled.model.AppModel;
import com.quaviro.view.LoaderView;
import com.prinono.app.DensityUtils;
import com.prinono.jmt.AppDataLoader;
import com.prinono.jmt.AppListLoader;
import com.prinono.jmt.LoaderStatus;
import com.prinono.jmt.ReloadClickListener;

import java.util.List;

public abstract class JmtAppListView extends LinearLayout {

	protected ListView listView;
	public AppDataLoader dataLoader;
	public LoaderView loadingView;
	/**
	 * Paging state starts at page 0 with 10 items per page.
	 */
	protected int pageSize = 10;
	protected int pageIndex = 0;
	public List<Object> items;
	protected Context context;
	protected LayoutInflater inflater;
	
	public JmtAppListView(Context context) {
		super(context);
		// This is stored before init because initListView and initLoadingView build their views
		// from this field. Since init is overridable and runs from the constructor, a subclass
		// override runs before that subclass's own field initializers.
		this.context = context;
		init();
	}
	
	protected void init() {
		initListView();
		initLoadingView();
	}
	
	private void initListView() {
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		listView = new ListView(context);
		listView.setDivider(new ColorDrawable(new Color().rgb(223,223,223)));
		listView.setDividerHeight(1);  
		listView.setHeaderDividersEnabled(true);
		listView.setFooterDividersEnabled(true);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(listView, lp);
	}
	
	protected void initLoadingView() {
		// The padding is 12 in dip units passed through DensityUtils. The int cast truncates any
		// fraction, so 31.5 becomes 31.
		int dimension = (int) DensityUtils.applyDimension(context, 
				TypedValue.COMPLEX_UNIT_DIP,
				12.0F);
		this.loadingView = new LoaderView(context);
		this.loadingView.setBackgroundColor(Color.WHITE);
		this.loadingView.setPadding(0, dimension, 0, dimension);
		this.loadingView.reloadView.setText("加载出错，点击重新加载！");
		// Tapping the reload text hands this whole list view to ReloadClickListener.
		this.loadingView.reloadView.setOnClickListener(new ReloadClickListener(this));
	}

	public void startLoading() {
		loadingView.setStatus(LoaderStatus.LOADING);
		new AppListLoader(this).start();
	}
	
	public abstract List<AppModel> loadAppModels();
	
	public ListView getActualListView() {
		return this.listView;
	}
	
}
