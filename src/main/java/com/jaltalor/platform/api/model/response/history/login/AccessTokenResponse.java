/*
 * Gson target for a token answer that accepts both snake_case and camelCase keys for the token and
 * its lifetime.
 */
package com.jaltalor.platform.api.model.response.history.login;

import com.google.gson.annotations.SerializedName;

/**
 * An OAuth access token with its lifetime (seconds), scope and the user's uid.
 */
public class AccessTokenResponse {
    @SerializedName(value = "access_token", alternate = "accessToken")
    private String accessToken;
    /**
     * Seconds, so 7200 means two hours; the value is 0 when the key is missing.
     */
    @SerializedName(value = "expires_in", alternate = "expiresIn")
    private long expiresIn;
    /**
     * scope and uid have no alternate keys.
     */
    private String scope;
    private String uid;

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getScope() {
        return scope;
    }

    public String getUid() {
        return uid;
    }
}
