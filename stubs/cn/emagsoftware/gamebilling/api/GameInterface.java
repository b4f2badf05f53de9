package cn.emagsoftware.gamebilling.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for China Mobile's game billing SDK (a billing service is not rebuilt here), with the
 * members the game calls. Billing answers unpaid unless a test's own call set it to pay.
 */
public class GameInterface {

	public interface BillingCallback {
		void onBillingSuccess(String billingIndex);
		void onBillingFail(String billingIndex);
		void onUserOperCancel(String billingIndex);
	}

	public interface GameExitCallback {
		void onConfirmExit();
		void onCancelExit();
	}

	private static boolean pays = false;
	private static Activity app = null;

	/** For tests only: whether billing answers paid. */
	public static void setPaysForTest(boolean paid) {
		pays = paid;
	}

	public static void initializeApp(Activity activity) {
		app = activity;
	}

	public static void doBilling(Context context, boolean useSms, boolean repeated, String billingIndex,
			BillingCallback callback) {
		if (app == null) {
			throw new IllegalStateException("initializeApp was not called");
		}
		if (pays) {
			callback.onBillingSuccess(billingIndex);
		} else {
			callback.onBillingFail(billingIndex);
		}
	}

	public static void exit(Context context, final GameExitCallback callback) {
		new AlertDialog.Builder(context)
				.setMessage("确定退出游戏？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				})
				.show();
	}

	public static boolean isMusicEnabled() {
		return true;
	}
}
