/*
 * A RelativeLayout that treats any drop in its height as the soft keyboard appearing and notifies
 * a single listener. It also hides the soft keyboard whenever a touch reaches its own
 * onTouchEvent.
 */
package com.quaviro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.prinono.app.Logger;

public class RichMainLayout extends RelativeLayout {
	OnSoftkeyboardShowListener listener;
	
	public interface OnSoftkeyboardShowListener {
		void keyboardShow();
	}
	
	public RichMainLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Logger.debug("onSizeChanged oldH:" + oldh + "; h: " + h);
		// Only shrinking counts and growing back sends nothing, e.g. 1920 to 1100 calls
		// keyboardShow once.
		if( oldh > h ) {
			// 高度变小视为软键盘弹出
			if( null != listener ) {
				listener.keyboardShow();
			}
		}
	}
	
	/**
	 * Touches that no child consumes reach this method. Each one hides the keyboard for this
	 * window, then normal handling runs.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
				hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		return super.onTouchEvent(event);
	}
	
	/**
	 * 设置键盘显示隐藏的监听器
	 */
	public void setOnSoftkeyboardShowListener(OnSoftkeyboardShowListener listener) {
		this.listener = listener;
	}
	

}
