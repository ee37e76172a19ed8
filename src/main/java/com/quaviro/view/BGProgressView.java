/*
 * Horizontal percentage bar: the view inflates its layout into itself and keeps a full-width
 * reference view, a fill view and a text label. setProgress writes the percentage text and sizes
 * the fill as that share of the reference view's current width.
 */
package com.quaviro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prinono.app.AppResources;

public class BGProgressView extends FrameLayout {
	
	protected View progressBarMaxView;
	protected View progressBarView;
	protected TextView progressTextView;
	
	public BGProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialize();
	}

	public BGProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public BGProgressView(Context context) {
		super(context);
		initialize();
	}
	
	/**
	 * Called by each of the three constructors, so the child views are looked up before
	 * setProgress can run.
	 */
	protected void initialize() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(AppResources.LayoutResources.bg_progress_view, this);
		progressBarMaxView = findViewById(AppResources.ViewIds.progress_bar_max_view);
		progressBarView = findViewById(AppResources.ViewIds.progress_bar_view);
		progressTextView = (TextView)findViewById(AppResources.ViewIds.progress_text_view);
	}
	
	public void setProgress(int value) {
		progressTextView.setText(value + "%");
		ViewGroup.LayoutParams layoutParams = progressBarView.getLayoutParams();
		// With a reference width of 400 px and value 25 the fill is 100 px. The width is read at
		// call time, so before layout it is 0 and the fill gets 0; the value is not clamped to
		// 0..100.
		layoutParams.width = (int)(progressBarMaxView.getWidth() * (value / 100.0));
		progressBarView.setLayoutParams(layoutParams);
	}
}
