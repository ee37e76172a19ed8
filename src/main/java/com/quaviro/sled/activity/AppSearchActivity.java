/*
 * Provides the app search screen: a text box, clear and OK buttons, and a SearchAppListView
 * filling the list container. The text watcher and the OK, clear and back listeners each hold this
 * activity and reach searchTextBox, clearView and searchListView through public fields. The list
 * is created without an initial load, so it starts empty.
 */
package com.quaviro.sled.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaviro.sled.view.AppListView;
import com.prinono.jmt.R;
import com.prinono.jmt.SearchAppListView;
import com.prinono.jmt.SearchBackClickListener;
import com.prinono.jmt.SearchClearClickListener;
import com.prinono.jmt.SearchOkClickListener;
import com.prinono.jmt.SearchTextWatcher;

/**
 * 应用搜索
 */

public class AppSearchActivity extends JMTBaseActivity {
	protected View backView;
	public TextView searchTextBox;
	public View clearView;
	protected View okView;
	protected ViewGroup listContainer;
	/**
	 * Public so the search listeners can drive it; it is set only in initList.
	 */
	public AppListView searchListView;
	
	@Override
	protected void initViews(){
		super.initViews();
		backView = findViewById(R.id.back_view);
		searchTextBox = (TextView)findViewById(R.id.search_textbox_view);
		clearView = findViewById(R.id.search_clear_view);
		okView = findViewById(R.id.search_ok_view);
		listContainer = (ViewGroup)findViewById(R.id.listview_container_layout);
	}

	@Override
	protected void bindListeners(){
		super.bindListeners();
		backView.setOnClickListener(new SearchBackClickListener(this));
		searchTextBox.addTextChangedListener(new SearchTextWatcher(this));
		okView.setOnClickListener(new SearchOkClickListener(this));
		clearView.setOnClickListener(new SearchClearClickListener(this));
	}
	
	protected void initList(){
		// Created but not reloaded, so results appear only once a listener triggers a search.
		searchListView = new SearchAppListView(this, this);
		// -1, -1 is MATCH_PARENT in both directions.
		listContainer.addView(searchListView, new ViewGroup.LayoutParams(-1, -1));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before the views are looked up, since findViewById needs the content
		// view, and initList needs listContainer.
		setContentView(R.layout.app_search);
		initViews();
		initList();
	}
}
