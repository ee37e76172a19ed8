/*
 * Receives the WeChat pay result, reports it and tells the app. onCreate and onNewIntent hand the
 * intent to the WeChat API, which calls onResp. onResp reads the order details saved under the
 * "payResult" preferences and clears them; for pay responses it then starts a PayReportThread,
 * shows a toast and broadcasts the result as JSON on AppConstants.jmtPayAction before finishing.
 */
package com.prinono.jmt.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.prinono.app.AppConstants;
import com.prinono.app.PayReportThread;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付结果回调页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI api;
	private String payResultCode="";//返回码
	private String orderNo="";//商家订单号
	private String partner="";//商家id
	private String resultInfo="";//返回结果描述
	private String appCode = "";
	private String goodsPrize = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest callback intent when this activity is reused
		// rather than recreated.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		SharedPreferences sp = getSharedPreferences("payResult",Context.MODE_PRIVATE);
	}

	@Override
	public void onResp(BaseResp resp) {
		SharedPreferences sp = getSharedPreferences("payResult",Context.MODE_PRIVATE);
		payResultCode = sp.getString("payResultCode", "");
		orderNo = sp.getString("orderNo", "");
		partner = sp.getString("PARTNER", "");
		resultInfo = sp.getString("resultInfo", "");
		appCode = sp.getString("appcode", "");
		goodsPrize = sp.getString("goodsPrize", "");
		// Clearing right after reading means each saved order is reported once; a later response
		// reads empty strings.
		sp.edit().clear().commit();
		
		String payStatus="0";//手机端的支付结果返回值
		String reminderMsg = "";
		// Only 0 gives status "1"; -1, -2 and any other code give "0", and other codes leave the
		// message empty.
		if (resp.errCode == 0) {// 正确返回码为“0”
			reminderMsg = "支付成功";
			payStatus="1";
		} else if(resp.errCode == -1) {
			reminderMsg = "已取消支付";
			payStatus="0";
		}else if (resp.errCode == -2) {
			reminderMsg = "支付失败";
			payStatus="0";
		}
		// 5 为微信支付的回调类型
		if (resp.getType() == 5) {
			// The stored result code and info are replaced by the WeChat code and message before
			// reporting.
			payResultCode = String.valueOf(resp.errCode);
			resultInfo = reminderMsg;
			new PayReportThread(payResultCode, String.valueOf(goodsPrize),orderNo, partner,"平台交易订单号", "WXZF", resultInfo, appCode).start();
			Toast.makeText(WXPayEntryActivity.this, reminderMsg, Toast.LENGTH_SHORT).show();
			
			Intent intent = new Intent(AppConstants.jmtPayAction);
			//PAYRESULT 支付结果的json串
			JSONObject payResult = new JSONObject();
			try {
				// e.g. a successful payment broadcasts PAYRESULT {"resultStatus":"1"} with
				// PAY_TYPE "WX_PAY".
				payResult.put("resultStatus", payStatus);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			intent.putExtra("PAYRESULT", payResult.toString());
			//pay_type为支付方式的标示
			intent.putExtra("PAY_TYPE", "WX_PAY");
			sendBroadcast(intent);
			finish();
		}
	}


}
