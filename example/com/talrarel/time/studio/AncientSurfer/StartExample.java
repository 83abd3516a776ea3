/*
 * Runs MainActivity under Robolectric through one whole session and prints, step by step, the
 * messages each step caused under the watched tags. Start puts an account, one visible person and
 * one store product on the device before the activity is built, then calls the activity's public
 * methods in order. After each call, Print drains the main looper and shows only the messages that
 * are new since the previous step.
 */
package com.talrarel.time.studio.AncientSurfer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.ads.purchase.InAppPurchase;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts MainActivity on Robolectric's Android and plays Unity's part: it calls the activity's
 * public methods as Unity scripts would, and prints what Unity and the stand-in services hear.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	/**
	 * The order here sets the print order within a step, and mPrinted is indexed in parallel with
	 * it.
	 */
	private static final String[] TAGS = { "Unity", "Ads", "EasyTracker", "Games" };
	/**
	 * Per-tag cursor into Logs.Of: mPrinted[i] counts the messages of TAGS[i] already printed, so
	 * each Print shows just the new ones. For example, if Unity has 3 messages after one step and
	 * 5 after the next, the second step prints only indexes 3 and 4.
	 */
	private int[] mPrinted = new int[TAGS.length];

	private void Print(String iStep) {
		// Runs the tasks posted to the main looper first, so messages the step sends
		// asynchronously are logged before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("> " + iStep);
		for (int aTag = 0; aTag < TAGS.length; ++aTag) {
			java.util.List<String> aMessages = Logs.Of(TAGS[aTag]);
			for (; mPrinted[aTag] < aMessages.size(); ++mPrinted[aTag]) {
				System.out.println("    " + TAGS[aTag] + ": " + aMessages.get(mPrinted[aTag]));
			}
		}
	}

	@Test
	public void Start() throws Exception {
		// What the device holds: a signed-in Google account with one friend, and Google Play's store.
		GoogleApiClient.sDeviceAccount = new Person("101", "Surfer", null, null, "en", "http://example.com/101.png");
		GoogleApiClient.sVisiblePeople.add(new Person("102", null, null, new Person.Name(null, "Ada", "Wave"), "en", "http://example.com/102.png"));
		InAppBillingService.Install().AddProduct("remove_ads", "Remove ads", "$0.99");

		// setup() runs create, start and resume at once, so the device state above is set before
		// this call.
		ActivityController<MainActivity> aController = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity aActivity = aController.get();
		Print("Android starts MainActivity (create, start, resume)");

		System.out.println("> GetApplicationURL() = " + aActivity.GetApplicationURL());
		System.out.println("> GetMyself() = " + aActivity.GetMyself());
		aActivity.LoadFriends();
		Print("LoadFriends()");
		aActivity.ReportAchievement(aActivity.getString(R.string.ancient_surfer_achievement_coin_001), 100);
		Print("ReportAchievement(coin_001, 100)");
		aActivity.ScreenTracking("Title");
		aActivity.EventTracking("Game", "Start", "Stage 1", 1);
		Print("ScreenTracking(Title), EventTracking(Game, Start, Stage 1, 1)");
		aActivity.ShowFullScreenAds();
		Print("ShowFullScreenAds()");
		// The ad is expected to show as a dialog; it is closed by hand on the next line, as a
		// player would.
		System.out.println("> The ad is showing: " + ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		Print("The player closes the ad");
		aActivity.onInAppPurchaseRequested(new InAppPurchase("remove_ads"));
		InAppBillingService.AnswerPurchase(aActivity);
		Print("The ad offers remove_ads; the player cancels on Google Play's purchase screen");
		aActivity.SignOut();
		Print("SignOut()");
		aController.pause().stop().destroy();
		Print("Android stops MainActivity (pause, stop, destroy)");
	}
}
