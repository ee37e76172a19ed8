package com.prinono.app;

import java.util.Map;

/*
 * 抽象了请求参数，通过 params() 方法得到转化为 Http Post 参数后的键值对
 */
public abstract class AuthRequest {

	/**
	 * Must return a mutable map, because Authenticator adds its openid keys to it.
	 */
	public abstract Map<String, String> params();

}
