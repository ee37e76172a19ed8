/*
 * Base for form fields; it holds the field name that each subtype sets and that FormEntityWrapper
 * uses as the part key.
 */
package com.prinono.app;

public abstract class FormPart {
	
	protected String name;
	
	public String getName(){
		return this.name;
	}
}
