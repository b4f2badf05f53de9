package com.alipay.android.app;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Stand-in for Alipay's secure-pay plug-in (a billing service is not rebuilt here): the pay
 * service that MobileSecurePayer binds. It takes a Message whose data holds the order info under
 * "order" and replies to its replyTo with "result" = resultStatus={N};memo={...};result={...}.
 * It answers unpaid (6001, cancelled) unless a test's own call set it to pay; then 9000. An
 * empty order fails (4000).
 */
public class SecurePayService extends Service {

	private static boolean pays = false;

	/** For tests only: whether orders answer paid. */
	public static void setPaysForTest(boolean paid) {
		pays = paid;
	}

	private final Messenger messenger = new Messenger(new Handler() {
		public void handleMessage(Message msg) {
			String order = msg.getData().getString("order");
			String status = order == null || order.length() == 0 ? "4000" : pays ? "9000" : "6001";
			String memo = status.equals("9000") ? "" : status.equals("6001") ? "用户中途取消" : "订单信息有误";
			Message reply = Message.obtain();
			reply.getData().putString("result", "resultStatus={" + status + "};memo={" + memo + "};result={"
					+ (status.equals("9000") ? order : "") + "}");
			try {
				msg.replyTo.send(reply);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	});

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}
}
