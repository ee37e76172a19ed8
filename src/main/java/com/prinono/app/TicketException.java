/*
 * Unchecked exception that the login-ticket fetch methods declare; it defines only a serial id and
 * the implicit no-argument constructor.
 */
package com.prinono.app;

public class TicketException extends AuthRuntimeException {

	private static final long serialVersionUID = 6527241816388234901L;

}
