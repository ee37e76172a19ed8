/*
 * Lets the signed-in user replace their account name. The current nickname is shown when the views
 * are set up. Each click on OK checks the typed name against the stored nickname and a chain of
 * content rules. Only a name that passes is posted to the server on a worker thread. A success
 * code from the server writes the name into the logged-in user's model, saves it, and refreshes
 * the label. Whatever the result, the server's message or the exception text is shown as a toast
 * and the progress dialog is closed.
 */
package com.quaviro.sled.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.sled.model.UserModel;
import com.quaviro.view.ProgressDialog;
import com.prinono.app.ApiClient;
import com.prinono.app.HttpExecutor;
import com.prinono.app.MobileValidator;
import com.prinono.app.RequestParam;
import com.prinono.app.R;
import com.prinono.app.LoginManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 修改账号名称
 */
public class JmtModifyUserNameActivity extends JMTBaseActivity {

	private TextView currentNameView;
	private EditText newNameInput;
	private View okView;
	private ProgressDialog progressDialog;
	private View backView;
	private String nickname;

	/**
	 * 功能：判断是否包含汉字
	 */
	private boolean containsChinese(String str) {
		// Scans char by char and stops at the first hit, so "abc中d" returns true at '中'. Only the
		// CJK Unified Ideographs block counts; CJK punctuation, full-width letters and ideographs
		// outside the basic block (which arrive as surrogate pairs) do not.
		char[] ch = str.toCharArray();
		boolean isChinese = false;
		for (int i = 0; i < ch.length; i++) {
			char c = ch[i];
			if (java.lang.Character.UnicodeBlock.of(c) == java.lang.Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
				isChinese = true;
				break;
			}
		}
		return isChinese;
	}
	private void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	private void showProgressDialog() {
		// A new dialog is made per submission and kept in the field so the worker thread's finally
		// block can dismiss it.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getString(
				R.string.committing_data_tip));
		progressDialog.show();
	}

	@Override
	protected void initViews() {
		super.initViews();
		nickname = LoginManager.getCurrentUser().getUserModel().getNickname();
		currentNameView = (TextView) findViewById(R.id.currentUserName);
		currentNameView.setText(nickname);
		newNameInput = (EditText) findViewById(R.id.newUserName);

		okView = findViewById(R.id.ok);
		backView = findViewById(R.id.back_view);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		okView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The nickname is read again on every click, so a name saved by an earlier
				// submission counts as the current one.
				nickname = LoginManager.getCurrentUser().getUserModel().getNickname();
				final String newName = newNameInput.getText().toString();
				// Checks run in this order: empty input, then a name different from the current
				// one (or no current name) goes through the digit, special-character and Chinese
				// checks, and a name equal to the current one gets the same-account toast.
				if (TextUtils.isEmpty(newName)) {
					JmtModifyUserNameActivity.this
							.showToast(getResources().getString(
									R.string.toast_input_new_account));
				} else if (TextUtils.isEmpty(nickname) || !nickname.equals(newName)) {
					if (MobileValidator.isAllDigits(newName)) {
						JmtModifyUserNameActivity.this
								.showToast(getResources().getString(
										R.string.toast_account_noall_no));
					} else if (MobileValidator.containsSpecialChars(newName)) {
						JmtModifyUserNameActivity.this
								.showToast(getResources().getString(
										R.string.toast_account_with_exceptionletter));
					} else if(containsChinese(newName)){
						Toast.makeText(JmtModifyUserNameActivity.this,
	                    		"账号暂不支持中文字符！", 
	                    		Toast.LENGTH_SHORT).show();
					}  else {
						showProgressDialog();
						new Thread() {
							@Override
							public void run() {

								List<RequestParam> params = new ArrayList<RequestParam>();
								// The new name is the only form field sent.
								params.add(new RequestParam("userName",
										newName));
								try {
									String response = ApiClient.requestDirect(
											"install/saveOrUpdateUserName",
											HttpExecutor.HttpMethod.FORM, params, null);

									// Parsing and the getString calls throw if the body is not
									// JSON or lacks "code" or "message", which lands in the catch
									// below.
									JSONObject json = new JSONObject(response);
									final String code = json.getString("code");
									final String message = json
											.getString("message");

									// Only "0" counts as success; any other code leaves the local
									// model untouched but still shows the server's message.
									if (code.equals("0")) {
										UserModel model = LoginManager
												.getCurrentUser().getUserModel();
										model.setNickname(newName);
										model.save();
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												currentNameView.setText(newName);
											}
										});

										model.setNickname(newName);
									}

									// Shown for success and failure alike, so server-side
									// rejection reasons reach the user.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {

											showToast(message);
										}
									});

								} catch (final Exception e) {
									e.printStackTrace();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// The exception's toString (class name plus message)
											// is what the user sees.
											showToast(e.toString());
										}
									});
								} finally {
									// Runs on every path, so the dialog closes after both success
									// and failure.
									progressDialog.dismiss();
								}
							}
						}.start();
					}
				}else if(!TextUtils.isEmpty(nickname) && nickname.equals(newName)){
					JmtModifyUserNameActivity.this
					.showToast(getResources().getString(
							R.string.toast_same_account));
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the layout is set here; the views and listeners are wired in initViews and
		// initListeners.
		setContentView(R.layout.jmt_activity_modifyusername_layout);
	}
}
