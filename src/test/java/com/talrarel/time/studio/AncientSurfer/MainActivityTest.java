/*
 * Checks how MainActivity hosts the Unity player. It covers the lifecycle messages Unity gets,
 * that the player is paused, resumed, quit and fed input, focus and configuration, how the
 * keep-screen-on and fullscreen window flags are set, the store page it opens, and the Debug
 * logger's tag and switch. Messages are read through Logs under the Unity and UnityPlayer tags, so
 * each assertion depends on the order they were logged in.
 */
package com.talrarel.time.studio.AncientSurfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.talrarel.time.studio.EL.Debug;
import com.unity3d.player.UnityPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * True when any bit of iFlag is set in the window's current flags.
	 */
	private static boolean HasFlag(MainActivity iActivity, int iFlag) {
		return (iActivity.getWindow().getAttributes().flags & iFlag) != 0;
	}

	@Test
	public void StartAndStopTellUnityAndQuitThePlayer() {
		ActivityController<MainActivity> aController = Robolectric.buildActivity(MainActivity.class).setup();
		RelativeLayout aRoot = (RelativeLayout) aController.get().findViewById(R.id.RootLayout);
		// The player view is expected as the root layout's first child.
		assertTrue(aRoot.getChildAt(0) instanceof UnityPlayer);
		// Only the first two messages are checked: the game services setup comes before the
		// activity's create message.
		assertEquals(Arrays.asList("EL_GameServices.OnSetupActivity()", "Native.OnCreateActivity()"), Logs.Of("Unity").subList(0, 2));

		aController.pause().stop().destroy();
		List<String> aMessages = Logs.Of("Unity");
		// The last two messages, native destroy then game services destroy, come in the reverse of
		// the start order.
		assertEquals(Arrays.asList("Native.OnDestroyActivity()", "EL_GameServices.OnDestroyActivity()"),
				aMessages.subList(aMessages.size() - 2, aMessages.size()));
		List<String> aPlayer = Logs.Of("UnityPlayer");
		// Quit must be the last thing the player hears.
		assertEquals("quit", aPlayer.get(aPlayer.size() - 1));
	}

	@Test
	public void PlayerIsPausedResumedAndGetsEventsFocusAndConfiguration() {
		ActivityController<MainActivity> aController = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity aActivity = aController.get();
		// The screen stays on while the activity is resumed, and pause clears the flag.
		assertTrue(HasFlag(aActivity, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
		aController.pause();
		assertEquals(false, HasFlag(aActivity, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));

		long aNow = SystemClock.uptimeMillis();
		// Three key events reach the player: a down, an up and a multiple-characters event built
		// from "ab", each expected as one injectEvent KeyEvent.
		aActivity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		aActivity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		aActivity.dispatchKeyEvent(new KeyEvent(aNow, "ab", 0, 0));
		// Touch and hover both arrive as MotionEvents, giving the two injectEvent MotionEvent
		// entries.
		aActivity.onTouchEvent(MotionEvent.obtain(aNow, aNow, MotionEvent.ACTION_DOWN, 1, 1, 0));
		aActivity.onGenericMotionEvent(MotionEvent.obtain(aNow, aNow, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));
		aActivity.onWindowFocusChanged(true);
		Configuration aConfiguration = new Configuration();
		// ORIENTATION_LANDSCAPE is 2, which is why configurationChanged 2 is expected.
		aConfiguration.orientation = Configuration.ORIENTATION_LANDSCAPE;
		aActivity.onConfigurationChanged(aConfiguration);

		// resume comes from setup() and pause from pause(); the player may log nothing else in
		// between.
		assertEquals(Arrays.asList("resume", "pause", "injectEvent KeyEvent", "injectEvent KeyEvent", "injectEvent KeyEvent",
				"injectEvent MotionEvent", "injectEvent MotionEvent", "windowFocusChanged true", "configurationChanged 2"),
				Logs.Of("UnityPlayer"));
	}

	@Test
	public void StatusBarIsHiddenUnlessThePlayerSettingsSayNo() {
		MainActivity aActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The theme hides the status bar too, so the flag is cleared before each new setup.
		aActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Called again by hand so the status-bar decision runs on a window without the flag.
		aActivity.SetUpActivity();
		assertTrue(HasFlag(aActivity, WindowManager.LayoutParams.FLAG_FULLSCREEN));

		Bundle aMetaData = new Bundle();
		aMetaData.putBoolean("hide_status_bar", false);
		// With hide_status_bar false in the metadata the flag must stay off, while with no
		// metadata the default hides the status bar.
		aActivity.getApplicationInfo().metaData = aMetaData;
		aActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		aActivity.SetUpActivity();
		assertEquals(false, HasFlag(aActivity, WindowManager.LayoutParams.FLAG_FULLSCREEN));
	}

	@Test
	public void OpenReviewsOpensTheStorePage() {
		MainActivity aActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		aActivity.OpenReviews();
		Intent aIntent = shadowOf(aActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, aIntent.getAction());
		assertEquals("market://details?id=com.talrarel.time.studio.AncientSurfer", aIntent.getDataString());
		// The flags must equal FLAG_ACTIVITY_NEW_TASK alone.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, aIntent.getFlags());
		assertEquals("http://play.google.com/store/apps/details?id=com.talrarel.time.studio.AncientSurfer", aActivity.GetApplicationURL());
	}

	@Test
	public void DebugLogsUnderTheClassTagOnlyWhenOn() {
		// Logging is off for the first error and on for the second, so only the second must show,
		// at error level, under a tag built from the class name.
		Debug.SetDebug(false);
		Debug.LogError(MainActivity.class, "hidden");
		Debug.SetDebug(true);
		Debug.LogError(MainActivity.class, "shown");
		List<ShadowLog.LogItem> aLogs = ShadowLog.getLogsForTag("EL[MainActivity]");
		assertEquals(1, aLogs.size());
		assertEquals("shown", aLogs.get(0).msg);
		assertEquals(Log.ERROR, aLogs.get(0).type);
	}
}
