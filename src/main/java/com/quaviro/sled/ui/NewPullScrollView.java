/*
 * A vertical ScrollView whose single child, contentLayout, holds the list items that callers add
 * and remove. It reports whether the viewport is near the last item, allowing for a keyboard
 * height the caller passes in. It also tells listeners about scroll changes and about returning to
 * the top. Flings run at half speed, and focus requests from WebViews cannot scroll the view.
 */
package com.quaviro.sled.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class NewPullScrollView extends ScrollView {
	private final static int ADD_ITEM_AT = 1;
	private final static int ADD_ITEM = 2;

	public interface OnScrollToTopListener {
		void scrollToTop();
	}

	public interface OnScrollChangedListener {
		void scrollChanged(int x, int y, int oldx, int oldy);
	}

	public LinearLayout contentLayout;
	private boolean needsReset = true;
	private boolean reachedEnd = false;
	private int addMode = 0;

	private NewRefreshScrollView parent;
	private OnScrollToTopListener scrollToTopListener;

	public NewPullScrollView(Context context, NewRefreshScrollView parent) {
		super(context);

		this.parent = parent;

		// Create the inner LinearLayout
		contentLayout = new LinearLayout(context) {
		};

		// Add it to the ScrollView
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Width fills the ScrollView and height wraps the items, so contentLayout's height is the
		// full content height used by the bottom checks.
		lp.gravity = Gravity.CENTER_HORIZONTAL;

		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// Now we can space out the elements using paddings and margins
		contentLayout.setPadding(5, 0, 5, 0);

		addView(contentLayout, lp);
	}

	public void clearContent() {
		this.contentLayout.removeAllViews();
	}

	public void removeItemAt(int index) {
		contentLayout.removeViewAt(index);
	}

	public void addItem(View view) {
		addMode = ADD_ITEM;

		contentLayout.addView(view);
	}

	public void addItemAt(View view, int index) {
		addMode = ADD_ITEM_AT;

		contentLayout.addView(view, index);
	}

	public void markResetNeeded() {
		this.needsReset = true;
	}

	/**
	 * The result is also cached in reachedEnd, which onSizeChanged clears; an empty list counts as
	 * near the bottom.
	 */
	public boolean isNearBottom(int keyboardHeight) {
		if (contentLayout.getChildCount() == 0) {
			reachedEnd = true;
		} else {
			// Near the bottom when less than the last item's height is left below the visible area
			View lastItem = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
			// Measuring with spec 0 (UNSPECIFIED) asks for the item's natural height, not its
			// laid-out height.
			lastItem.measure(0, 0);
			int height = lastItem.getMeasuredHeight();

			// Example: content 2000 px, scrollY 1200, viewport 600 and keyboard 100 leave 100 px
			// below; a 150 px last item is taller, so the view counts as near the bottom.
			if (contentLayout.getHeight() - (getScrollY() + getHeight()) - keyboardHeight < height)
				reachedEnd = true;
			else
				reachedEnd = false;
		}

		return reachedEnd;
	}



	/**
	 * The local reachedEnd hides the field, so this method never changes the cached flag.
	 */
	public boolean hasSpaceBelow(int keyboardHeight) {
		boolean reachedEnd = false;

		if (contentLayout.getChildCount() == 0)
			return false;

		// When the viewport already reaches past the end of the content, the method returns false
		// without measuring.
		if (contentLayout.getHeight() >= getScrollY() + getHeight()) {
			View lastItem = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
			lastItem.measure(0, 0);
			int height = lastItem.getMeasuredHeight();

			// The inverse of isNearBottom's test: with 100 px left and a 150 px last item this
			// returns false, and with 200 px left it returns true.
			if (contentLayout.getHeight() - (getScrollY() + getHeight()) - keyboardHeight < height)
				reachedEnd = false;
			else
				reachedEnd = true;
		}

		return reachedEnd;
	}

	/**
	 * Example: 4000 px/s becomes 2000 px/s; integer division truncates odd values.
	 */
	@Override
	public void fling(int velocityY) {
		// Slow down the fling
		super.fling(velocityY / 2);
	}

	protected OnScrollChangedListener scrollChangedListener;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (this.scrollChangedListener != null)
			this.scrollChangedListener.scrollChanged(l, t, oldl, oldt);
		
		this.lastScrollY = t;
		// Notifies only for an upward scroll that lands exactly on 0, not when the view was
		// already at 0.
		if(t == 0 && t < oldt && scrollToTopListener != null)
		{
			scrollToTopListener.scrollToTop();
		}
		// Each scroll change queues another checker run 100 ms later.
		postDelayed(scrollChecker, 100);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		reachedEnd = false;
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	/**
	 * ScrollView would otherwise scroll to bring the focused WebView into view; skipping the super
	 * call keeps the current position.
	 */
	@Override
	public void requestChildFocus(View child, View focused) {
		// Focus requests from a WebView are ignored
		if(focused instanceof WebView) {
			
		} else {
			super.requestChildFocus(child, focused);
		}
	}

	/**
	 * Set our custom on scroll listener
	 */
	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		this.scrollChangedListener = listener;
	}

	public void setOnScrollToTopListener(OnScrollToTopListener listener) {
		this.scrollToTopListener = listener;
	}
	private int lastScrollY = 0;
	// Keeps polling until the scroll position stops changing
	Runnable scrollChecker = new Runnable() { 
	    @Override
	    public void run() {
        	int scroller =  getScrollY(); 
	        // Re-posts itself every 100 ms while the position keeps changing and stops at the
	        // first check that finds it unchanged.
	        if(lastScrollY - scroller !=0) { 
	            lastScrollY = getScrollY();
	            postDelayed(scrollChecker, 100);
	        } 
	    }
	};
}
