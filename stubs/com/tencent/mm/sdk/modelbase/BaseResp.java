// Stand-in for the WeChat SDK's response (com.tencent.mm.sdk): the pay service can't be had here.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public static final int TYPE_PAY = 5;
	public static final int ERR_OK = 0;
	public static final int ERR_COMM = -1;
	public static final int ERR_USER_CANCEL = -2;

	public int errCode;
	private final int type;

	public BaseResp(int type, int errCode) {
		this.type = type;
		this.errCode = errCode;
	}

	public int getType() {
		return type;
	}
}
