package com.oblalor.luolita.alipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Pays an order through the secure-pay plug-in's pay service. It binds the service, sends it a
 * Message whose data holds the order info under "order", with replyTo set; the service's reply
 * holds its answer under "result" (resultStatus={N};memo={...};result={...}), which goes to the
 * caller's handler as msg.obj. The service is unbound once it has answered.
 */
public class MobileSecurePayer {

	/** The action the plug-in's pay service answers. */
	public static final String PAY_ACTION = MobileSecurePayHelper.PLUGIN_PACKAGE + ".PAY";

	/** Returns false when the pay service can't be bound. */
	public boolean pay(final String orderInfo, final Handler handler, final int what, final Activity activity,
			long key, int payChannel, int payType) {
		ServiceConnection connection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				final ServiceConnection self = this;
				Message msg = Message.obtain();
				msg.getData().putString("order", orderInfo);
				msg.replyTo = new Messenger(new Handler() {
					public void handleMessage(Message reply) {
						activity.unbindService(self);
						handler.obtainMessage(what, reply.getData().getString("result")).sendToTarget();
					}
				});
				try {
					new Messenger(service).send(msg);
				} catch (RemoteException e) {
					activity.unbindService(self);
					handler.obtainMessage(what, "resultStatus={4000};memo={" + e + "};result={}").sendToTarget();
				}
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		};
		Intent intent = new Intent(PAY_ACTION);
		intent.setPackage(MobileSecurePayHelper.PLUGIN_PACKAGE);
		return activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}
}
