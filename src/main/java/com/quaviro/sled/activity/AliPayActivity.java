/*
 * Alipay checkout screen: onCreate copies the order and signing extras into fields and shows the
 * title and price. The pay button signs the order on a worker thread and passes it to PayTask. The
 * returned status reaches onPayResult on the UI thread, which reports it, broadcasts a paid flag
 * and closes the screen.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.prinono.app.AppConstants;
import com.prinono.app.PayReportThread;
import com.prinono.app.ResourceIds2;
import com.prinono.jmt.R;
import com.quaviro.sled.pay.alipay.ExternalFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Alipay checkout started by the web container's payByAli: shows the order in ExternalFragment,
 * pays the signed order on the pay button, reports the result (pay/savePay, ZFBZF) and hands it
 * back to the web page with the jmtPayAction broadcast.
 */
public class AliPayActivity extends FragmentActivity {
	private String appCode;
	private String partner;
	private String mchId;
	private String rsaPrivate;
	private String title;
	private String body;
	private String actualPay;
	private String notifyUrl;
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		appCode = intent.getStringExtra("appCode");
		partner = intent.getStringExtra("partner");
		mchId = intent.getStringExtra("mchId");
		rsaPrivate = intent.getStringExtra("rsa_private");
		title = intent.getStringExtra("title");
		body = intent.getStringExtra("body");
		actualPay = intent.getStringExtra("actualPay");
		notifyUrl = intent.getStringExtra("notifyUrl");
		orderId = intent.getStringExtra("orderId");

		setContentView(ResourceIds2.LayoutRes.pay_main);
		// Added only on a fresh start, since after recreation the fragment manager restores the
		// fragment itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.pay_content, new ExternalFragment()).commit();
		}
		getSupportFragmentManager().executePendingTransactions();
		((TextView) findViewById(ResourceIds2.IdRes.product_subject)).setText(title);
		((TextView) findViewById(ResourceIds2.IdRes.product_price)).setText(actualPay);
		findViewById(ResourceIds2.IdRes.pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled so another tap cannot start a second payment; it is never re-enabled,
				// because onPayResult always finishes the screen.
				v.setEnabled(false);
				new Thread() {
					@Override
					public void run() {
						String signedOrder = buildSignedOrder();
						// A null signed order skips PayTask and passes a null status, which
						// onPayResult counts as failed.
						String status = signedOrder == null ? null : new PayTask(AliPayActivity.this).pay(signedOrder, true);
						// PayTask.pay blocks, hence the worker thread; the result is then handled
						// back on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onPayResult(status);
							}
						});
					}
				}.start();
			}
		});
	}

	private String buildSignedOrder() {
		// Quoted key=value pairs joined by &; this exact string is what gets signed.
		String order = "partner=\"" + partner + "\"&seller_id=\"" + mchId + "\"&out_trade_no=\"" + orderId
				+ "\"&subject=\"" + title + "\"&body=\"" + body + "\"&total_fee=\"" + actualPay
				+ "\"&notify_url=\"" + notifyUrl + "\"";
		try {
			// rsaPrivate is Base64 of a PKCS#8 key. The SHA1 RSA signature over the UTF-8 bytes is
			// Base64-encoded on one line, URL-encoded, and appended with sign_type RSA.
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(rsaPrivate, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(order.getBytes("UTF-8"));
			String sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
			return order + "&sign=\"" + URLEncoder.encode(sign, "UTF-8") + "\"&sign_type=\"RSA\"";
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void onPayResult(String status) {
		// Only the exact success status counts as paid; null or anything else is a failure,
		// broadcast as resultStatus "0".
		boolean paid = PayTask.STATUS_SUCCESS.equals(status);
		new PayReportThread(status, actualPay, orderId, partner, "平台交易订单号", "ZFBZF",
				paid ? "支付成功" : "支付失败", appCode).start();

		Intent intent = new Intent(AppConstants.jmtPayAction);
		JSONObject payResult = new JSONObject();
		try {
			payResult.put("resultStatus", paid ? "1" : "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		intent.putExtra("PAYRESULT", payResult.toString());
		intent.putExtra("PAY_TYPE", "ALI_PAY");
		sendBroadcast(intent);
		finish();
	}
}
