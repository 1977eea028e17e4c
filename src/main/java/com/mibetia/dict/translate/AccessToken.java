/*
 * Holds a token string and the instant it stops being valid. isExpired is true before the first
 * update and from expiresAt onward, so callers check it and call update with a fresh token before
 * using getValue.
 */
package com.mibetia.dict.translate;

/**
 * The Bing access token and the time it stops being valid.
 */
public class AccessToken {

	private String value;
	private long expiresAt;

	/**
	 * True until the first update, and again once the expiry time has passed.
	 */
	public boolean isExpired() {
		return value == null || System.currentTimeMillis() >= expiresAt;
	}

	/**
	 * @param value The access_token of the token answer.
	 * @param expiresAt Time in milliseconds (as System.currentTimeMillis) when it expires.
	 */
	public void update(String value, long expiresAt) {
		this.value = value;
		this.expiresAt = expiresAt;
	}

	public String getValue() {
		return value;
	}
}
