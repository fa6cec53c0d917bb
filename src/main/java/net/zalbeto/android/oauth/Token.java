package net.zalbeto.android.oauth;

import net.zalbeto.android.inme.interactors.UserInteractor;

/**
 * An OAuth access token with its refresh token. expiresAt is an absolute time in milliseconds.
 */
public class Token {

    private final long expiresAt;
    private final String tokenType;
    private final String refreshToken;
    private final String accessToken;

    public Token(long expiresAt, String tokenType, String refreshToken, String accessToken) {
        this.expiresAt = expiresAt;
        this.tokenType = tokenType;
        this.refreshToken = refreshToken;
        this.accessToken = accessToken;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Exchanges this token's refresh token for a new Token at the app's token end point.
     */
    public void refresh(OAuthUtils.IAccessTokenResult result) {
        OAuthUtils.refreshAccessToken(this, UserInteractor.oauthConfig(null, null), result);
    }
}
