/*
 * Settings menu screen: after inflating its layout, it wires the back view to finish and lets
 * openOnClick map each row id to the screen class at the same index.
 */
package com.quaviro.sled.activity;

import android.os.Bundle;
import android.view.View;

import com.prinono.jmt.R;

/**
 * Settings, opened from the user centre: manual sync, feedback, and the about, function, terms and
 * version pages.
 */
public class JmtSettingActivity extends JMTBaseActivity {

	/**
	 * rows and screens are parallel arrays; openOnClick walks rows, so screens needs an entry at
	 * every row's index.
	 */
	private static final int[] rows = {R.id.setting_manual_syn, R.id.setting_opinion, R.id.setting_about,
			R.id.setting_function, R.id.setting_clause, R.id.setting_version};
	private static final Class<?>[] screens = {JmtManualSynActivity.class, OpinionActivity.class,
			AboutActivity.class, FunctionActivity.class, JmtClauseActivity.class, VersionActivity.class};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jmt_setting_activity);
		findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		openOnClick(rows, screens);
	}
}
