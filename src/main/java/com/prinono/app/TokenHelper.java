/*
 * Holds a reference to the owning AuthClient, passed in by AuthClientBuilder.build; it defines no
 * other state or methods.
 */
package com.prinono.app;

public class TokenHelper {

	protected AuthClient client;

	public TokenHelper(AuthClient client) {
		this.client = client;
	}

}
