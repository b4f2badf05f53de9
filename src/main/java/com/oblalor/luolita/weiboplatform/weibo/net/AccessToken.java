package com.oblalor.luolita.weiboplatform.weibo.net;

/**
 * An OAuth 2 access token and the time it ends, in ms since the epoch (0 until it is set).
 */
public class AccessToken {

	private String mToken;
	private long mExpiresIn = 0;

	/** The secret is the app's; OAuth 2 calls carry the token alone. */
	public AccessToken(String token, String secret) {
		mToken = token;
	}

	public String getToken() {
		return mToken;
	}

	public long getExpiresIn() {
		return mExpiresIn;
	}

	/** Sets the end time, in ms since the epoch. */
	public void setExpiresIn(long expiresTime) {
		mExpiresIn = expiresTime;
	}

	/** Sets the end time from the seconds left, as the sign-in redirect gives them. */
	public void setExpiresIn(String expiresIn) {
		if (expiresIn != null) {
			setExpiresIn(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
		}
	}
}
