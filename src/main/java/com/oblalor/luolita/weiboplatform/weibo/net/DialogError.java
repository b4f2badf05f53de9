package com.oblalor.luolita.weiboplatform.weibo.net;

/**
 * A page of the sign-in dialog that failed to load.
 */
public class DialogError extends Throwable {

	public DialogError(String description, int errorCode, String failingUrl) {
		super(description + " (" + errorCode + "): " + failingUrl);
	}
}
