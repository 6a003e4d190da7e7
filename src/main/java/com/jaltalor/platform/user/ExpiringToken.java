/*
 * In-memory token with an absolute expiry; it counts as expired until refresh is first called.
 */
package com.jaltalor.platform.user;

public class ExpiringToken {
	/**
	 * 过期时间点(毫秒)
	 */
	private long expiresAt;
	/**
	 * 访问令牌
	 */
	private String value;
	
	public boolean isExpired() {
		return System.currentTimeMillis() > expiresAt || value == null;
	}
	
	public String getValue() {
		return value;
	}
	
	public void refresh(String value, long expiresIn) {
		// expiresIn is in seconds: 7200 gives now plus 7,200,000 ms.
		expiresAt = System.currentTimeMillis() + expiresIn * 1000;
		this.value = value;
	}
}
