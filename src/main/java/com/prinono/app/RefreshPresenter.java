/*
 * Starts a background config load. It is built without a handler, so it sends no result messages.
 */
package com.prinono.app;

import android.content.Context;

public class RefreshPresenter extends ContextHandler {
	public RefreshPresenter(Context context) {
		super(context);
	}

	public void startRefresh() {
		ConfigLoader loader = new ConfigLoader();
		loader.start();
	}
}
