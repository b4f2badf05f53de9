package com.oblalor.luolita.weiboplatform.weibo.net;

import android.app.Activity;
import android.net.Uri;

/**
 * The app's Weibo client: its key, secret and redirect address, the signed-in token, and the
 * OAuth 2 sign-in, which shows the authorize page in a WeiboDialog and takes the token from the
 * redirect. SERVER and AUTHORIZE_URL may be pointed elsewhere before use.
 */
public class Weibo {

	public static String SERVER = "https://api.weibo.com/2/";
	public static String AUTHORIZE_URL = "https://api.weibo.com/oauth2/authorize";

	private static Weibo sInstance = null;

	private String mAppKey = "";
	private String mRedirectUrl = "";
	private AccessToken mAccessToken = null;

	public static synchronized Weibo getInstance() {
		if (sInstance == null) {
			sInstance = new Weibo();
		}
		return sInstance;
	}

	/** The app's key; the token sign-in asks no secret. */
	public void setupConsumerConfig(String key, String secret) {
		mAppKey = key;
	}

	public void setRedirectUrl(String url) {
		mRedirectUrl = url;
	}

	public AccessToken getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(AccessToken token) {
		mAccessToken = token;
	}

	/** Drops the signed-in token. */
	public static void logout() {
		getInstance().setAccessToken(null);
	}

	/** Shows the sign-in page; the listener is told how it ended. */
	public void authorize(Activity activity, WeiboDialogListener listener) {
		String url = Uri.parse(AUTHORIZE_URL).buildUpon()
				.appendQueryParameter("client_id", mAppKey)
				.appendQueryParameter("redirect_uri", mRedirectUrl)
				.appendQueryParameter("response_type", "token")
				.build().toString();
		new WeiboDialog(activity, url, mRedirectUrl, listener).show();
	}
}
