package com.cysabex.sss.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the token call, in the OAuth names.
 */
public class AuthResponse {

    @SerializedName("access_token")
    private String token;

    /**
     * The scheme name, e.g. "bearer".
     */
    @SerializedName("token_type")
    private String tokenType;

    /**
     * Seconds until the access token expires.
     */
    @SerializedName("expires_in")
    private int expiresIn;

    @SerializedName("refresh_token")
    private String refreshToken;

    /**
     * When the session expires, as "yyyy-MM-dd'T'HH:mm:ss'Z'".
     */
    @SerializedName("expires_at")
    private String expiresAt;

    public String getToken() {
        return token;
    }

    public String getTokenType() {
        return tokenType;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getExpiresAt() {
        return expiresAt;
    }
}
