package com.oblalor.luolita.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.oblalor.luolita.R;
import com.oblalor.luolita.weiboplatform.WeiboPlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Checks that Alipay's secure-pay plug-in is installed; if not, offers to install the copy of it
 * that the app bundles as an asset. Cancel tells the game the pay was given up.
 */
public class MobileSecurePayHelper {

	/** The plug-in's package. */
	public static final String PLUGIN_PACKAGE = "com.alipay.android.app";

	private Context mContext;

	public MobileSecurePayHelper(Context context) {
		mContext = context;
	}

	/** True when the plug-in is installed; otherwise shows the install prompt and returns false. */
	public boolean detectMobile_sp(final Activity activity) {
		try {
			mContext.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		new AlertDialog.Builder(activity)
				.setTitle(R.string.confirm_install_hint)
				.setMessage(R.string.confirm_install)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						install(activity);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						WeiboPlatform.instance.onAlipayInstallerAbort();
					}
				})
				.show();
		return false;
	}

	/** Copies the bundled plug-in where the installer can read it and starts the install. */
	private void install(Activity activity) {
		try {
			File file = new File(mContext.getCacheDir(), PartnerConfig.ALIPAY_PLUGIN_NAME);
			InputStream in = mContext.getAssets().open(PartnerConfig.ALIPAY_PLUGIN_NAME);
			FileOutputStream out = new FileOutputStream(file);
			byte[] buff = new byte[4096];
			int readed;
			while ((readed = in.read(buff)) != -1) {
				out.write(buff, 0, readed);
			}
			in.close();
			out.close();
			file.setReadable(true, false);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			activity.startActivity(intent);
		} catch (IOException e) {
			e.printStackTrace();
			WeiboPlatform.instance.onAlipayInstallerAbort();
		}
	}
}
