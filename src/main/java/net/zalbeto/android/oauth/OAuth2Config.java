/*
 * Groups the values of one token request: the end point URL, the client id and secret, the scope,
 * the grant type, and the user's name and password. Every field is final and set only by the
 * constructor, so one instance can serve several requests, as the tests reuse one config.
 */
package net.zalbeto.android.oauth;

/**
 * What the token calls of OAuthUtils send: the end point, the client and, for the password grant,
 * the user.
 */
public class OAuth2Config {

    private final String tokenEndPointUrl;
    private final String clientId;
    private final String clientSecret;
    private final String scope;
    private final String grantType;
    private final String username;
    private final String password;

    /**
     * Any argument may be null; the tests pass null for scope and "password" as the grant type.
     */
    public OAuth2Config(String tokenEndPointUrl, String clientId, String clientSecret, String scope,
                        String grantType, String username, String password) {
        this.tokenEndPointUrl = tokenEndPointUrl;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.scope = scope;
        this.grantType = grantType;
        this.username = username;
        this.password = password;
    }

    public String getTokenEndPointUrl() {
        return tokenEndPointUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getScope() {
        return scope;
    }

    public String getGrantType() {
        return grantType;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
