package com.oblalor.luolita.weiboplatform.weibo.net;

import android.os.Bundle;

/**
 * Told how the sign-in dialog ended: the redirect's values (access_token, expires_in, uid...), an
 * error the service redirected with, a page that failed to load, or a cancel.
 */
public interface WeiboDialogListener {

	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onError(DialogError e);

	void onCancel();
}
