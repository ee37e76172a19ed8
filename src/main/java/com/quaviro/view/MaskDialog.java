/*
 * A full-screen overlay. show() adds it to the window manager and starts the MaskView; it removes
 * itself once the MaskView reports it has finished hiding. show() and hide() run their work
 * through the hosting Activity's runOnUiThread, so the context must be an Activity. Pressing back
 * while the overlay has focus calls hide(), the same path callers use.
 */
package com.quaviro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class MaskDialog extends RelativeLayout {
	/**
	 * Animation length in milliseconds that initialize() hands to the MaskView.
	 */
	final protected static long durationMillis = 200;
	protected MaskView maskView;
	protected WindowManager windowManager;

	public MaskDialog(Context context) {
		super(context);
		initialize();
	}

	public MaskDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public MaskDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public void hide() {
		((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				maskView.hide();
			}
		});
	}

	protected void initialize() {
		maskView = new MaskView(getContext(), this);
		maskView.setDurationMillis(durationMillis);
		maskView.setOnMaskListener(new MaskView.MaskListener() {
			@Override
			public void onHide() {
				// Removal waits for onHide so the hide animation can play on screen. The parent
				// check skips removeView when the overlay is no longer attached.
				if (getParent() != null)
					windowManager.removeView(MaskDialog.this);
			}

			@Override
			public void onShow() {
			}
		});
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				if (KeyEvent.KEYCODE_BACK == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					hide();
					result = true;
				}
				return result;
			}
		});
		// The overlay must be focusable, including in touch mode, for the key listener above to
		// receive the back key.
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void show() {
		((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The overlay is added only when it is not already attached. A second show()
				// therefore just replays maskView.show().
				if (getParent() == null) {
					WindowManager.LayoutParams params = new WindowManager.LayoutParams();
					params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
					params.format = PixelFormat.TRANSPARENT;
					params.gravity = Gravity.LEFT | Gravity.TOP;
					params.width = WindowManager.LayoutParams.MATCH_PARENT;
					params.height = WindowManager.LayoutParams.MATCH_PARENT;
					windowManager.addView(MaskDialog.this, params);
				}
				maskView.show();
			}
		});
	}
}
