package com.quaviro.sled.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prinono.app.AccountStore;
import com.prinono.app.CustomDialog;
import com.prinono.app.LoginManager;
import com.prinono.app.ResourceIds2;
import com.quaviro.sled.JMTApplication;
import com.quaviro.view.LockView;
import com.quaviro.view.PointPathListener;

import java.util.Queue;

/**
 * Sets the gesture lock: the pattern is drawn twice, and when both agree it is stored for the
 * current user (as LockVerifyActivity reads it: the point indices joined with trailing commas) and
 * the lock is switched on. The extra isGoneForget hides the "forget" link, which otherwise sends
 * the user to log in again.
 */
public class SetLockActivity extends JMTBaseActivity {

	protected LockView lockView;

	private TextView lockPwdTip;

	private TextView titleView;

	private View forgetView;

	/** The first drawing, waiting for its confirmation; null while none is drawn. */
	private String firstPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds2.LayoutRes.set_lock_activity);
	}

	@Override
	protected void initViews() {
		super.initViews();
		lockView = (LockView) findViewById(ResourceIds2.IdRes.lock_view);
		lockPwdTip = (TextView) findViewById(ResourceIds2.IdRes.lock_pwd_tip);
		titleView = (TextView) findViewById(ResourceIds2.IdRes.lock_title_view);
		titleView.setText("请设置手势锁");
		forgetView = findViewById(ResourceIds2.IdRes.forget);
		if (getIntent().getBooleanExtra("isGoneForget", false)) {
			forgetView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		lockView.setPointPathListener(new PointPathListener() {
			@Override
			public boolean onPathSelected(Queue<Integer> queue) {
				String pathStr = "";
				for (int p : queue)
					pathStr += p + ",";

				if (firstPath == null) {
					firstPath = pathStr;
					lockPwdTip.setVisibility(View.GONE);
					titleView.setText("请再次绘制手势锁");
				} else if (firstPath.equals(pathStr)) {
					AccountStore.getInstance(SetLockActivity.this).saveUserId(LoginManager.getUserId(), pathStr);
					JMTApplication.setLockEnabled(true);
					Toast.makeText(SetLockActivity.this, "手势锁设置成功", Toast.LENGTH_SHORT).show();
					finish();
					return true;
				} else {
					firstPath = null;
					titleView.setText("请设置手势锁");
					showTip("两次绘制不一致,请重新设置");
				}
				lockView.clearPath();
				return true;
			}
		});

		forgetView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CustomDialog customDialog = new CustomDialog(SetLockActivity.this);
				customDialog.setTitle("提示");
				customDialog.setMessage("忘记手势密码,需重新登录");
				customDialog.setYesButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						LoginManager.syncUserId();
						startActivity(new Intent("com.quaviro.login.activity"));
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
		});
	}

	private void showTip(String tip) {
		lockPwdTip.setVisibility(View.VISIBLE);
		lockPwdTip.setText(tip);
	}
}
