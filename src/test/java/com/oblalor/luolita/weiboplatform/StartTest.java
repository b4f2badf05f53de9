package com.oblalor.luolita.weiboplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startSendsUniqueKeyWithFromidAndPicksGlesMode() throws Exception {
		Game.start("Qualcomm", "Adreno (TM) 320");
		assertTrue(Game.await("UpdateUniqueKey").endsWith("$100001"));
		assertTrue(Game.sent().contains("UnityPlayer.init(GLES 2)"));

		Game.start("Vivante Corporation", "GC1000 core");
		assertEquals("UnityPlayer.init(GLES 1)", Game.sent().get(Game.sent().size() - 2));
	}

	@Test
	public void recreatedGameReplacesTheDestroyedOne() throws Exception {
		ActivityController<WeiboPlatform> first = Robolectric.buildActivity(WeiboPlatform.class).setup();
		first.get().onSurfaceCreated(Game.gpu("ARM", "Mali-400 MP"), null);
		Game.idle();
		first.pause().stop().destroy();
		assertNull(WeiboPlatform.instance);
		assertSame(Game.start("ARM", "Mali-400 MP"), WeiboPlatform.instance);
	}

	@Test
	public void backKeySendsOnBackward() throws Exception {
		WeiboPlatform game = Game.start("ARM", "Mali-400 MP");
		game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("", Game.await("OnBackward"));
	}

	@Test
	public void smallCalls() throws Exception {
		WeiboPlatform game = Game.start("ARM", "Mali-400 MP");
		assertEquals(1, game.WBCheckNetSignal());
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(0, game.WBCheckNetSignal());

		assertEquals("100001", game.getProdectChannelID());

		game.UpdateVersionStartBrowser("http://www.vendor-site.example/update");
		Intent browser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.vendor-site.example/update", browser.getDataString());
	}

	@Test
	public void sdCardFileOnExternalStorageElseGivenFolder() throws Exception {
		WeiboPlatform game = Game.start("ARM", "Mali-400 MP");
		File folder = Files.createTempDirectory("save").toFile();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(1, game.WriteSDCardFile("save.txt", "level=3", folder.getPath()));
		assertTrue(new File(folder, "save.txt").exists());
		assertEquals("level=3", game.ReadSDCardFile("save.txt", folder.getPath()));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(1, game.WriteSDCardFile("card.txt", "coins=9", folder.getPath()));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "ElementOne/com.oblalor.putgirldown/card.txt").exists());
		assertEquals("coins=9", game.ReadSDCardFile("card.txt", folder.getPath()));
	}
}
