package com.quaviro.exception;

/**
 * An error whose message is meant for the user.
 */
public class CustomException extends Exception {

	public CustomException(String message) {
		super(message);
	}

	/** The message of a CustomException, else the given text. */
	public static String formatMessage(Exception e, String defaultMessage) {
		return e instanceof CustomException ? e.getMessage() : defaultMessage;
	}
}
