/*
 * Confirms the current user's mobile number by SMS code before opening the screen that changes it.
 * The get-code button starts a 60-second countdown and sends the code request on a worker thread;
 * code "0" sets codeSent. The check button needs codeSent and a non-empty code, then validates on
 * a worker thread and, on "0", opens JmtModifyMobileActivity and closes. onCreate creates the
 * timer the click handler uses, and onDestroy stops the timer and both threads.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prinono.app.ApiClient;
import com.prinono.app.AppConstants;
import com.prinono.app.HttpExecutor.HttpMethod;
import com.prinono.app.RequestParam;
import com.prinono.app.R;
import com.prinono.app.LoginManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JmtCheckMobileActivity extends JMTBaseActivity {

	private TextView mobileView;
	private EditText authCodeInput;
	private TextView getAuthCodeView;
	private View checkView;
	private View backView;
	/**
	 * Both request threads are kept so onDestroy can interrupt them.
	 */
	private Thread sendCodeThread;
	private Thread validateCodeThread;
	private AuthCodeTimer authCodeTimer;
	/**
	 * Set only when the send response has code "0" and never reset, so after one successful send,
	 * checking stays allowed for the life of this screen.
	 */
	private boolean codeSent = false;

	private void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void initViews() {
		super.initViews();
		mobileView = (TextView) findViewById(R.id.mobile);
		mobileView.setText(LoginManager.getCurrentUser().getUserInfo().getMobile());
		mobileView.setEnabled(false);
		authCodeInput = (EditText) findViewById(R.id.authcode);
		getAuthCodeView = (TextView) findViewById(R.id.getAuthcode);
		checkView = findViewById(R.id.check);
		backView = findViewById(R.id.back_view);
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		getAuthCodeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The countdown starts before the request. If sending fails, it is cancelled and the
				// button becomes clickable again.
				authCodeTimer.start();
				sendCodeThread = new Thread() {

					@Override
					public void run() {
						try {
							String mobile = LoginManager.getCurrentUser().getUserInfo().getMobile();
							List<RequestParam> data = new ArrayList<RequestParam>();
							data.add(new RequestParam("mobile", mobile));
							String json = ApiClient.requestDirect("install/getValidateCodeOld", HttpMethod.FORM, data, null);
							JSONObject resp = new JSONObject(json);
							final String message = resp.getString("message");
							String code = resp.getString("code");
							// A non-"0" code still shows the message, but the countdown keeps
							// running and codeSent is unchanged.
							if (code.equals("0")) {
								codeSent = true;
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(AppConstants.isDev) {
									}
									showToast(message);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// CountDownTimer.cancel does not call onFinish, so onFinish is
									// called directly to restore the button's text and
									// clickability.
									authCodeTimer.cancel();
									authCodeTimer.onFinish();
									showToast(e.toString());
								}
							});
						}
					}

				};
				sendCodeThread.start();
			}
		});
		checkView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(codeSent) {
					String authCode = authCodeInput.getText().toString();
					if(TextUtils.isEmpty(authCode)) {
						showToast(getResources().getString(R.string.input_authcode));
					} else {
						validateCodeThread = new Thread() {

							@Override
							public void run() {
								try {
									String mobile = LoginManager.getCurrentUser().getUserInfo().getMobile();
									List<RequestParam> data = new ArrayList<RequestParam>();
									data.add(new RequestParam("authcode", authCode));
									data.add(new RequestParam("mobile", mobile));
									String json = ApiClient.requestDirect("install/validateForCode", HttpMethod.FORM, data, null);
									JSONObject resp = new JSONObject(json);
									final String message = resp.getString("message");
									String code = resp.getString("code");
									// Code "0" opens the change-number screen and closes this one;
									// any other code only shows the server message.
									if (code.equals("0")) {
										Intent newPwdIntent = new Intent(getActivity(), JmtModifyMobileActivity.class);
										startActivity(newPwdIntent);
										finish();
									} else {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												showToast(message);
											}
										});
									}
								} catch (Exception e) {
									e.printStackTrace();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											showToast(e.toString());
										}
									});
								}
							}

						};
						validateCodeThread.start();
					}
				} else {
					// Shown when no code has been sent successfully yet.
					showToast("请获取短信验证码！");
				}
			}
		});
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jmt_activity_checkmobile_layout);
		// Counts down 60,000 ms, ticking every 1,000 ms. It is made here because the get-code
		// handler starts it.
		authCodeTimer = new AuthCodeTimer(60 * 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown and interrupts any request thread still running when the screen is destroyed.
		if(null != authCodeTimer) {
			authCodeTimer.cancel();
		}
		if(null != sendCodeThread) {
			sendCodeThread.interrupt();
		}
		if(null != validateCodeThread) {
			validateCodeThread.interrupt();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the number shown from the current user each time the screen returns to the
		// front.
		mobileView.setText(LoginManager.getCurrentUser().getUserInfo().getMobile());
	}

	/**
	 * onTick disables the button and shows whole seconds left before a suffix text: at 45,300 ms
	 * it shows 45. onFinish re-enables it with the "get again" text.
	 */
	class AuthCodeTimer extends CountDownTimer {
		public AuthCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			getAuthCodeView.setText(getResources().getString(R.string.get_authcode_again));
			getAuthCodeView.setClickable(true);
		}

		public void onTick(long millisUntilFinished) {
			getAuthCodeView.setClickable(false);
			getAuthCodeView.setText((millisUntilFinished / 1000) + getResources().getString(R.string.get_authcode_again_after));
		}

	}

}
