/*
 * Shows and hides the soft keyboard through one InputMethodManager, fetched lazily from the
 * application context and kept in a static field.
 */
package com.prinono.app;

import android.app.Service;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quaviro.BingoApplication;
import com.quaviro.activity.BaseActivity;

/**
 * 1. 功能：软键盘的管理 ，调用 showSoftInput,hideSoftInput
 */
public class InputMethodHelper {

	protected static InputMethodManager inputMethodManager;
	
	/** 获取 InputMethodManager，避免重复调用 getSystemService  */
	public static InputMethodManager getInputMethodManager() {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) BingoApplication.getInstance().getSystemService(Service.INPUT_METHOD_SERVICE);
		}
		return inputMethodManager;
	}
	
	public static void showSoftInput2(View input, int flag) {
		// The flag goes straight to InputMethodManager.showSoftInput, e.g. SHOW_IMPLICIT.
		getInputMethodManager().showSoftInput(input, flag);
	}

	public static void hideSoftInput() {
		if (BaseActivity.topActivity != null) {
			// Uses the top activity's content view for the window token; when no activity is on
			// top, nothing happens.
			getInputMethodManager().hideSoftInputFromWindow(BaseActivity.topActivity.contentView.getWindowToken(), 0);
		}
	}
}
