/*
 * Holds the outcome of a successful login as Authenticator.parseResponse fills it: identity, the
 * default token, the OAuth access and refresh tokens, and optionally a service ticket and a spec
 * secret. The fields are protected, so same-package code and subclasses can read them.
 */
package com.prinono.app;

public class AuthResult {

	/**
	 * 认证成功的用户身份
	 */
	protected Identity identity;

	/**
	 * 默认类型的令牌
	 */
	protected Token token;
	/**
	 * Its expiry comes from the ex.oauth_access_token_expires entry of the response.
	 */
	protected Token oauthAccessToken;
	/**
	 * Its expiry is not read from the response; parseResponse stores a fixed 30-day span in
	 * milliseconds.
	 */
	protected Token oauthRefreshToken;
	/**
	 * 功能说明：服务票据。
	 * 依赖参数：openid.ex.get_service_ticket 业务场景：认证成功之后同步返回服务票据。
	 */
	protected ServiceTicket serviceTicket;

	/**
	 * 功能说明：特殊签名过程的密钥
	 */
	protected SpecSecret specSecret;

	/**
	 * 返回结果类型，ok为认证成功
	 */
	protected String mode;
	/**
	 * Copied from ex.E_CODE on an ok response and not checked, so it may be null.
	 */
	protected String errorCode;

	public Token getToken() {
		return token;
	}

	public void setSpecSecret(SpecSecret specSecret) {
		this.specSecret = specSecret;
	}

	public void setIdentity(Identity identity) {
		this.identity = identity;
	}

	

	public void setServiceTicket(ServiceTicket serviceTicket) {
		this.serviceTicket = serviceTicket;
	}

	public void setToken(Token token) {
		this.token = token;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public Token getOauthAccessToken() {
		return oauthAccessToken;
	}

	public void setOauthAccessToken(Token oauthAccessToken) {
		this.oauthAccessToken = oauthAccessToken;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public Token getOauthRefreshToken() {
		return oauthRefreshToken;
	}

	public void setOauthRefreshToken(Token oauthRefreshToken) {
		this.oauthRefreshToken = oauthRefreshToken;
	}

	public String getMode() {
		return mode;
	}

	public String getErrorCode() {
		return errorCode;
	}



}
