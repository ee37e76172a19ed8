/*
 * Inflates activity_test, appends a new TemplateSpecialBtnLayout to the LinearLayout with id c,
 * then overrides that child's height to a fixed 150.
 */
package com.quaviro.sled.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quaviro.sled.view.TemplateSpecialBtnLayout;
import com.prinono.jmt.R;

public class TestActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.c);
		TemplateSpecialBtnLayout templateSpecialBtnLayout = new TemplateSpecialBtnLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayout.addView(templateSpecialBtnLayout);
		// Read after addView, because addView gives a child without params a default set; before
		// that call this would be null.
		layoutParams = templateSpecialBtnLayout.getLayoutParams();
		// The value is in raw pixels, not density-independent units.
		layoutParams.height = 150;
		templateSpecialBtnLayout.setLayoutParams(layoutParams);
	}
	private ViewGroup.LayoutParams layoutParams;
}
