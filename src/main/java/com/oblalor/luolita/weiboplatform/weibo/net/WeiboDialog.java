package com.oblalor.luolita.weiboplatform.weibo.net;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The sign-in dialog: a WebView on the authorize page. A page that starts at the redirect address
 * ends it, and the values in that address go to the listener; back cancels it.
 */
class WeiboDialog extends Dialog {

	private String mUrl;
	private String mRedirectUrl;
	private WeiboDialogListener mListener;

	WeiboDialog(Context context, String url, String redirectUrl, WeiboDialogListener listener) {
		super(context);
		mUrl = url;
		mRedirectUrl = redirectUrl;
		mListener = listener;
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mListener.onCancel();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (url.startsWith(mRedirectUrl)) {
					view.stopLoading();
					dismiss();
					handleRedirect(url);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				dismiss();
				mListener.onError(new DialogError(description, errorCode, failingUrl));
			}
		});
		webView.loadUrl(mUrl);
		setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void handleRedirect(String url) {
		Uri uri = Uri.parse(url);
		Bundle values = new Bundle();
		decode(uri.getEncodedQuery(), values);
		decode(uri.getEncodedFragment(), values);
		String error = values.getString("error");
		if (error == null) {
			mListener.onComplete(values);
		} else if (error.equals("access_denied")) {
			mListener.onCancel();
		} else {
			String code = values.getString("error_code");
			mListener.onWeiboException(new WeiboException(error, code == null ? -1 : Integer.parseInt(code)));
		}
	}

	private static void decode(String pairs, Bundle values) {
		if (pairs == null) {
			return;
		}
		for (String pair : pairs.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
			}
		}
	}
}
