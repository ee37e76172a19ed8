/*
 * Unchecked base exception for this package, extended by AuthException and TicketException; it
 * offers the three usual RuntimeException constructors.
 */
package com.prinono.app;

public class AuthRuntimeException extends RuntimeException {

	private static final long serialVersionUID = -6587791033021399598L;

	public AuthRuntimeException() {
		super();
	}

	public AuthRuntimeException(String message) {
		super(message);
	}
	
	public AuthRuntimeException(Throwable cause) {
		super(cause);
	}

}
