package com.oblalor.luolita.weiboplatform;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Does the host's part: launches WeiboPlatform, answers its GPU probe, and reads what the game was told. */
public final class Game {

	public static WeiboPlatform start(String vendor, String renderer) {
		WeiboPlatform game = Robolectric.buildActivity(WeiboPlatform.class).setup().get();
		game.onSurfaceCreated(gpu(vendor, renderer), null);
		idle();
		return game;
	}

	/** A GL10 that answers glGetString as the driver would. */
	static GL10 gpu(String vendor, String renderer) {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> method.getName().equals("glGetString")
						? ((Integer) args[0] == GL10.GL_VENDOR ? vendor : renderer) : null);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every message sent to the game so far, as "PluginInterface.Method(text)". */
	public static List<String> sent() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** The text of the last message for this method, waiting up to 10 s for other threads. */
	public static String await(String method) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			idle();
			List<String> lines = sent();
			for (int j = lines.size() - 1; j >= 0; j--) {
				String line = lines.get(j);
				if (line.startsWith("PluginInterface." + method + "(")) {
					return line.substring(method.length() + 17, line.length() - 1);
				}
			}
			Thread.sleep(20);
		}
		return null;
	}
}
