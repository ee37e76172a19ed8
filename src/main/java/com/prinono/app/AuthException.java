/*
 * Runtime exception raised for failures the server reports and for communication failures during
 * authentication; since it is unchecked, callers are not forced to catch it.
 */
package com.prinono.app;

/**
 * 功能说明：此异常类包装了与云认证服务器的通信相关的所有错误及其他错误信息
 */
public class AuthException extends AuthRuntimeException {
	
	private static final long serialVersionUID = 6527241816388234901L;
	
	public static AuthException UNSUPPORTED_CREDENTIAL = new AuthException("不支持的凭证！");
	public static AuthException EMPTY_RESPONSE = new AuthException("服务器返回空！");
	
	public AuthException(String message){
		super(message);
	}
	
	
	public AuthException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * Avoids double wrapping: returns ex itself, or its direct cause when that is already an
	 * AuthException, and otherwise a new AuthException carrying ex as its cause.
	 */
	public static AuthException wrap(Exception ex){
		if(ex instanceof AuthException){
			return (AuthException) ex;
		}else if(ex.getCause() instanceof AuthException){
			return (AuthException) ex.getCause();
		}else{
			return new AuthException(ex);
		}
	}

	
}
