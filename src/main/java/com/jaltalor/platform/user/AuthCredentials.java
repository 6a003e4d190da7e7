/*
 * Holds one of two credential shapes: an access token alone, or a refresh token with an openId.
 */
package com.jaltalor.platform.user;

public class AuthCredentials {
	public String accessToken, refreshToken, openId;
	
	public AuthCredentials(String accessToken, String refreshToken, String openId) {
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.openId = openId;
	}
	
	public boolean isEmpty() {
		return accessToken == null && (openId == null || refreshToken == null);
	}
}
