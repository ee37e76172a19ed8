/*
 * A LoaderView variant that inflates the logo_loader layout into itself and fills the inherited
 * status fields from it, along with one extra logo child. The initialize() override does all of
 * the wiring. setStatus adds nothing to the base behaviour.
 */
package com.quaviro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prinono.app.AppResources.LayoutResources;
import com.prinono.app.AppResources.ViewIds;

public class LogoLoaderView extends LoaderView {

	/**
	 * This child is extra to the inherited fields. PageRefreshListView sets it to GONE once a
	 * non-empty page arrives.
	 */
	public View logoView;

	public LogoLoaderView(Context context) {
		super(context);
	}

	public LogoLoaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LogoLoaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initialize() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as the root attaches the layout's views as children. The
		// findViewById calls below search those children, so they must come after this line.
		inflater.inflate(LayoutResources.logo_loader, this);

		loadingView = findViewById(ViewIds.loader_loading_view);
		loadingTextView = (TextView) findViewById(ViewIds.loader_loading_text_view);
		reloadView = (TextView) findViewById(ViewIds.loader_reload_view);
		completeView = (TextView) findViewById(ViewIds.loader_complete_view);

		arrowLayout = findViewById(ViewIds.loader_arrow_layout);
		arrowView = findViewById(ViewIds.loader_arrow_view);
		arrowTextView = (TextView) findViewById(ViewIds.loader_arrow_text_view);
		emptyView = (TextView) findViewById(ViewIds.loader_empty_view);
		endView = (TextView) findViewById(ViewIds.loader_end_view);

		logoView = findViewById(ViewIds.loader_logo_view);
	}

	@Override
	public void setStatus(Status status, String text) {
		super.setStatus(status, text);
	}
}
