package com.oblalor.luolita.weiboplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import cn.emagsoftware.gamebilling.api.GameInterface;
import cn.game189.sms.SMS;

import com.multimode_billing_sms.ui.MultiModePay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	private WeiboPlatform game;

	@Before
	public void setUp() {
		game = Game.start("ARM", "Mali-400 MP");
	}

	@After
	public void tearDown() {
		GameInterface.setPaysForTest(false);
		MultiModePay.setPaysForTest(false);
		SMS.setPaysForTest(false);
	}

	private String fee(int channelIdIndex, int payChannel, int payType, long key) throws Exception {
		game.requestDoFee(1, channelIdIndex, payChannel, payType, key);
		return Game.await("OnFeeCallback");
	}

	@Test
	public void eachCarrierAnswersUnpaidThenPaid() throws Exception {
		assertEquals("7_1_0_0_4_-1", fee(0, 0, 4, 7));
		assertEquals("8_1_1_1_3_-1", fee(1, 1, 3, 8));
		assertEquals("9_1_2_2_3_-1", fee(2, 2, 3, 9));
		GameInterface.setPaysForTest(true);
		MultiModePay.setPaysForTest(true);
		SMS.setPaysForTest(true);
		assertEquals("7_1_0_0_4_0", fee(0, 0, 4, 7));
		assertEquals("8_1_1_1_3_0", fee(1, 1, 3, 8));
		assertEquals("9_1_2_2_3_0", fee(2, 2, 3, 9));
	}

	@Test
	public void telecomFeeAlreadyPaidAnswersAtOnce() throws Exception {
		SMS.setPaysForTest(true);
		assertEquals("5_1_2_2_1_0", fee(2, 2, 1, 5));
		SMS.setPaysForTest(false);
		assertEquals("6_1_2_2_1_0", fee(2, 2, 1, 6));
		assertEquals("6_1_2_2_3_-1", fee(2, 2, 3, 6));
	}

	@Test
	public void noSimCardFailsWithoutBilling() throws Exception {
		GameInterface.setPaysForTest(true);
		assertEquals("3_1_0_-2_4_-1", fee(0, WeiboPlatform.NET_WORK_TYPE_NO_SIM_CARD, 4, 3));
	}

	@Test
	public void cmccExitConfirmClosesGameOnlyOnCmccChannel() {
		WeiboPlatform.CHANNEL_ID_INDEX = 1;
		game.cmccExitGameRequest();
		Game.idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		WeiboPlatform.CHANNEL_ID_INDEX = 0;
		game.cmccExitGameRequest();
		Game.idle();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Game.idle();
		assertFalse(game.isFinishing());
		game.cmccExitGameRequest();
		Game.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.idle();
		assertTrue(game.isFinishing());
		assertEquals(1, game.musicIsEnabledOfCMCCVersion());
	}
}
