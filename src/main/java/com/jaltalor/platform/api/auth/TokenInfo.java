/*
 * Carries an access token string and its lifetime as a long, each exposed through one getter.
 */
package com.jaltalor.platform.api.auth;

public class TokenInfo {

    private String access_token;
    private long expires_in;

    public String getAccessToken() {
        return access_token;
    }

    public long getExpiresIn() {
        return expires_in;
    }

}
