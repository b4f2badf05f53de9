package cn.game189.sms;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for China Telecom's SMS billing SDK (a billing service is not rebuilt here). A fee
 * answers unpaid unless a test's own call set it to pay; a paid fee that is not a repeat fee is
 * kept, and a later check of it returns true at once.
 */
public class SMS {

	public static final int FAIL_UNPAID = -1;
	private static boolean pays = false;

	/** For tests only: whether fees answer paid. */
	public static void setPaysForTest(boolean paid) {
		pays = paid;
	}

	public static boolean checkFee(String feeName, Activity activity, SMSListener listener, String feeCode,
			String tip, String okTip, boolean isRepeat) {
		SharedPreferences paid = activity.getSharedPreferences("cn.game189.sms", Context.MODE_PRIVATE);
		if (!isRepeat && paid.getBoolean(feeName, false)) {
			return true;
		}
		if (!pays) {
			listener.smsFail(feeName, FAIL_UNPAID);
			return false;
		}
		if (!isRepeat) {
			paid.edit().putBoolean(feeName, true).commit();
		}
		listener.smsOK(feeName);
		return false;
	}
}
