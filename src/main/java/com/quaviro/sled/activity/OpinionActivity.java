/*
 * Sends user feedback to the server: the submit button posts the typed text as the form field
 * "opinion" to opinion/saveOpinion on a worker thread, and on success the UI thread toasts the
 * reply's "message" and clears the input. The submitting flag, read and set only on the UI thread,
 * drops taps until the request finishes. initViews must run before initListeners, which attach
 * listeners to the views it finds.
 */
package com.quaviro.sled.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prinono.app.HttpExecutor;
import com.prinono.app.R;
import com.prinono.app.RequestParam;
import com.prinono.app.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OpinionActivity extends JMTBaseActivity {
	
	protected View backView;
	
	protected TextView submitButton;
	
	protected EditText opinionEditText;
	
	/**
	 * Reset through runOnUiThread in the finally block, so it clears after success and after any
	 * exception.
	 */
	private boolean submitting = false;
	
	private void showToast(String msg) {
		Toast.makeText(OpinionActivity.this, msg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		backView = findViewById(R.id.back_view);
		submitButton = (TextView)findViewById(R.id.submitBut);
		opinionEditText = (EditText)findViewById(R.id.opinion_editText);
	}
	
	@Override
	protected void initListeners() {
		super.initListeners();
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(submitting){
					return;
				}
				
				// Captured as a final local for the worker thread; text that is blank after trim,
				// such as three spaces, shows a toast and starts no request.
				final String text = opinionEditText.getText().toString();
				if(text.trim().length() == 0){
					showToast(getResources().getString(R.string.toast_input_opinion));
					return;
				}
				
				submitting = true;
				new Thread(){
					public void run() {
						try {
							List<RequestParam> params = new ArrayList<RequestParam>();
							params.add(new RequestParam("opinion", text));
							String res = ApiClient.requestDirect("opinion/saveOpinion", HttpExecutor.HttpMethod.FORM, params, null);
							JSONObject json = new JSONObject(res);
							final String message = json.getString("message");
							runOnUiThread(new Runnable() {
								public void run() {
									showToast(message);
									opinionEditText.setText("");
								}
							});
							
						} catch (Exception e) {
							// A network failure, unparsable reply or missing "message" key ends
							// here with nothing shown and the input kept.
							e.printStackTrace();
						} finally {
							runOnUiThread(new Runnable() {
								public void run() {
									submitting = false;
								}
							});
						}
					}
				}.start();
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opinion_activity);
	}
}
