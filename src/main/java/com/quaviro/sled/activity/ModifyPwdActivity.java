package com.quaviro.sled.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.sled.JMTApplication;
import com.quaviro.view.ProgressDialog;
import com.prinono.app.ApiClient;
import com.prinono.app.AppInfo;
import com.prinono.app.HttpExecutor;
import com.prinono.app.RequestParam;
import com.prinono.app.R;
import com.prinono.app.LoginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ModifyPwdActivity extends JMTBaseActivity {
	private String mobile;// mobile
	private TextView mobileView;// mobile
	private TextView okButton;// ok
	private EditText pwdEdit;// pwd
	private EditText pwdAgainEdit;// pwdAgain
	private String password;// string of pwd
	private String passwordAgain;// string of pwdAgain
	private String tipMessage;// tip string
	private View backView;
	private ProgressDialog progressDialog;

	private void showToast(String message) {
		JMTApplication.getInstance().showToast(message, 100);
	}
	
	private void showProgressDialog() {
		progressDialog = new ProgressDialog(self());
		progressDialog.setMessage(getResources().getString(R.string.committing_data_tip));
		progressDialog.show();
	}
	
	/**
	 * 更改用户密码
	 */
	private void modifyPassword() {
		showProgressDialog();
		// The request runs on a worker thread. The dialog is dismissed on the UI thread on both
		// the success and failure paths.
		new Thread(){
			public void run() {
				try {
					List<RequestParam> postParameters = new ArrayList<RequestParam>();
					postParameters.add(new RequestParam("mobile", mobile));
					postParameters.add(new RequestParam("version", String.valueOf(AppInfo.versionCode)));
					postParameters.add(new RequestParam("password", password));
					String response = ApiClient.requestDirect("password/modifyPassword", HttpExecutor.HttpMethod.FORM, postParameters, null);
					JSONObject jsonObject = new JSONObject(response);
					// A missing "message" or "code" throws, and the catch only dismisses the
					// dialog, without a toast.
					tipMessage = jsonObject.getString("message");
					final int code = jsonObject.getInt("code");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							showToast(tipMessage);
							// Only code 0 counts as success. After 3000 ms the session ends and
							// this screen closes; any other code keeps the user here with the
							// server's message.
							if (code == 0) {
								final Timer timer = new Timer();
								timer.schedule(new TimerTask() {
									@Override
									public void run() {
										LoginManager.logoutAndGoHome();
										ModifyPwdActivity.this.finish();
										timer.cancel();
									}
								}, 3000);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
						}
					});
				}
			};
		}.start();
	}

	@Override
	protected void initViews() {
		super.initViews();
		mobileView = (TextView) findViewById(R.id.mobile);
		mobileView.setText(mobile);
		okButton = (TextView) findViewById(R.id.ok);
		pwdEdit = (EditText) findViewById(R.id.pwd);
		pwdAgainEdit = (EditText) findViewById(R.id.pwdAgain);
		backView = findViewById(R.id.back_view);
	}

	@Override
	protected void initData() {
		super.initData();
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password = pwdEdit.getText().toString();
				passwordAgain = pwdAgainEdit.getText().toString();
				// Only blank input is rejected. The comparison and the request use the untrimmed
				// text, so surrounding spaces stay in the password.
				if (password.trim().length() == 0 || passwordAgain.trim().length() == 0) {
					showToast(getResources().getString(R.string.toast_input_all_info));
				} else if (!passwordAgain.equals(password)) {
					showToast(getResources().getString(R.string.toast_input_different_pwd));
				} else {
					modifyPassword();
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
		// Set before super.onCreate so it is already in place during the base class setup.
		requireLogin = false;
		// The intent must carry extras with "mobile"; without extras getExtras() returns null and
		// this line throws.
		mobile = getIntent().getExtras().getString("mobile");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jmt_activity_modifypwd_layout);
	}
}
