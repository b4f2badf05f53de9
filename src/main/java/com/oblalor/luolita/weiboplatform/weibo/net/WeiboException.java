package com.oblalor.luolita.weiboplatform.weibo.net;

/**
 * A failed API call. Its status code is the API's error_code, else the HTTP status, else -1
 * (when no answer came).
 */
public class WeiboException extends Exception {

	private int mStatusCode = -1;

	public WeiboException(String message, int statusCode) {
		super(message);
		mStatusCode = statusCode;
	}

	public WeiboException(Throwable cause) {
		super(cause);
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}
