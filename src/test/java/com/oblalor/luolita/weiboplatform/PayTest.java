package com.oblalor.luolita.weiboplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.alipay.android.app.SecurePayService;
import com.oblalor.payservice.PayServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Alipay and 360 payments, through the plug-in's and the pay service's stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	private static final String PLUGIN = "com.alipay.android.app";
	private WeiboPlatform game;

	@Before
	public void setUp() throws Exception {
		PayServer.start();
		game = Game.start("Qualcomm", "Adreno (TM) 320");
		ShadowLog.clear();
	}

	@After
	public void tearDown() {
		SecurePayService.setPaysForTest(false);
		PayServer.resetForTest();
	}

	/** The plug-in installed, as the package manager would be told, and its pay service bindable. */
	private void installPlugIn() {
		PackageInfo info = new PackageInfo();
		info.packageName = PLUGIN;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(PLUGIN, SecurePayService.class.getName()),
				Robolectric.setupService(SecurePayService.class).onBind(null));
	}

	/** The game's feed callback for an order, waiting up to 10 s. */
	private static String fee() throws InterruptedException {
		String text = Game.await("OnFeeCallback");
		ShadowLog.clear();
		return text;
	}

	@Test
	public void alipayPaysOnlyWhatThePlugInPaysAndThePayServiceOrders() throws Exception {
		installPlugIn();
		game.requestAlipayPay(1, 0, 4, 3, 11L, 7L);
		assertEquals("11_1_0_4_3_-1", fee());

		SecurePayService.setPaysForTest(true);
		game.requestAlipayPay(1, 0, 4, 0, 12L, 7L);
		assertEquals("12_1_0_4_0_-1", fee());
		game.requestAlipayPay(1, 0, 4, 3, 13L, 7L);
		assertEquals("13_1_0_4_3_0", fee());
	}

	@Test
	public void p360PaysOnlyWhenTheTradeIsVerified() throws Exception {
		installPlugIn();
		SecurePayService.setPaysForTest(true);
		PayServer.markPaidForTest(21);
		game.requestP360Pay(2, 1, 4, 3, 21L, 7L);
		assertEquals("21_2_1_4_3_0", fee());
		game.requestP360Pay(2, 1, 4, 3, 22L, 7L);
		assertEquals("22_2_1_4_3_-4", fee());
	}

	@Test
	public void withoutThePlugInThePromptAbortsOrInstallsAndTheOrderResumes() throws Exception {
		game.requestAlipayPay(1, 0, 4, 3, 31L, 7L);
		Game.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("31_1_0_4_3_-5", fee());

		game.requestAlipayPay(1, 0, 4, 3, 32L, 7L);
		Game.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.idle();
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).canRead());

		installPlugIn();
		SecurePayService.setPaysForTest(true);
		game.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PLUGIN)));
		assertEquals("32_1_0_4_3_0", fee());
	}
}
