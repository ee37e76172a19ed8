// Stand-in for WeChat itself: no pay service can be had here, so every payment comes back unpaid
// (the user cancelled), unless a test's own call sets another answer through setNextErrCode.
// The answer reaches the app as WeChat's does: its <package>.wxapi.WXPayEntryActivity is started.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class StandInWXAPI implements IWXAPI {
	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static int nextErrCode = BaseResp.ERR_USER_CANCEL;

	private final Context context;

	StandInWXAPI(Context context) {
		this.context = context;
	}

	/** For tests only: the answer of the next payment; it falls back to unpaid after one use. */
	public static void setNextErrCode(int errCode) {
		nextErrCode = errCode;
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public void unregisterApp() {
	}

	@Override
	public boolean sendReq(BaseReq req) {
		int errCode = nextErrCode;
		nextErrCode = BaseResp.ERR_USER_CANCEL;
		Intent intent = new Intent();
		intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
		intent.putExtra(EXTRA_TYPE, req.getType());
		intent.putExtra(EXTRA_ERR_CODE, errCode);
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
			return false;
		}
		handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0),
				intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ERR_USER_CANCEL)));
		return true;
	}
}
