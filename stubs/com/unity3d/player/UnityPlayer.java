package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player (an engine is not rebuilt here): a plain view that the
 * activity shows, and UnitySendMessage, which logs each message to the game under the tag "Unity"
 * as gameObject.method(message), so that runs and tests read what the game was told.
 */
public class UnityPlayer extends FrameLayout {

	public static Activity currentActivity = null;

	public UnityPlayer(Activity activity) {
		super(activity);
		currentActivity = activity;
	}

	public void init(int glesMode, boolean trueColor) {
		Log.i("Unity", "UnityPlayer.init(GLES " + glesMode + ")");
	}

	public void pause() {
	}

	public void resume() {
	}

	public void quit() {
		currentActivity = null;
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
