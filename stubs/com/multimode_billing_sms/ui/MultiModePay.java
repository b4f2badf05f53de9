package com.multimode_billing_sms.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Stand-in for China Unicom's SMS billing SDK (a billing service is not rebuilt here). It shows
 * its sending progress and answers unpaid (2) unless a test's own call set it to pay (1).
 */
public class MultiModePay {

	public interface SMSCallBack {
		void SmsResult(int result, String message);
		void ButtonCLick(int button);
	}

	public static final int RESULT_OK = 1;
	public static final int RESULT_FAIL = 2;
	private static MultiModePay instance = null;
	private static boolean pays = false;
	private boolean enableSend = false;
	private ProgressDialog progress = null;

	/** For tests only: whether a charge answers paid. */
	public static void setPaysForTest(boolean paid) {
		pays = paid;
	}

	public static synchronized MultiModePay getInstance() {
		if (instance == null) {
			instance = new MultiModePay();
		}
		return instance;
	}

	public void setEnableSend(boolean enable) {
		enableSend = enable;
	}

	public void sms(Context context, String company, String serviceTel, String gameName, String propName,
			String money, String chargingPoint, SMSCallBack callback) {
		progress = ProgressDialog.show(context, gameName, propName + " " + money);
		if (enableSend && pays) {
			callback.SmsResult(RESULT_OK, chargingPoint);
		} else {
			callback.SmsResult(RESULT_FAIL, chargingPoint);
		}
	}

	public void DismissProgressDialog() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}
}
