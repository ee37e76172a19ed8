package com.prinono.app;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Posts one payment record as a form on its own thread. Failures are printed only and not retried.
 */
public class PayReportThread extends Thread {

	private String payResult;
	private String payMoney;
	private String payBusOrder;
	private String platformMchId;
	private String platformPayOrder;
	private String platformType;
	private String platformResult;
	private String appCode;
	
	public PayReportThread(String payResult, String payMoney, String payBusOrder, String platformMchId, String platformPayOrder, String platformType, String platformResult, String appCode){
		this.payResult = payResult;
		this.payMoney = payMoney;
		this.payBusOrder = payBusOrder;
		this.platformMchId = platformMchId;
		this.platformPayOrder = platformPayOrder;
		this.platformType = platformType;
		this.platformResult = platformResult;
		this.appCode = appCode;
	}
	
	@Override
	public void run() {
		List<NameValuePair2> paramList = new ArrayList<NameValuePair2>();
		// Taken when the thread runs, not when it was constructed.
		paramList.add(new NameValuePair2("payTimeMs",String.valueOf(new Date().getTime())));
		paramList.add(new NameValuePair2("payResult",payResult));
		paramList.add(new NameValuePair2("payMoney",payMoney));
		paramList.add(new NameValuePair2("payBusOrder",payBusOrder));
		paramList.add(new NameValuePair2("platformMchId",platformMchId));
		paramList.add(new NameValuePair2("platformPayOrder",platformPayOrder));
		paramList.add(new NameValuePair2("platformType",platformType));
		paramList.add(new NameValuePair2("platformResult",platformResult));
		paramList.add(new NameValuePair2("appCode",appCode));
		// appType is always sent as "1".
		paramList.add(new NameValuePair2("appType","1"));
		LoginInfo loginInfo = LoginManager.getCurrentUser();
		// Without a logged-in user, payUser is still sent, as an empty string.
		if(loginInfo != null){
			paramList.add(new NameValuePair2("payUser",loginInfo.getUserId()));
		}else{
			paramList.add(new NameValuePair2("payUser",""));
		}
		try {
			ApiClient.requestDirect("pay/savePay", HttpHelper.Method.FORM, paramList, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
