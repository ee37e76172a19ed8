package com.prinono.app;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrLoadMoreHandler;

/**
 * A pull-to-refresh handler that also loads more when the content, scrolled to its end, is pulled up
 * (frame mode BOTH). Screens override onLoadMoreBegin or onLoadMore.
 */
public abstract class RefreshHandler extends PtrRefreshHandler implements PtrLoadMoreHandler {

	@Override
	public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
		return content == null || !content.canScrollVertically(1);
	}

	@Override
	public void onLoadMoreBegin(PtrFrameLayout frame) {
		onLoadMore(frame);
	}

	public void onLoadMore(PtrFrameLayout frame) {
	}
}
