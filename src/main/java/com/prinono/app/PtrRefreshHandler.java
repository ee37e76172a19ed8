package com.prinono.app;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * The screens' pull-to-refresh handler: a pull may start a refresh while the content is scrolled to its
 * top. Screens override the refresh under one of the names onRefreshBegin or onRefresh.
 */
public abstract class PtrRefreshHandler implements PtrHandler {

	/** true when the content can't scroll further up. */
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		onRefresh(frame);
	}

	public void onRefresh(PtrFrameLayout frame) {
	}
}
