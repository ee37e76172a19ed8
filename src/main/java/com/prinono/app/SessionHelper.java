/*
 * Keeps a reference to its owning AuthClient, set once by AuthClientBuilder.build; it adds no
 * behaviour of its own.
 */
package com.prinono.app;

public class SessionHelper {


	protected AuthClient client;

	public SessionHelper(AuthClient client) {
		this.client = client;
	}

	
}
