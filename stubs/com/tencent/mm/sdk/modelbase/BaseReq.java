// Stand-in for the WeChat SDK's request base (com.tencent.mm.sdk): the pay service can't be had here.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public abstract int getType();
}
