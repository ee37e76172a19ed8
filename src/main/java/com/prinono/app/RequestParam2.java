/*
 * Base for named request parameters; a list of these as a body makes HttpRequest2 send a form.
 */
package com.prinono.app;

public abstract class RequestParam2 {

	protected String name;
	
	public String getName() {
		return name;
	}

}
