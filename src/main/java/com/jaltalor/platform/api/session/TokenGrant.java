/*
 * Carries an access token and its int lifetime, read from snake_case-named fields.
 */
package com.jaltalor.platform.api.session;

public class TokenGrant {

    private int expires_in;
    private String access_token;

    public int getExpiresIn() {
        return expires_in;
    }

    public String getAccessToken() {
        return access_token;
    }

}
