/*
 * Describes a username/password login and turns it into POST parameters for Authenticator. The
 * fluent with methods choose which extra items the server should return. getExtraParams exposes a
 * map, created on first use, for entries the caller supplies; params() copies those in first.
 */
package com.prinono.app;

import java.util.HashMap;
import java.util.Map;

/*username 密码认证请求信息
 */
public class PasswordAuthRequest extends AuthRequest {

    /**
     * Each flag, when true, adds its openid.ex.get key with the value y; all three default to
     * false, so a plain request asks only for the basic login results.
     */
    protected boolean wantSpecSecret = false;
    protected boolean wantServiceTicket = false;
    protected boolean wantOauthAccessToken = false;
    protected String username;
    protected String password;
    protected Map<String, String> extraParams;

    public PasswordAuthRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }

  
    public PasswordAuthRequest withSpecSecret(boolean wantSpecSecret) {
        this.wantSpecSecret = wantSpecSecret;
        return this;
    }

    @Override
    public Map<String, String> params() {
        Map<String, String> params = new HashMap<String, String>();
        params.putAll(getExtraParams());
        params.put("credential_type", "password");
        params.put("username", this.username);
        params.put("password", this.password);
        if (wantSpecSecret) {
            params.put("openid.ex.get_spec_secret", "y");
        }
        if (wantServiceTicket) {
            params.put("openid.ex.get_service_ticket", "y");
        }
        if (wantOauthAccessToken) {
            params.put("openid.ex.get_oauth_access_token", "y");
        }
        return params;
    }
    public PasswordAuthRequest withServiceTicket(boolean wantServiceTicket) {
        this.wantServiceTicket = wantServiceTicket;
        return this;
    }

    /**
     * Created on first access and then kept, so entries added to the returned map are included in
     * every later params() call.
     */
    public Map<String, String> getExtraParams() {
        if (extraParams == null) {
            extraParams = new HashMap<String, String>();
        }
        return extraParams;
    }

    public PasswordAuthRequest withOauthAccessToken(boolean wantOauthAccessToken) {
        this.wantOauthAccessToken = wantOauthAccessToken;
        return this;
    }

   
}
