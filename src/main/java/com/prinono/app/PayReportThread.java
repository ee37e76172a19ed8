/*
 * Reports one payment outcome to the server on its own thread: the constructor only stores the
 * values, and run sends them with the pay time, an app type of "1" and the paying user as one form
 * request. Calling start runs it in the background; a failed request is printed and dropped, with
 * no retry and no result passed back.
 */
package com.prinono.app;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
		List<RequestParam> paramList = new ArrayList<RequestParam>();
		// The time is taken when run executes, not when the thread was built, in milliseconds
		// since the epoch.
		paramList.add(new RequestParam("payTimeMs",String.valueOf(new Date().getTime())));
		paramList.add(new RequestParam("payResult",payResult));
		paramList.add(new RequestParam("payMoney",payMoney));
		paramList.add(new RequestParam("payBusOrder",payBusOrder));
		paramList.add(new RequestParam("platformMchId",platformMchId));
		paramList.add(new RequestParam("platformPayOrder",platformPayOrder));
		paramList.add(new RequestParam("platformType",platformType));
		paramList.add(new RequestParam("platformResult",platformResult));
		paramList.add(new RequestParam("appCode",appCode));
		paramList.add(new RequestParam("appType","1"));
		LoginInfo loginInfo = LoginManager.getCurrentUser();
		if(loginInfo != null){
			paramList.add(new RequestParam("payUser",loginInfo.getUserId()));
		}else{
			// With no logged-in user the field is still sent, as an empty string.
			paramList.add(new RequestParam("payUser",""));
		}
		try {
			ApiClient.requestDirect("pay/savePay", HttpExecutor.HttpMethod.FORM, paramList, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
