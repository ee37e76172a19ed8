/*
 * A loading dialog showing a spinning image and a message; it can finish with a success or error
 * icon and then dismiss itself. A message set before onCreate is held in firstMessage and applied
 * once the views exist. Later messages slide in, and when the slide ends an optional action runs,
 * after a delay if one was given. success() and error() may be called from any thread: they reach
 * the main thread, show the text and icon, then dismiss and run the caller's action 500 ms after
 * the slide.
 */
package com.quaviro.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.BingoApplication;
import com.prinono.app.AppResources;
import com.prinono.app.AppResources.AnimResources;
import com.prinono.app.AppResources.DrawableResources;
import com.prinono.app.AppResources.LayoutResources;
import com.prinono.app.AppResources.ViewIds;
import com.prinono.app.Callbacks.Action;

public class ProgressDialog extends AlertDialog {
	protected RelativeLayout textContainerView;

	protected TextView text1View;

	protected TextView text2View;

	protected ImageView progressBar;

	protected ImageView guideIconView;

	private TranslateAnimation textAnimation;

	CharSequence firstMessage;

	CharSequence oldMessage;

	public ProgressDialog(Context context) {
		// Uses the loading style with no title and a transparent window background, so only the
		// inflated layout is visible. Touches outside do not close the dialog.
		super(context, AppResources.StyleResources.LoadingDialogStyle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setCanceledOnTouchOutside(false);
	}

	public ProgressDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	public void dismiss() {
		// Exceptions from super.dismiss() are printed and swallowed. Callers, including the
		// delayed success and error actions, never see them.
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void error(final CharSequence message, final Action completeAction) {
		// Runs directly on the main thread; from any other thread it posts to the application's
		// main handler, so views are touched only on the UI thread.
		if (Looper.myLooper() == Looper.getMainLooper())
			errorCore(message, completeAction);
		else
			BingoApplication.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					errorCore(message, completeAction);
				}
			});
	}

	public void errorCore(final CharSequence message,
			final Action completeAction) {
		setMessage(message, 500, new Action() {
			@Override
			public void invoke() {
				dismiss();
				if (completeAction != null)
					completeAction.invoke();
			}
		});
		setGuideIcon(DrawableResources.progress_dialog_error);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.progress_dialog);
		setIcon(0);
		this.textContainerView = (RelativeLayout) findViewById(ViewIds.text_container_view);
		this.text1View = (TextView) findViewById(ViewIds.text1_view);
		this.text2View = (TextView) findViewById(ViewIds.text2_view);
		this.progressBar = (ImageView) findViewById(android.R.id.progress);
		this.guideIconView = (ImageView) findViewById(ViewIds.guide_icon_view);
		// Both texts start blank. setMessage(firstMessage) then fills text2View and builds the
		// textAnimation that onShow starts.
		text1View.setText("");
		text2View.setText("");
		setMessage(firstMessage);
		final Animation operatingAnim = AnimationUtils.loadAnimation(
				getContext(), AnimResources.loading_ratote_anim);
		// The linear interpolator keeps the rotation at a constant speed.
		operatingAnim.setInterpolator(new LinearInterpolator());

		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				progressBar.startAnimation(operatingAnim);
				text1View.startAnimation(textAnimation);
				text2View.startAnimation(textAnimation);
			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Cancelling here stops the spin; onShow starts it again if the dialog is shown
				// later.
				operatingAnim.cancel();
			}
		});
	}

	public void setGuideIcon(int iconId) {
		guideIconView.setImageResource(iconId);
		AnimationSet animationSet = new AnimationSet(true);
		// The icon grows from 60% to full size about its centre while fading in over 200 ms.
		// Fill-after keeps it at the final size and opacity.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.6f, 1, 0.6f, 1, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(200);
		animationSet.setFillAfter(true);
		guideIconView.startAnimation(animationSet);
	}

	@Override
	public void setMessage(CharSequence value) {
		setMessage(value, 0, null);
	}

	public void setMessage(final CharSequence message, final long delay,
			final Action completeAction) {
		// text1View is null until onCreate runs, so the message is stored for onCreate to apply.
		if (text1View == null)
			firstMessage = message;
		else {
			text2View.setText(message);
			text1View.clearAnimation();
			text2View.clearAnimation();
			textAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -1);
			textAnimation.setDuration(500);
			textAnimation.setFillAfter(true);
			// This is the animation that runs: the text slides up from one own height below to its
			// resting place over 500 ms and stays there.
			textAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1,
					Animation.RELATIVE_TO_SELF, 0);
			textAnimation.setDuration(500);
			textAnimation.setFillAfter(true);
			textAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// When the slide ends, text1View is cleared. With delay 0 the action runs at
					// once; with 500 it is posted to run half a second later.
					text1View.setText("");
					if (delay == 0) {
						if (completeAction != null)
							completeAction.invoke();
					} else
						BingoApplication.mainHandler.postDelayed(
								new Runnable() {
									@Override
									public void run() {
										if (completeAction != null)
											completeAction.invoke();
									}
								}, delay);
				}
			});
			// Before the dialog shows, onShow starts the slide; once shown, it starts here.
			if (isShowing()) {
				text1View.startAnimation(textAnimation);
				text2View.startAnimation(textAnimation);
			}
			this.oldMessage = message;
		}
	}

	public void success(final CharSequence message,
			final Action completeAction) {
		if (Looper.myLooper() == Looper.getMainLooper())
			successCore(message, completeAction);
		else
			BingoApplication.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					successCore(message, completeAction);
				}
			});
	}

	protected void successCore(final CharSequence message,
			final Action completeAction) {
		// The 500 ms delay keeps the success text and icon on screen before the dialog dismisses.
		setMessage(message, 500, new Action() {
			@Override
			public void invoke() {
				dismiss();
				if (completeAction != null)
					completeAction.invoke();
			}
		});
		setGuideIcon(DrawableResources.progress_dialog_success);
	}
}
