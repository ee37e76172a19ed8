/*
 * Pairs the ex.spec_secret value with its expiry parsed from ex.spec_secret_expires; parseResponse
 * builds one only when a secret is returned.
 */
package com.prinono.app;

public class SpecSecret{
	protected String secret;
	protected long expiresAt;
	public SpecSecret() {
		super();
	}
	public SpecSecret(String secret, long expiresAt) {
		super();
		this.secret = secret;
		this.expiresAt = expiresAt;
	}
	
}
