package com.oblalor.luolita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	private static final String SYNC = "com.oblalor.luolita.bannerprovicer.SYNC_BANNER";
	private Application app;
	private SharedPreferences prefs;
	private NotificationManager nm;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("BannerProvider", Context.MODE_PRIVATE);
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Starts BannerProvider as Android does and waits for its worker to stop it. */
	private Notification runProvider() throws InterruptedException {
		BannerProvider service = Robolectric.buildService(BannerProvider.class).create().startCommand(0, 1).get();
		ShadowService shadow = shadowOf(service);
		for (int i = 0; i < 250 && !shadow.isStoppedBySelf(); i++) {
			Thread.sleep(20);
		}
		assertTrue(shadow.isStoppedBySelf());
		return shadowOf(nm).getNotification(prefs.getInt("key", 0));
	}

	private Intent nextService() {
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void broadcastStartsProviderUnlessRunning() {
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = nextService();
		assertEquals(SYNC, started.getAction());
		assertEquals(app.getPackageName(), started.getPackage());

		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, BannerProvider.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextService());
	}

	@Test
	public void providerPostsRepostsAndGuards() throws Exception {
		Notification first = runProvider();
		int key = prefs.getInt("key", 0);
		assertTrue(key != 0);
		assertEquals(Notification.DEFAULT_SOUND, first.defaults);
		assertEquals(Notification.FLAG_NO_CLEAR, first.flags);

		Notification again = runProvider();
		assertEquals(key, prefs.getInt("key", 0));
		assertEquals(0, again.defaults);
		assertEquals(Notification.FLAG_NO_CLEAR, again.flags);

		prefs.edit().putLong("lastViewed", System.currentTimeMillis() + 1000).commit();
		assertEquals(Notification.FLAG_ONLY_ALERT_ONCE, runProvider().flags);

		nm.cancelAll();
		prefs.edit().putInt("key", 0).commit();
		runProvider();
		assertEquals(0, prefs.getInt("key", 0));
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void tapOpensLinkAndOkClearsAndOpensSite() throws Exception {
		runProvider();
		int key = prefs.getInt("key", 0);
		runProvider().contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.oblalor.luolita.fullscreenlink", shadowOf(app).getNextStartedActivity().getAction());

		FullscreenLink link = Robolectric.buildActivity(FullscreenLink.class).setup().get();
		assertTrue(prefs.getLong("lastViewed", 0) > 0);
		assertEquals(SYNC, nextService().getAction());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, prefs.getInt("key", 0));
		assertNull(shadowOf(nm).getNotification(key));
		Intent site = shadowOf(link).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.vendor-site.example/", site.getDataString());
		assertTrue(link.isFinishing());
	}

	@Test
	public void closeEndsLink() {
		FullscreenLink link = Robolectric.buildActivity(FullscreenLink.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(link.isFinishing());
	}
}
