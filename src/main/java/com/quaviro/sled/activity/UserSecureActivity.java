package com.quaviro.sled.activity;

import android.os.Bundle;
import android.view.View;

import com.prinono.jmt.R;

/**
 * Account security, opened from the user centre: password, mobile number, user name, gesture lock
 * and bound third-party accounts.
 */
public class UserSecureActivity extends JMTBaseActivity {

	private static final int[] rows = {R.id.secure_password, R.id.secure_mobile, R.id.secure_user_name,
			R.id.secure_gesture, R.id.secure_bind_account};
	private static final Class<?>[] screens = {JmtRenewPwdActivity.class, JmtCheckMobileActivity.class,
			JmtModifyUserNameActivity.class, SetLockActivity.class, BindOtherAccountActivity.class};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_secure_activity);
		findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		openOnClick(rows, screens);
	}
}
