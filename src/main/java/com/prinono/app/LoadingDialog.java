/*
 * Shows a borderless loading dialog with a spinning image and an optional tip text. The rotation
 * starts when the dialog is shown and is cancelled when it is dismissed.
 */
package com.prinono.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadingDialog extends AlertDialog {
	private String message;
	private TextView tipsTextView;

	public LoadingDialog(Context context) {
		super(context, ResourceIds2.Style.LoadingDialogStyle);

		// The no-title feature must be requested before content is set, which happens later in
		// onCreate. Requesting it after that makes Android throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window windowManager = getWindow();
		windowManager.setBackgroundDrawableResource(android.R.color.transparent);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds2.LayoutRes.layout_loading); // 引入自定义显示Dialog

		final ImageView ivLoadImg = (ImageView) findViewById(ResourceIds2.IdRes.load_anim);
		tipsTextView = (TextView) findViewById(ResourceIds2.IdRes.tips_loading_msg);

		if (this.message != null && !TextUtils.isEmpty(this.message)) {
			tipsTextView.setText(this.message);
		}

		final Animation anim = AnimationUtils.loadAnimation(getContext(),
				ResourceIds2.AnimRes.loading_ratote_anim);
		anim.setInterpolator(new LinearInterpolator()); // 匀速变化

		// These calls replace any show or dismiss listener a caller set before the first show. A
		// listener set afterwards replaces them, and the animation is then no longer started or
		// cancelled.
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				ivLoadImg.startAnimation(anim); // 启用动画
			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				anim.cancel(); // 取消动画
			}
		});
	}
}
