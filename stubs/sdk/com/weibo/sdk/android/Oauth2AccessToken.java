package com.weibo.sdk.android;

/**
 * Stands in for the Weibo SDK's OAuth 2 token: the token and the time it expires.
 */
public class Oauth2AccessToken {

	private String token;
	/** Expiry in milliseconds since the epoch; 0 when the reply gave no lifetime. */
	private long expiresTime;

	/** expiresIn is the token's lifetime in seconds from now, as the authorization reply gives it. */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		if (expiresIn != null && !expiresIn.equals("0")) {
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	/** True when there is a token and it has not expired. */
	public boolean isSessionValid() {
		return token != null && token.length() > 0
				&& (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
	}
}
