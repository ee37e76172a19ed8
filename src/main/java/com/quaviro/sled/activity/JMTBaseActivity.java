package com.quaviro.sled.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.quaviro.activity.BaseActivity;
import com.quaviro.sled.JMTApplication;
import com.prinono.app.LoginManager;

/**
 * Base of the app's screens. After the content view is set, the hooks run in the order
 * initViews, initData (BaseActivity), then initListeners, bindListeners, setListeners.
 */
public class JMTBaseActivity extends BaseActivity {

	/** A screen that needs a signed-in user sends a signed-out one to the login screen instead. */
	protected boolean requireLogin = true;

	protected LayoutInflater layoutInflater;
	protected View rootView;
	protected ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = LayoutInflater.from(this);
		if (requireLogin && !LoginManager.isLoggedIn()) {
			startActivity(new Intent("com.quaviro.login.activity").setPackage(getPackageName()));
			finish();
		}
	}

	@Override
	public void setContentView(View view) {
		rootView = view;
		super.setContentView(view);
		initListeners();
		bindListeners();
		setListeners();
	}

	/**
	 * Each time a screen comes back, the gesture lock is shown when it is required (signed in,
	 * a gesture stored, the lock switched on), unless this screen is the lock itself or opts out.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!isLockEnabled() && !isLockDisabled())
			JMTApplication.showLockScreen();
	}

	/** True for the screen that shows the lock. */
	protected boolean isLockEnabled() {
		return false;
	}

	/** True for a screen that is never covered by the lock. */
	protected boolean isLockDisabled() {
		return false;
	}

	protected void initListeners() {
	}

	protected void bindListeners() {
	}

	protected void setListeners() {
	}

	public void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		if (!isFinishing() && !loadingDialog.isShowing())
			loadingDialog.show();
	}

	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	/** A menu screen: each row opens the screen at the same index. */
	protected void openOnClick(int[] rows, Class<?>[] screens) {
		for (int i = 0; i < rows.length; i++) {
			final Class<?> screen = screens[i];
			findViewById(rows[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(self(), screen));
				}
			});
		}
	}
}
