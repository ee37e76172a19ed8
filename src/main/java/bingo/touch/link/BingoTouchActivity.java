/*
 * Hosts an app's web page and intercepts its navigation. An authorize link is turned, on a
 * background thread, into a login ticket that is appended to a checked return URL. Pages under the
 * configured sso or app bases are reloaded with a bearer token header. onCreate registers the
 * payment and scan broadcast receivers and reads the app details from the launching intent, and
 * onDestroy unregisters both receivers. Receiver results go to pendingCallback, activity results
 * go to every entry of activityResultCallbacks, and a Handler turns message codes from the action
 * sheet into toasts or a page reload.
 */
package bingo.touch.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.view.CommonActionSheet;
import com.prinono.app.AccountStore;
import com.prinono.app.LocalStore;
import com.prinono.app.ApiClient;
import com.prinono.app.AppConfig2;
import com.prinono.app.AppConstants;
import com.prinono.app.AuthClient;
import com.prinono.app.AuthClientBuilder;
import com.prinono.app.AuthException;
import com.prinono.app.Callbacks.TriConsumer;
import com.prinono.app.LoginManager;
import com.prinono.app.RequestParams;
import com.prinono.app.SessionExpiredListener;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BingoTouchActivity extends SessionExpiredListener {
	/**
	 * Read once per instance from config and passed to the auth client that fetches login tickets.
	 */
	private String clientId = AppConfig2.getInstance().getValue("signatureClientId");

	private String appId; // 应用ID
	/**
	 * Static, so it holds the code from whichever instance was created last, not per instance.
	 */
	public static String appCode; // 应用编码
	private AppModel appModel; // 应用详情数据模型

	private String payResult; // 支付返回结果

	private CommonActionSheet actionSheet; // 全局actionsheet对象


	/**
	 * Taken from the intent extra "isShowCloseBtn" (default true) and applied again on every
	 * onResume.
	 */
	private boolean showCloseButton = true;

	/**
	 * Each callback gets the (requestCode, resultCode, data) of every activity result; see
	 * onActivityResult.
	 */
	protected ArrayList<TriConsumer<Integer, Integer, Intent>> activityResultCallbacks = new ArrayList<TriConsumer<Integer, Integer, Intent>>();

	/**
	 * 异步刷新提示信息
	 */
	Handler handler = new Handler() {
		// Codes 1000, 1002 and 1003 all toast the "msg" string from the message's data bundle,
		// 1001 clears the cache and reloads the page, and any other code goes to the default
		// Handler. This handler is passed to each CommonActionSheet built in onResume.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// toast显示告警信息
			case 1000:
				showWarningToast(msg);
				break;

			// toast显示错误信息
			case 1002:
				showErrorToast(msg);
				break;

			// toast显示消息
			case 1003:
				showMessageToast(msg);
				break;

			// 刷新应用web页面
			case 1001:
				reloadWebPage(msg);
				break;

			default:
				super.handleMessage(msg);
			}
		}
	};

	// 消息
	private void showMessageToast(Message msg) {
		showToast(msg.getData().getString("msg"));
	}

	// 错误消息
	private void showErrorToast(Message msg) {
		showToast(msg.getData().getString("msg"));
	}

	// 重载web页面
	private void reloadWebPage(Message msg) {
		if (webView != null) {
			webView.clearCache(true);
			webView.reload();
		}
	}

	// 警告信息
	private void showWarningToast(Message msg) {
		showToast(msg.getData().getString("msg"));
	}

	private void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void initView() {
		super.initView();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returns true when this method has handled or blocked the navigation; false lets the web
		// view load the URL itself.
		boolean overrided = false;
		if (url.startsWith("link://cgi-bin/authorize")) {
			// Without a login, the authorize link logs out, goes home and closes this activity.
			if (!LoginManager.isLoggedIn()) {
				LoginManager.logoutAndGoHome();
				finish();
				overrided = true;
			} else if (!TextUtils.isEmpty(authorizedUrl)) {
				overrided = true;
			} else {
				// The returnUrl parameter is URL-decoded both for the trust check and for the
				// final URL, so both see the same string.
				String returnUrl = RequestParams.parseQuery(url).get("returnUrl");
				if (TextUtils.isEmpty(returnUrl)) {
					Toast.makeText(getActivity(), "returnUrl is empty!", Toast.LENGTH_SHORT).show();
					overrided = true;
				} else if (!isTrustedReturnUrl(URLDecoder.decode(returnUrl))) {
					Toast.makeText(getActivity(), "returnUrl is not allowed!", Toast.LENGTH_SHORT).show();
					overrided = true;
				} else {
					// The ticket fetch is network work, so it runs on a new thread; meanwhile the
					// web view shows the bundled loading page loaded below.
					final String cReturnUrl = URLDecoder.decode(returnUrl);
					(new Thread() {
						// On AuthException this calls ApiClient.relogin() and recurses with retry
						// - 1. Started with 2, this allows up to three fetch attempts. After the
						// last failure it throws, and the outer catch shows a login-failed toast.
						public void loginWithRetry(int retry) {
							try {
								AuthClientBuilder builder = new AuthClientBuilder();
								builder.setClientId(clientId).setClientSecret("clientSecret")
										.setBaseUrl(ApiClient.publicSsoUrl);
								AuthClient authClient = builder.build();
								String ticket = null;
								try {
									ticket = authClient
											.fetchTicket(AccountStore.getInstance(getActivity()).getLoginToken());
								} catch (AuthException e) {
									e.printStackTrace();
									if (retry > 0) {
										ApiClient.relogin();
										loginWithRetry(retry - 1);
										return;
									} else {
										throw new Exception("try fail!");
									}
								}

								String finalUrl;
								if (cReturnUrl.contains("?")) {
									finalUrl = cReturnUrl + "&login_ticket="
											+ URLEncoder.encode(ticket);
								} else
									finalUrl = cReturnUrl + "?login_ticket="
											+ URLEncoder.encode(ticket);

								// Kept in the field so the UI runnable can load it and so the
								// authorize branch above ignores any repeat.
								authorizedUrl = finalUrl;
								// a web view loads on the UI thread, after the loading page below
								runOnUiThread(new Runnable() {
									public void run() {
										webView.loadUrl(authorizedUrl);
									}
								});
							} catch (Exception e) {
								BingoApplication.getInstance().showToast("登录失败！", Toast.LENGTH_LONG);
								e.printStackTrace();
							}
						}

						@Override
						public void run() {
							loginWithRetry(2);
						}

					}).start();
					// 显示loading
					view.loadUrl("file:///android_asset/loading/html/loading.html");
					overrided = true;
				}
			}
		}
		// 带上登录令牌访问的页面
		else if (url.startsWith(AppConfig2.getInstance().getString("sso"))
				|| url.startsWith(AppConfig2.getInstance().getString("app"))) {
			// This load is made here so it can carry the Authorization header when a token exists;
			// returning true stops the web view's own load, which would go out without the header.
			Map<String, String> headers = new HashMap<String, String>();
			String token = LocalStore.getInstance(BingoApplication.getInstance()).getToken().accessToken;
			if (!TextUtils.isEmpty(token))
				headers.put("Authorization", "Bearer " + token);
			view.loadUrl(url, headers);
			overrided = true;
		}
		return overrided;
	}

	public static boolean isTrustedReturnUrl(String url) {
		Uri target = Uri.parse(url);
		String host = target.getHost();
		if (host == null)
			return false;
		for (String key : new String[] { "sso", "app", "publicsso", "webservice", "news", "nywIntf" }) {
			String base = AppConfig2.getInstance().getString(key);
			if (TextUtils.isEmpty(base))
				continue;
			Uri trusted = Uri.parse(base);
			if (host.equalsIgnoreCase(trusted.getHost())
					&& TextUtils.equals(target.getScheme(), trusted.getScheme())
					&& target.getPort() == trusted.getPort())
				return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Iterates over an array copy, so a callback can add itself to or remove itself from the
		// list without breaking the loop.
		for (TriConsumer<Integer, Integer, Intent> callback : activityResultCallbacks
				.toArray(new TriConsumer[activityResultCallbacks.size()])) {
			callback.invoke(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// 初始化注册支付 广播
		registerReceiver(payReceiver, new IntentFilter(AppConstants.jmtPayAction));
		// 初始化注册扫码 广播
		registerReceiver(scanReceiver, new IntentFilter(AppConstants.jmtCameraAction));

		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制竖屏

		// Only non-null extras overwrite the fields, so fields without a matching extra keep their
		// previous value.
		Bundle bundle = getIntent().getExtras();
		if (bundle.getString("appId") != null) {
			appId = bundle.getString("appId");
		}

		if (bundle.getString("appCode") != null) {
			appCode = bundle.getString("appCode");
		}

		if (bundle.getSerializable("appModel") != null) {
			appModel = (AppModel) bundle.getSerializable("appModel");
		}

		showCloseButton = bundle.getBoolean("isShowCloseBtn", true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.payReceiver != null)
			this.unregisterReceiver(this.payReceiver);
		if (this.scanReceiver != null)
			this.unregisterReceiver(this.scanReceiver);
	}

	@Override
	protected void onResume() {
		// Set before super.onResume, because the click handlers below build action sheets on
		// currentActivity.
		BingoApplication.currentActivity = this;
		super.onResume();
		setCloseButtonVisible(showCloseButton);

		// The more and menu views share the same behaviour. Each click builds a new action sheet
		// and calls showMenu(1), but when individuationEnabled is set the click runs the page's
		// individuationSetting() script instead.
		moreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!individuationEnabled) {
					actionSheet = new CommonActionSheet(BingoApplication.currentActivity, appModel,
							appId, handler);
					actionSheet.showMenu(1);
				} else {
					webView.loadUrl("javascript:individuationSetting();");
				}
			}
		});

		menuView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!individuationEnabled) {
					actionSheet = new CommonActionSheet(BingoApplication.currentActivity, appModel,
							appId, handler);
					actionSheet.showMenu(1);
				} else {
					webView.loadUrl("javascript:individuationSetting();");
				}
			}
		});
	}

	/**
	 * Stores the "PAYRESULT" extra and passes it unchanged to pendingCallback as a success.
	 */
	protected BroadcastReceiver payReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				payResult = intent.getStringExtra("PAYRESULT");

				// 直接使用支付返回的结果
				pendingCallback.success(payResult);

			}
		}
	};

	/**
	 * The "sate" extra picks the outcome: "success" goes to pendingCallback.success, "error" goes
	 * to pendingCallback.error, and any other value is ignored.
	 */
	protected BroadcastReceiver scanReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String sate = intent.getStringExtra("sate");
				if ("success".equals(sate)) {
					payResult = intent.getStringExtra("scanningResult");
					// 直接使用扫码返回的结果
					pendingCallback.success(payResult);
				} else if ("error".equals(sate)) {
					payResult = intent.getStringExtra("scanningResult");
					// 直接使用扫码返回的结果
					pendingCallback.error(payResult);
				}

			}
		}
	};

}
