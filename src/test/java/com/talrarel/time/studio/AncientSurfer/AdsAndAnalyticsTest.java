/*
 * Checks MainActivity's full-screen ads and analytics through the messages logged under the Unity
 * and EasyTracker tags. The ad tests count how often Unity hears that a full-screen ad finished,
 * either after a close or with no network. The analytics tests compare the logged hits and the
 * session's start and end messages.
 */
package com.talrarel.time.studio.AncientSurfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class AdsAndAnalyticsTest {
	/**
	 * Counted rather than searched for, so a second report fails the test as surely as a missing
	 * one.
	 */
	private static final String FINISHED = "Native.OnFinishFullScreenAds()";

	@Test
	public void FullScreenAdShowsAndItsCloseIsHeardOnce() {
		MainActivity aActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		aActivity.ShowFullScreenAds();
		// Lets the posted ad work run before the dialog is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, Collections.frequency(Logs.Of("Unity"), FINISHED));

		ShadowDialog.getLatestDialog().dismiss();
		// Ending the banner after the close must not report the finish again, so the count stays
		// at one.
		aActivity.TerminateBanner();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, Collections.frequency(Logs.Of("Unity"), FINISHED));
	}

	@Test
	public void FailedLoadWithoutConnectionIsHeardOnce() {
		MainActivity aActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A null active network makes the device look offline, so no dialog appears and the finish
		// is still reported.
		shadowOf((ConnectivityManager) aActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		aActivity.ShowFullScreenAds();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(1, Collections.frequency(Logs.Of("Unity"), FINISHED));
	}

	@Test
	public void ScreenAndEventsSendHitsKeepingTheScreenName() {
		MainActivity aActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		aActivity.ScreenTracking("Title");
		aActivity.EventTracking("Game", "Start");
		aActivity.EventTracking("Game", "Over", "Stage 2");
		aActivity.EventTracking("Coin", "Get", "Stage 3", 40);
		// Entry 0, the session-start message, is skipped. Every hit carries the screen name Title,
		// and &el and &ev appear only when a label or value is passed.
		assertEquals(Arrays.asList("Hit {&cd=Title, &t=appview, &tid=YOUR_GA_TRACKING_ID}",
				"Hit {&cd=Title, &ea=Start, &ec=Game, &t=event, &tid=YOUR_GA_TRACKING_ID}",
				"Hit {&cd=Title, &ea=Over, &ec=Game, &el=Stage 2, &t=event, &tid=YOUR_GA_TRACKING_ID}",
				"Hit {&cd=Title, &ea=Get, &ec=Coin, &el=Stage 3, &ev=40, &t=event, &tid=YOUR_GA_TRACKING_ID}"),
				Logs.Of("EasyTracker").subList(1, 5));
	}

	@Test
	public void StartAndStopOpenAndCloseTheSession() {
		ActivityController<MainActivity> aController = Robolectric.buildActivity(MainActivity.class).setup();
		aController.pause().stop();
		assertEquals(Arrays.asList("Session started by MainActivity", "Session ended by MainActivity"), Logs.Of("EasyTracker"));
	}
}
