/*
 * Checks a phone number by SMS code before a password change. The request-code button checks the
 * number, starts a 60-second countdown and posts what 10 to messageHandler. That handler starts a
 * thread that calls password/getValidateCode and, on success, posts what 12 and sets codeSent. The
 * check button needs codeSent; it shows a progress dialog and posts what 11. Its thread calls
 * password/validateForCode and posts what 13, which opens ModifyPwdActivity on code 0.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.view.ProgressDialog;
import com.prinono.app.ApiClient;
import com.prinono.app.AppConstants;
import com.prinono.app.HttpExecutor;
import com.prinono.app.LoginManager;
import com.prinono.app.MobileValidator;
import com.prinono.app.NetworkUtils;
import com.prinono.app.R;
import com.prinono.app.RequestParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JmtRenewPwdActivity extends JMTBaseActivity{
	private TextView checkButton;
	private TextView authcodeButton;
	private EditText mobileInput;
	private EditText authcodeInput;//authCode
	private ImageView backButton;
	private TextView titleView;
	
	/**
	 * Set only when a what 13 result arrives; the click listeners use their own local mobile
	 * variables instead.
	 */
	private String mobile;//注册手机号码
	/**
	 * Written from the worker thread when the server answers code 0, and never reset, so after one
	 * accepted request the check button keeps working.
	 */
	private boolean codeSent = false;//是否发送验证码
	private AuthCodeTimer authCodeTimer;
	private ProgressDialog progressDialog;
	
	/**
	 * Each call replaces the field with a new dialog; the case 11 worker dismisses whichever
	 * dialog the field holds when it finishes.
	 */
	private void showProgressDialog(){
		progressDialog = new ProgressDialog(getActivityContext());
		progressDialog.setMessage(getResources().getString(R.string.committing_data_tip));
		progressDialog.show();
	}
	
	public void showToast(String showMessage){
		  Toast myToast = Toast.makeText(JmtRenewPwdActivity.this,showMessage, Toast.LENGTH_SHORT);
          myToast.show();	
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		authcodeButton = (TextView) findViewById(R.id.getAuthcode);
		mobileInput = (EditText) findViewById(R.id.mobile);
		titleView = (TextView) findViewById(R.id.head_bar_title_view);
		// For a logged-in user, the number comes from the current user and the field is disabled,
		// so only that number can be verified.
		if(LoginManager.isLoggedIn()){
			titleView.setText(getResources().getString(R.string.jmtModifyPwd));
			mobileInput.setText(LoginManager.getCurrentUser().getUserInfo().getMobile());
			mobileInput.setEnabled(false);
		}
		checkButton = (TextView) findViewById(R.id.check);
		authcodeInput = (EditText) findViewById(R.id.authcode);
		backButton = (ImageView) findViewById(R.id.back_view);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//获取验证码
		authcodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = mobileInput.getText().toString();
				/*验证手机号码是否合法*/
				if(mobile.trim().length() == 0){
					showToast(getResources().getString(R.string.toast_input_mobile));
				}else{
					if(!MobileValidator.isValidMobile(mobile)){
						showToast(getResources().getString(R.string.toast_input_right_mobile));
					}
					else{
						if (!NetworkUtils.isNetworkAvailable(getActivityContext())) {
							showToast("当前网络不可用，请检查你的网络设置。");
							return;
					    }
						// The timer starts before the request is sent, so the button is locked at
						// once; the failure paths cancel it and call onFinish to unlock it.
						authCodeTimer.start();
						Message message = new Message();
						message.what =  10;
						message.getData().putString("_mobile", mobile);
						// The handler does not make the request itself; case 10 moves the network
						// call onto a new thread.
						messageHandler.sendMessage(message);
					}
				}
				
			}
		});
		/*调验证码是否有效去做相应的操作*/
		checkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is only checked after the server has accepted a request for this
				// screen.
				if(codeSent){
					String mobile = mobileInput.getText().toString();
					String authcode = authcodeInput.getText().toString();
		
					if(mobile.trim().length() == 0 || authcode.trim().length() == 0){
						showToast(getResources().getString(R.string.toast_input_mobile_authcode));
					}
					else{
						if(!MobileValidator.isValidMobile(mobile)){
							showToast(getResources().getString(R.string.toast_input_right_mobile));
						}
						else{
							if (!NetworkUtils.isNetworkAvailable(getActivityContext())) {
								showToast("当前网络不可用，请检查你的网络设置。");
								return;
						    }
							showProgressDialog();
							Message message = new Message();
							message.what = 11;
							Bundle data = message.getData();
							data.putString("_mobile", mobile);
							data.putString("_authcode", authcode);
							messageHandler.sendMessage(message);
						}
					}
				}
				else{
					showToast("请获取短信验证码！");
				}
			}
		});
	}
	
	/**
	 * Counts down on the request-code button. Each tick disables the button and shows the whole
	 * seconds left; for example, 45300 ms becomes 45 plus the suffix text. onFinish enables the
	 * button again with the retry label.
	 */
	class AuthCodeTimer extends CountDownTimer{
	        public AuthCodeTimer(long millisInFuture, long countDownInterval) {
	            super(millisInFuture, countDownInterval);
	        }
	        @Override
	        public void onFinish() {
	        	authcodeButton.setText(getResources().getString(R.string.get_authcode_again));
	        	authcodeButton.setClickable(true);
	        }
	        @Override
	        public void onTick(long millisUntilFinished) {
	        	authcodeButton.setClickable(false);
	        	authcodeButton.setText(millisUntilFinished / 1000 + getResources().getString(R.string.get_authcode_again_after));
	        }
	    }
	
	/**
	 * A Handler built without a Looper uses the creating thread's Looper, here the main one, so
	 * cases 12 and 13 can touch views. The messageText field is shared by all cases and is also
	 * written from worker threads.
	 */
	private final Handler messageHandler = new Handler() {
		private String messageText;
		public void handleMessage(android.os.Message message) {
			final int state = message.what;
			Bundle data = message.getData();
			final String mobileText = data.getString("_mobile");
			final String authcodeText = data.getString("_authcode");
			// Cases 10 and 11 start network work; 12 and 13 receive the results that those threads
			// post back.
			switch (state) {
				case 10:
					new Thread() {
						public void run() {
							try {
								List<RequestParam> params = new ArrayList<RequestParam>();
								params.add(new RequestParam("mobile",mobileText));
								// The reply must be JSON with message and code; if either key is
								// missing, a JSONException goes to the catch block and shows the
								// network-unavailable toast.
								String resultString = ApiClient.requestDirect("password/getValidateCode", HttpExecutor.HttpMethod.FORM,params, null);
								JSONObject resultJSON = new JSONObject(resultString);
								final String messageText = resultJSON.getString("message");
								final int code = resultJSON.getInt("code");

								// Code 0 is success. Codes 1 and 2 stop the countdown so the user
								// can ask again at once. Any other code only shows the message and
								// leaves the countdown running.
								if (code == 0) {
									codeSent = true;
									Message msg = new Message();
									msg.what = 12;
									Bundle data = msg.getData();
									data.putString("msg", messageText);
									data.putInt("code", code);
									messageHandler.sendMessage(msg);
								} else if(code == 2 ||code==1){
									runOnUiThread(new Runnable() {
										public void run() {
											authCodeTimer.cancel();
											authCodeTimer.onFinish();
											Toast myToast = Toast.makeText(JmtRenewPwdActivity.this,messageText, Toast.LENGTH_SHORT);
									        myToast.show();	
										}
									});
								}else{
									runOnUiThread(new Runnable() {
										public void run() {
											showToast(messageText);
										}
									});
								}

							} catch (Exception e) {
								// Every exception, parse errors included, is reported as a network
								// failure, and the button is unlocked.
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									public void run() {
										authCodeTimer.cancel();
										authCodeTimer.onFinish();
										showToast("当前网络不可用，请检查你的网络设置。");
									}
								});
							}
						}
					}.start();
					break;
				case 11:
					new Thread() {
						public void run() {
							try {
								List<RequestParam> params = new ArrayList<RequestParam>();
								params.add(new RequestParam("mobile",mobileText));
								params.add(new RequestParam("authcode",authcodeText));
								String resultString = ApiClient.requestDirect("password/validateForCode", HttpExecutor.HttpMethod.FORM,params, null);
								JSONObject resultJSON = new JSONObject(resultString);
								// This fills the handler's shared field from the worker thread;
								// the value is also put into the bundle below, and case 13 reads
								// it from there.
								messageText = resultJSON.getString("message");
								final int code = resultJSON.getInt("code");
								
								if(code != 0){
									runOnUiThread(new Runnable() {
										public void run() {
										}
									});
								}
								// The result is posted whatever the code is; case 13 decides
								// between moving on and showing the server message.
								Message msg = new Message();
								msg.what = 13;
								Bundle data = msg.getData();
								data.putString("msg", messageText);
								data.putString("mobile",mobileText);
								data.putInt("code", code);
								messageHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									public void run() {
										showToast("当前网络不可用，请检查你的网络设置。");
									}
								});
							} finally {
								// The finally block closes the dialog after success and after
								// failure alike.
								progressDialog.dismiss(); // 隐藏动画
							}
						}
					}.start();
					
				    break;
				case 12://获取验证码
					// The server's message is shown as is, even for a successful request.
					Bundle data1 = message.getData();
					messageText = data1.getString("msg");
					if(AppConstants.isDev){
					}
					Toast myToast = Toast.makeText(JmtRenewPwdActivity.this,messageText, Toast.LENGTH_SHORT);
			        myToast.show();	

					break;
				case 13://效验验证码
					Bundle data2 = message.getData();
					int code2 = data2.getInt("code");
					messageText = data2.getString("msg");
					mobile = data2.getString("mobile");
					// On code 0, the verified number goes to ModifyPwdActivity in the mobile
					// extra. The timer is cancelled so no later tick changes this screen, and the
					// screen closes.
					if(code2 == 0){
						Intent intent = new Intent(getActivityContext(), ModifyPwdActivity.class);
						intent.putExtra("mobile", mobile);
						startActivity(intent);
						authCodeTimer.cancel();
						finish();
					}else{
				        Toast myToast1 = Toast.makeText(JmtRenewPwdActivity.this,messageText, Toast.LENGTH_SHORT);
				        myToast1.show();	
					}
					break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Cleared before super.onCreate, so the screen opens without a login; initViews handles
		// both the logged-in case and the logged-out case.
		requireLogin = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jmt_activity_renewpwd_layout);
		// 60000 ms in total with a 1000 ms interval gives about 60 ticks, one per second.
		authCodeTimer = new AuthCodeTimer(60 * 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from changing the button after the activity is
		// gone.
		authCodeTimer.cancel();
	}

	public void onResume() {
		super.onResume();
	}

}
