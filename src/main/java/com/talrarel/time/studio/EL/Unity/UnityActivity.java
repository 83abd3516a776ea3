/*
 * Hosts a UnityPlayer inside a NativeActivity and passes lifecycle, configuration, focus, key,
 * touch and generic motion events on to it. The constructor flags decide whether onCreate builds
 * and attaches the player and whether the screen is kept on while the activity is resumed. A
 * shared Gson, created in onCreate and cleared in onDestroy, backs the static helpers that turn
 * parameter maps into JSON and send strings to Unity objects.
 */
package com.talrarel.time.studio.EL.Unity;

import android.app.NativeActivity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talrarel.time.studio.EL.Debug;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class UnityActivity extends NativeActivity {
	/**
	 * Static, so every instance shares it; it is null before the first onCreate and after any
	 * onDestroy, and ToJSON throws NullPointerException then.
	 */
	private static Gson sGson = null;

	protected UnityPlayer mUnityPlayer;

	public UnityPlayer getmUnityPlayer() {
		return this.mUnityPlayer;
	}

	private boolean mIsSetupOnCreate;
	private boolean mIsKeepScreen;

	/**
	 * If iIsSetupOnCreate is false, SetUpActivity must run before any lifecycle or input callback,
	 * because those callbacks use mUnityPlayer directly.
	 */
	public UnityActivity(boolean iIsSetupOnCreate, boolean iIsKeepScreen) {
		this.mIsSetupOnCreate = iIsSetupOnCreate;
		this.mIsKeepScreen = iIsKeepScreen;
		this.mUnityPlayer = null;
	}

	/**
	 * Passing null to takeSurface stops NativeActivity from claiming the window surface. The
	 * window uses the 16-bit RGB_565 format, and the status bar is hidden unless the player
	 * settings set hide_status_bar to false.
	 */
	public void SetUpActivity() {
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGB_565);

		mUnityPlayer = new UnityPlayer(this);

		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		sGson = new GsonBuilder().create();

		if (this.mIsSetupOnCreate) {
			SetUpActivity();
			setContentView(mUnityPlayer);
			mUnityPlayer.requestFocus();
		}
	}

	@Override
	protected void onDestroy() {
		SetKeepScreenFlag(false);
		mUnityPlayer.quit();
		sGson = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SetKeepScreenFlag(false);
		mUnityPlayer.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
		SetKeepScreenFlag(true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE events go straight to the player; all other key events take the normal
		// dispatch path, which reaches onKeyDown and onKeyUp.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	/**
	 * Set in onResume and cleared in onPause and onDestroy, so the screen stays on only while the
	 * activity is resumed; does nothing when iIsKeepScreen is false.
	 */
	private void SetKeepScreenFlag(boolean iOnOff) {
		if (this.mIsKeepScreen) {
			if (iOnOff) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}

	protected static String ToJSON(HashMap<String, Object> iParameters) {
		return sGson.toJson(iParameters);
	}

	protected static void UnitySendMessage(String iObject, String iFunction, String iParameter) {
		Debug.LogDebug(UnityActivity.class, "UnitySendMessage(" + iObject + ", " + iFunction + ", " + iParameter + ")");
		UnityPlayer.UnitySendMessage(iObject, iFunction, iParameter);
	}
	
	protected static void UnitySendMessage(String iObject, String iFunction, HashMap<String, Object> iParameters) {
		UnitySendMessage(iObject, iFunction, ToJSON(iParameters));
	}
}
