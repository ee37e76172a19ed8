/*
 * Carries an HTTP failure's status code (-1 when unknown) and response body; its message comes
 * from the wrapped cause.
 */
package com.prinono.app;

public class HttpException extends Exception {

	public int statusCode = -1;
	public String responseBody;
	public Exception cause;
	
	public HttpException(int _statusCode, String _responseBody, Exception _cause)
	{
		statusCode = _statusCode;
		responseBody = _responseBody;
		cause = _cause;
	}
	
	public HttpException(Exception _cause) {
		cause = _cause;
	}
	
	@Override
	public String getMessage() {
		return cause.getMessage();
	}
}
