package com.prinono.jmt;

import android.view.MotionEvent;
import android.view.View;

import com.quaviro.sled.msgctr.chatview.ChatBaseView;

/**
 * Touches on an older chat bubble go on to the bubble's own press and click handling.
 */
public class BubbleTouchListener implements View.OnTouchListener {

	public BubbleTouchListener(ChatBaseView cell) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
