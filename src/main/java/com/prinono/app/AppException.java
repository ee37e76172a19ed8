/*
 * Checked exception type for the app that adds nothing beyond a fixed serial version id.
 */
package com.prinono.app;

public class AppException extends Exception {

	private static final long serialVersionUID = 6580137351746349419L;
}
