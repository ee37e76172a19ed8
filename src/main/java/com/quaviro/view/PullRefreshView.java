/*
 * The header above a pull-to-refresh list, with four looks. down prompts the user to pull further,
 * up prompts release, loading shows a progress bar, and complete stamps the current time. Each
 * method sets its own arrow, bar and time-label visibility, so they may be called in any order.
 */
package com.quaviro.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaviro.BingoApplication;
import com.prinono.app.AppConfig;
import com.prinono.app.AppResources.DrawableResources;
import com.prinono.app.AppResources.LayoutResources;
import com.prinono.app.AppResources.ViewIds;

import java.util.Date;

public class PullRefreshView extends FrameLayout {
	protected static final String REFRESH_DOWN_TEXT = "下拉可准备执行刷新";

	protected static final String REFRESH_RELEASE_TEXT = "释放后执行刷新";

	protected TextView downTextView;

	protected ProgressBar bar;

	protected ImageView refreshIndicatorView;

	protected TextView timeTextView;

	public PullRefreshView(Context context) {
		super(context);
		// The layout is inflated with the application instance and attached to this frame. The
		// four children are then looked up in it.
		LayoutInflater.from(BingoApplication.getInstance()).inflate(
				LayoutResources.refresh_top_item, this);
		refreshIndicatorView = (ImageView) findViewById(ViewIds.indicator);
		bar = (ProgressBar) findViewById(ViewIds.progress);
		downTextView = (TextView) findViewById(ViewIds.refresh_hint);
		timeTextView = (TextView) findViewById(ViewIds.refresh_time);
		refreshTimeBySystem();
	}

	/**
	 * This leaves downTextView unchanged, so the loading text stays until down() or up() replaces
	 * it.
	 */
	public void complete() {
		refreshIndicatorView.setVisibility(View.VISIBLE);
		timeTextView.setVisibility(View.VISIBLE);
		refreshTimeBySystem();
		bar.setVisibility(View.GONE);
	}

	public void down() {
		timeTextView.setVisibility(View.VISIBLE);
		refreshIndicatorView.setVisibility(View.VISIBLE);
		bar.setVisibility(View.GONE);
		downTextView.setText(REFRESH_DOWN_TEXT);
		refreshIndicatorView.setImageResource(DrawableResources.refresh_arrow_down);
	}

	/**
	 * The time label is left as it was; only the arrow is hidden and the bar shown.
	 */
	public void loading() {
		refreshIndicatorView.setVisibility(View.GONE);
		downTextView.setText("加载中...");
		bar.setVisibility(View.VISIBLE);
	}

	protected void refreshTimeBySystem() {
		// Formats the current time with AppConfig.dateTimeFormat after the "updated at" prefix. It
		// runs at construction and on complete(), so the label shows the last finished refresh.
		String time = AppConfig.dateTimeFormat.format(new Date());
		timeTextView.setText("更新于:" + time);
	}

	public void up() {
		timeTextView.setVisibility(View.VISIBLE);
		refreshIndicatorView.setVisibility(View.VISIBLE);
		bar.setVisibility(View.GONE);
		downTextView.setText(REFRESH_RELEASE_TEXT);
		refreshIndicatorView.setImageResource(DrawableResources.refresh_arrow_up);
	}
}
