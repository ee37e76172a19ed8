/*
 * Holds the server address, client credentials and the helper objects for one authentication
 * endpoint, and hands login work to them. AuthClientBuilder normally fills it and gives each
 * helper this same instance, so the helpers read the id, secret and URL back from it. authenticate
 * goes to the Authenticator and fetchTicket goes to the LoginTicketFetcher, so both of those
 * setters must have run before either call.
 */
package com.prinono.app;

public class AuthClient {
	
	private String baseUrl;  //基础url
	private String apiPath; //路径
	private String clientId;  //client——id 
	private String clientSecret; //client——secret
	private Authenticator authenticator; //身份验证
	
	private ServiceHelper serviceHelper;
	private TokenHelper tokenHelper;
	private LoginTicketFetcher ticketFetcher;
	private SessionHelper sessionHelper;
	private String url;
	private String key;

	/**
	 * Built on first call as baseUrl followed by apiPath; for example, a base of X with the
	 * default path /v2 gives X/v2. After that the cached value is returned, so later setBaseUrl or
	 * setApiPath calls no longer change it.
	 */
	public String getUrl() {
		if(url==null){
			url = baseUrl+apiPath;
		}
		return url;
	}
	
	public void setApiPath(String apiPath) {
		this.apiPath = apiPath;
	}

	public AuthClient setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
		return this;
	}
	
	public AuthClient setAuthenticator(Authenticator authenticator) {
		this.authenticator = authenticator;
		return this;
	}

	public AuthClient setClientId(String clientId) {
		this.clientId = clientId;
		return this;
	}

	public AuthClient setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
		return this;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public String getClientId() {
		return clientId;
	}
	
	
	
	public void setKey(String key) {
		this.key = key;
	}
	
	/**
	 * 认证
	 * @param request
	 * @return
	 */
	public AuthResult authenticate(AuthRequest request) throws AuthException {
		
		return authenticator.authenticate(request);
		
	}
	
	
	public AuthClient setServiceHelper(ServiceHelper serviceHelper) {
		this.serviceHelper = serviceHelper;
		return this;
	}
	
	public AuthClient setTokenHelper(TokenHelper tokenHelper) {
		this.tokenHelper = tokenHelper;
		return this;
	}
	public AuthClient setTicketFetcher(LoginTicketFetcher ticketFetcher) {
		this.ticketFetcher = ticketFetcher;
		return this;
	}
	public AuthClient setSessionHelper(SessionHelper sessionHelper) {
		this.sessionHelper = sessionHelper;
		return this;
	}

	

	public String fetchTicket(String token) throws TicketException {
		return ticketFetcher.fetchLoginTicket(token);
	}

}
