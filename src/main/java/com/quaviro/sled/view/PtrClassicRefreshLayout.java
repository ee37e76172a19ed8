/*
 * A PtrClassicFrameLayout that records whether a child has asked it not to intercept touches.
 * While that flag is set, dispatchTouchEvent sends events to the library's
 * dispatchTouchEventSupper instead of its overridden pull handling. Each ACTION_UP clears the flag
 * before dispatch, so the next gesture starts with pull handling active again.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class PtrClassicRefreshLayout extends PtrClassicFrameLayout {
	
	public PtrClassicRefreshLayout(Context context) {
        super(context);
    }

    public PtrClassicRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrClassicRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean disallowInterceptTouch = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
    	switch(e.getAction()) {
    		case MotionEvent.ACTION_UP:
    			// The flag is cleared before it is read below, so the up event itself goes through
    			// super.dispatchTouchEvent.
    			requestDisallowInterceptTouchEvent(false);
    			break;
    	}
        return disallowInterceptTouch ? dispatchTouchEventSupper(e) : super.dispatchTouchEvent(e);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowInterceptTouch = disallowIntercept;
        // The request is still forwarded, so the parent chain above this layout sees it too.
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
