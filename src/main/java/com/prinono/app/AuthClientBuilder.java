/*
 * Collects the base URL, client credentials and key, then assembles an AuthClient whose
 * authenticator and helpers all point back to that one client. Subclasses can override
 * createAuthenticator to supply their own Authenticator.
 */
package com.prinono.app;

public class AuthClientBuilder {
	protected String baseUrl;
	/**
	 * Default path that AuthClient.getUrl appends to baseUrl; this class has no public setter for
	 * it, so only subclasses change it.
	 */
	protected String apiPath = "/v2";
	protected String clientId;
	protected String clientSecret;
	protected String key;

	public AuthClient build() {
		AuthClient client = new AuthClient();
		client.setBaseUrl(baseUrl);
		client.setApiPath(apiPath);
		client.setClientId(clientId);
		client.setClientSecret(clientSecret);
		// Receives a partly configured client; the Authenticator only stores the reference and
		// reads the id, secret and URL when it is called.
		client.setAuthenticator(createAuthenticator(client));
		client.setKey(key);
		client.setServiceHelper(new ServiceHelper(client));
		client.setTokenHelper(new TokenHelper(client));
		client.setTicketFetcher(new LoginTicketFetcher(client));
		client.setSessionHelper(new SessionHelper(client));
		return client;
	}
	
	
	
	public void setKey(String key) {
		this.key = key;
	}
	
	protected Authenticator createAuthenticator(AuthClient client) {
			return new Authenticator(client);
	}
	
	public AuthClientBuilder setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
		return this;
	}


	public AuthClientBuilder setClientId(String clientId) {
		this.clientId = clientId;
		return this;
	}

	public AuthClientBuilder setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
		return this;
	}

}
