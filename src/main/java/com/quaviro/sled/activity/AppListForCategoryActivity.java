/*
 * Lists the apps of one category, taken from the AppCategoryModel sent as the "model" extra.
 * onCreate reads that category before setting the layout, shows its name as the title, then builds
 * a CategoryAppListView. It reloads the list and adds it so it fills the container.
 */
package com.quaviro.sled.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaviro.sled.model.AppCategoryModel;
import com.quaviro.sled.view.AppListView;
import com.prinono.jmt.CategoryAppListView;
import com.prinono.jmt.CategoryListBackClickListener;
import com.prinono.jmt.R;

public class AppListForCategoryActivity extends JMTBaseActivity {
	
	protected View backView;
	protected TextView titleView;
	protected ViewGroup listContainer;
	protected AppListView appListView;
	/**
	 * Public so helper classes given this activity can read the selected category; it must be set
	 * before showTitle runs.
	 */
	public AppCategoryModel category;
	
	@Override
	protected void initViews(){
		super.initViews();
		backView = findViewById(R.id.back_view);
		titleView = (TextView)findViewById(R.id.head_bar_title_view);
		listContainer = (ViewGroup)findViewById(R.id.listview_container_layout);
	}
	
	@Override
	protected void bindListeners(){
		super.bindListeners();
		backView.setOnClickListener(new CategoryListBackClickListener(this));
	}
	
	protected void loadCategory(){
		// Precondition: the intent must carry an AppCategoryModel under "model", since showTitle
		// dereferences it.
		category = (AppCategoryModel)getIntent().getSerializableExtra("model");
	}
	
	protected void showTitle(){
		titleView.setText(category.getCategoryName());
	}
	
	protected void initList(){
		// This activity is passed twice, once as the context and once as the owner the list view
		// works with.
		appListView = new CategoryAppListView(this, this);
		appListView.reload();
		// Both -1 values are MATCH_PARENT, so the list fills the container in width and height.
		listContainer.addView(appListView, new ViewGroup.LayoutParams(-1, -1));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCategory();
		setContentView(R.layout.app_list_for_category);
		showTitle();
		initList();
	}
}
