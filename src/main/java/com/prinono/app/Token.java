package com.prinono.app;

import java.io.Serializable;

/*
 * 令牌类型，封装了 value 及 expires 属性
 */
public class Token implements Serializable {

	private static final long serialVersionUID = -392862608717971490L;
	protected String value;
	/**
	 * Parsed from the response text with no unit or clock conversion.
	 */
	protected long expires;

	public Token() {
		super();
	}

	public Token(String value, long expires) {
		this.value = value;
		this.expires = expires;
	}

	public String getValue() {
		return value;
	}

	public long getExpires() {
		return expires;
	}

	/**
	 * The SSO ticket token (ex.token) is kept as the user's login id.
	 */
	public String getUserId() {
		return value;
	}

}
