package com.quaviro.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dimming layer laid over everything its parent holds (BTDevelopActivity's history list while the
 * address is typed, MaskDialog's window): show fades it in, hide fades it out, and with setCanCancel
 * a tap on it hides it. The listener hears when it is shown and when it has gone.
 */
public class MaskView extends View {

	public interface MaskListener {
		void onShow();

		void onHide();
	}

	protected long durationMillis = 300;
	protected boolean canCancel;
	protected MaskListener maskListener;

	public MaskView(Context context, ViewGroup parent) {
		super(context);
		setBackgroundColor(0x99000000);
		setVisibility(GONE);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canCancel) {
					hide();
				}
			}
		});
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setDurationMillis(long durationMillis) {
		this.durationMillis = durationMillis;
	}

	public void setCanCancel(boolean canCancel) {
		this.canCancel = canCancel;
	}

	public void setOnMaskListener(MaskListener maskListener) {
		this.maskListener = maskListener;
	}

	public void show() {
		bringToFront();
		setVisibility(VISIBLE);
		setAlpha(0f);
		animate().cancel();
		animate().alpha(1f).setDuration(durationMillis).withEndAction(null);
		if (maskListener != null) {
			maskListener.onShow();
		}
	}

	public void hide() {
		if (getVisibility() != VISIBLE) {
			return;
		}
		animate().cancel();
		animate().alpha(0f).setDuration(durationMillis).withEndAction(new Runnable() {
			@Override
			public void run() {
				setVisibility(GONE);
				if (maskListener != null) {
					maskListener.onHide();
				}
			}
		});
	}
}
