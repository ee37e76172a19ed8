/*
 * Keeps a reference to its owning AuthClient, set once by AuthClientBuilder.build; it adds no
 * behaviour of its own.
 */
package com.prinono.app;

public class ServiceHelper {
 
	protected AuthClient client;

	public ServiceHelper(AuthClient client) {
		this.client = client;
	}

}
