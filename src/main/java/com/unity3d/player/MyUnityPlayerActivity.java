package com.unity3d.player;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's activity base. A GLSurfaceView probe reads the GPU first; then the subclass picks
 * the GLES mode in prepareCreate, the Unity player is created and shown, and realCreate runs.
 */
public abstract class MyUnityPlayerActivity extends Activity implements GLSurfaceView.Renderer {

	protected UnityPlayer mUnityPlayer = null;
	protected int mInitGLESMode = 1;
	protected String GPUVendor = "";
	protected String GPURenderer = "";
	private GLSurfaceView mProbe = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProbe = new GLSurfaceView(this);
		mProbe.setRenderer(this);
		setContentView(mProbe);
	}

	// runs on the probe's GL thread
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GPUVendor = gl.glGetString(GL10.GL_VENDOR);
		GPURenderer = gl.glGetString(GL10.GL_RENDERER);
		continueCreate();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	public void onDrawFrame(GL10 gl) {
	}

	/** Called off the main thread once the GPU is known; brings onContinueCreate to the main thread. */
	public abstract void continueCreate();

	protected void onContinueCreate() {
		prepareCreate();
		mProbe.onPause();
		mUnityPlayer = new UnityPlayer(this);
		mUnityPlayer.init(mInitGLESMode, false);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		realCreate();
	}

	protected void prepareCreate() {
	}

	protected void realCreate() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mUnityPlayer != null)
			mUnityPlayer.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mUnityPlayer != null)
			mUnityPlayer.resume();
	}

	@Override
	protected void onDestroy() {
		if (mUnityPlayer != null)
			mUnityPlayer.quit();
		super.onDestroy();
	}
}
