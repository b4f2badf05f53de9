package com.oblalor.luolita.weiboplatform;

import com.oblalor.luolita.weiboplatform.weibo.net.Weibo;
import com.weibo.api.WeiboServer;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: starts the Weibo stand-in and points the game at it, gives the device an
 * ANDROID_ID as Android does, launches the game as Android and the Unity host would (the GPU probe
 * answered as a Qualcomm Adreno 320) and prints each message the game is told. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void start() throws Exception {
		WeiboServer.start();
		Weibo.SERVER = WeiboServer.apiBase();
		Weibo.AUTHORIZE_URL = WeiboServer.authorizeUrl();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "3f5a8c21d9e04b76");
		Game.start("Qualcomm", "Adreno (TM) 320");
		Game.await("UpdateUniqueKey");
		for (String line : Game.sent()) {
			System.out.println(line);
		}
	}
}
