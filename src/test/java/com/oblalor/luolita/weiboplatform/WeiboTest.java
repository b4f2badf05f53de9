package com.oblalor.luolita.weiboplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.oblalor.luolita.weiboplatform.weibo.net.Weibo;
import com.weibo.api.WeiboServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Weibo sign-in, posts and session calls of WeiboPlatform, against the WeiboServer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeiboTest {

	private WeiboPlatform game;

	@Before
	public void setUp() throws Exception {
		WeiboServer.start();
		Weibo.SERVER = WeiboServer.apiBase();
		Weibo.AUTHORIZE_URL = WeiboServer.authorizeUrl();
		Weibo.logout();
		game = Game.start("Qualcomm", "Adreno (TM) 320");
		game.WBInit("key1", "secret1", "http://game.example/callback");
	}

	/** Forgets what the game was told, makes the call, and waits for the game's answer. */
	private static String answer(String method, Runnable call) throws Exception {
		ShadowLog.clear();
		call.run();
		return Game.await(method);
	}

	/** WBLogin's dialog: the WebView it shows. */
	private WebView dialog(long key) {
		game.WBLogin(key);
		Game.idle();
		return (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Plays the WebView: asks the page it loaded and starts the page that redirects to. */
	private static void redirect(WebView web) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		shadowOf(web).getWebViewClient().onPageStarted(web, c.getHeaderField("Location"), null);
	}

	/** Signs in through the dialog; returns key, uid and token. */
	private String[] login(long key) throws Exception {
		ShadowLog.clear();
		redirect(dialog(key));
		return Game.await("OnWeiboLoginSuccessed").split(",");
	}

	@Test
	public void loginGivesUidAndTokenThenUserInfoThenLogout() throws Exception {
		String[] ok = login(1);
		assertEquals("1", ok[0]);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(ok[1], game.WBUserID());
		assertEquals(ok[2], game.WBAccessToken());
		assertTrue(game.WBIsLoggedIn());

		assertTrue(answer("UpdateUserInfo", () -> game.WBUserInfo()).contains("\"id\":" + ok[1] + ","));

		game.WBLogout();
		assertFalse(game.WBIsLoggedIn());
	}

	@Test
	public void loginFailsOnBackAndOnErrorRedirect() throws Exception {
		assertEquals("2,-4", answer("OnWeiboLoginFailed", () -> {
			dialog(2);
			ShadowDialog.getLatestDialog().onBackPressed();
		}));
		// no client_id: the service redirects with invalid_client's code
		game.WBInit("", "secret1", "http://game.example/callback");
		ShadowLog.clear();
		redirect(dialog(3));
		assertEquals("3,21324", Game.await("OnWeiboLoginFailed"));
		assertFalse(game.WBIsLoggedIn());
	}

	@Test
	public void restoredSessionPostsTextAndPictureAndBadTokenFails() throws Exception {
		String[] ok = login(4);
		game.WBLogout();
		game.WBRestoreSession(ok[2], ok[1]);
		Game.idle();
		assertTrue(game.WBIsLoggedIn());
		assertEquals(ok[1], game.WBUserID());

		final File pic = File.createTempFile("pic", ".png");
		pic.deleteOnExit();
		Files.write(pic.toPath(), new byte[1234]);
		int before = WeiboServer.statuses().size();
		assertEquals("5,0", answer("OnWeiboPost", () -> game.WBPost(5, "你好 & hello", "")));
		assertEquals("6,0", answer("OnWeiboPost", () -> game.WBPost(6, "with a picture", pic.getPath())));
		List<String> kept = WeiboServer.statuses();
		assertTrue(kept.get(before), kept.get(before).contains("\"text\":\"你好 & hello\""));
		assertTrue(kept.get(before + 1), kept.get(before + 1).contains("\"text\":\"with a picture\",\"pic_size\":1234"));

		game.WBRestoreSession("bad-token", "1");
		assertEquals("7,-1", answer("OnWeiboPost", () -> game.WBPost(7, "lost", "")));
		assertEquals(before + 2, WeiboServer.statuses().size());

		game.WBRestoreSession(null, null);
		Game.idle();
		assertFalse(game.WBIsLoggedIn());
	}
}
