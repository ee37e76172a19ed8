/*
 * Starts a WeChat Pay request from intent extras and closes at once. onCreate copies the seven
 * payment extras into params before calling super, then handleResult checks two status keys and,
 * when both read SUCCESS, builds a PayReq, registers the app ID and sends the request through the
 * IWXAPI created with this activity; otherwise it shows an alert. The registration is undone in
 * onDestroy.
 */
package com.quaviro.sled.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.prinono.app.ResourceIds2;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PayWXActivity extends Activity {
	
	/**
	 * Created at construction with the activity as context; the same app ID string is passed again
	 * to registerApp before sending.
	 */
	private final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
	
	private Map<String, String> params;
	private PayReq payReq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		parseIntent();
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds2.LayoutRes.wx_pay);
		handleResult();
	}
	
	private void parseIntent() {
		Intent intent = getIntent();
		String appId = intent.getStringExtra("appid");
		String noncestr = intent.getStringExtra("noncestr");
		String packageValue = intent.getStringExtra("package");
		String partnerId = intent.getStringExtra("partnerid");
		String prepayId = intent.getStringExtra("prepayid");
		String sign = intent.getStringExtra("sign");
		String timestamp = intent.getStringExtra("timestamp");
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", appId);
		params.put("noncestr", noncestr);
		params.put("package", packageValue);
		params.put("partnerid", partnerId);
		params.put("prepayid", prepayId);
		params.put("sign", sign);
		params.put("timestamp", timestamp);
		// handleResult chooses its branch from these two keys.
		params.put("return_code", "SUCCESS");
		params.put("result_code", "SUCCESS");
		this.params = params;
	}
	
	/**
	 * Copies the map values into payReq field by field; the sign is used as received, not computed
	 * here. signParams holds the six signed fields in key order, without sign, and is only logged.
	 */
	private void buildPayRequest() {
		payReq = new PayReq();
		payReq.appId = params.get("appid");
		payReq.partnerId = params.get("partnerid");
		payReq.prepayId = params.get("prepayid");   
		payReq.packageValue = params.get("package");
		payReq.nonceStr = params.get("noncestr");
		payReq.timeStamp = params.get("timestamp");
		payReq.sign = params.get("sign");
		
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", payReq.appId));
		signParams.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
		signParams.add(new BasicNameValuePair("package", payReq.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", payReq.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", payReq.timeStamp));
		
		Log.e("orion",signParams.toString());
	}
	
	private void handleResult() {
		// params is null only before parseIntent runs, and onCreate runs it first.
		if(params == null)
			return;
		// A return_code other than SUCCESS shows a payment-failure alert with return_msg, a
		// result_code other than SUCCESS shows an order-info alert with err_code_des, and each
		// branch ends with finish().
		if(!params.get("return_code").equals("SUCCESS")){
			AlertDialog.Builder dialog = new AlertDialog.Builder(PayWXActivity.this);
			dialog.setTitle("支付失败");
			dialog.setMessage(params.get("return_msg"));
			dialog.show();
			this.finish();
		}else if(!params.get("result_code").equals("SUCCESS")){
			AlertDialog.Builder dialog = new AlertDialog.Builder(PayWXActivity.this);
			dialog.setTitle("订单信息");
			dialog.setMessage(params.get("err_code_des"));
			dialog.show();
			this.finish();
		}else{
			buildPayRequest();
			wxApi.registerApp("YOUR_WECHAT_APP_ID");
			wxApi.sendReq(payReq);
			this.finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes registerApp; it also runs after the alert branches, which finished without
		// registering.
		wxApi.unregisterApp();
	}
}
