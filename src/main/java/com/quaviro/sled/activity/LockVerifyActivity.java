/*
 * Guards the app with a gesture lock. onCreate loads the user's stored gesture password and closes
 * at once if there is none; otherwise it sets the layout whose views initViews and initListeners
 * look up. Each drawn path is turned into a string and compared with the stored one. A match
 * clears JMTApplication's lock flag and closes the screen, while a miss uses up one of five
 * attempts. With no attempts left, or through the forget link, the user is sent to the login
 * screen.
 */
package com.quaviro.sled.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.quaviro.BingoApplication;
import com.quaviro.sled.JMTApplication;
import com.quaviro.view.LockView;
import com.quaviro.view.PointPathListener;
import com.prinono.app.AccountStore;
import com.prinono.app.CustomDialog;
import com.prinono.app.LoginManager;
import com.prinono.app.ResourceIds2;

import java.util.Queue;

public class LockVerifyActivity extends JMTBaseActivity {

	protected String correctPassword;

	protected LockView lockView;

	private TextView lockPwdTip;

	private TextView titleView;

	private View forgetView;

	/**
	 * Counts down from 5 on each wrong path. At 0, the next path is not checked and only the
	 * too-many-attempts dialog is shown.
	 */
	private int remainingAttempts = 5;

	/**
	 * Confirming syncs the user id, starts the login activity by its action string from the
	 * application's current activity, and closes this screen. Cancelling leaves the lock screen in
	 * place.
	 */
	private void showForgetPasswordDialog() {
		CustomDialog customDialog = new CustomDialog(this);
		customDialog.setTitle("提示");
		String msg = "忘记手势密码,需重新登录";
		customDialog.setMessage(msg);
		customDialog.setYesButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				LoginManager.syncUserId();
				Intent intent = new Intent("com.quaviro.login.activity");
				BingoApplication.currentActivity.startActivity(intent);
				finish();
			}
		});
		customDialog.setNoButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		customDialog.show();
	}

	/**
	 * Takes the same steps as the forget dialog but has no cancel button.
	 */
	private void showTooManyAttemptsDialog() {
		CustomDialog customDialog = new CustomDialog(this);
		customDialog.setTitle("提示");
		String msg = "已错误输入达5次,请以账号密码重新登录";
		customDialog.setMessage(msg);
		customDialog.setYesButton("重新登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				LoginManager.syncUserId();
				Intent intent = new Intent("com.quaviro.login.activity");
				BingoApplication.currentActivity.startActivity(intent);
				finish();
			}
		});

		customDialog.show();
	}

	@Override
	protected void initViews() {
		super.initViews();
		lockView = (LockView) findViewById(ResourceIds2.IdRes.lock_view);
		lockPwdTip = (TextView) findViewById(ResourceIds2.IdRes.lock_pwd_tip);
		titleView = (TextView) findViewById(ResourceIds2.IdRes.head_bar_title_view);
		titleView.setText("请输入手势锁");
		forgetView = findViewById(ResourceIds2.IdRes.forget);
	}

	@Override
	protected void initListeners() {
		super.initListeners();

		lockView.setPointPathListener(new PointPathListener() {
			@Override
			public boolean onPathSelected(Queue<Integer> queue) {
				// Checked before comparing, so after the fifth miss the tip shows 0 left and the
				// dialog appears on the following attempt.
				if (remainingAttempts == 0) {
					showTooManyAttemptsDialog();
					return false;
				}

				// the stored password is the point indices joined with trailing commas
				String pathStr = "";
				for (int p : queue)
					pathStr += p + ",";

				// A path through points 0, 4 and 8 gives "0,4,8,", which must equal
				// correctPassword exactly.
				if (correctPassword.equals(pathStr)) {
					lockPwdTip.setVisibility(View.GONE);
					JMTApplication.setLockEnabled(false);
					finish();
				} else {
					--remainingAttempts;

					// translateAnimation
					TranslateAnimation animation = new TranslateAnimation(0, -10, 0, 0);
					animation.setInterpolator(new OvershootInterpolator());
					animation.setDuration(50);
					animation.setRepeatCount(3);
					animation.setRepeatMode(Animation.REVERSE);

					lockPwdTip.setVisibility(View.VISIBLE);
					lockPwdTip.setText("密码错误,还可以输入" + remainingAttempts + "次");
					lockPwdTip.startAnimation(animation);

					// The wrong path stays marked for one second before clearPath resets the view
					// for another try.
					lockView.showCorrect(false);
					JMTApplication.mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							lockView.clearPath();
						}
					}, 1000);
				}

				return true;
			}
		});

		forgetView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showForgetPasswordDialog();
			}
		});
	}

	protected boolean isLockEnabled() {
		return true;
	}

	protected boolean isLockDisabled() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored per user id. An empty value means no gesture is set, so the screen finishes
		// without setting a layout.
		correctPassword = AccountStore.getInstance(this).getGesturePassword(LoginManager.getUserId());
		if (TextUtils.isEmpty(correctPassword)) {
			finish();
		} else {
			setContentView(ResourceIds2.LayoutRes.lock_verify_activity);
		}
	}
}
