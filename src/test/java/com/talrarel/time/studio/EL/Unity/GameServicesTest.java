/*
 * Checks MainActivity's Google sign-in and game services against the static device account and
 * visible people on GoogleApiClient, which each test sets before starting the activity. It covers
 * failed and user-started sign-in, sign-out, the player and friends JSON sent to Unity,
 * achievement reporting, the achievements screen and alert dialogs. Results are read from the last
 * Unity message, after the main looper is drained, and from the Games log.
 */
package com.talrarel.time.studio.EL.Unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;
import com.talrarel.time.studio.AncientSurfer.Logs;
import com.talrarel.time.studio.AncientSurfer.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
	private static final Person PLAYER = new Person("101", "Surfer", null, null, "en", "http://example.com/101.png");

	/**
	 * The device fields are static, so they are reset before each test to keep one test's account
	 * out of the next.
	 */
	@Before
	public void ClearTheDevice() {
		GoogleApiClient.sDeviceAccount = null;
		GoogleApiClient.sVisiblePeople.clear();
	}

	private static MainActivity Start(Person iAccount) {
		// Set before setup(), because the tests expect sign-in to be tried as the activity starts.
		GoogleApiClient.sDeviceAccount = iAccount;
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String LastMessage() {
		// Drains posted work so asynchronous messages are logged before the last one is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> aMessages = Logs.Of("Unity");
		return aMessages.get(aMessages.size() - 1);
	}

	@Test
	public void SignInFailsWithoutAccountThenSucceedsWhenTheUserSignsIn() {
		MainActivity aActivity = Start(null);
		assertEquals("EL_GameServices.OnSignInFailed()", LastMessage());
		assertEquals(false, aActivity.IsSignedIn());
		assertTrue(aActivity.HasSignInError());
		assertEquals(CommonStatusCodes.SIGN_IN_REQUIRED, aActivity.GetSignInError().getServiceErrorCode());

		GoogleApiClient.sDeviceAccount = PLAYER;
		aActivity.BeginUserInitiatedSignIn();
		assertEquals("EL_GameServices.OnSignInSucceeded()", LastMessage());
		assertTrue(aActivity.IsSignedIn());
		assertEquals(false, aActivity.HasSignInError());
	}

	@Test
	public void SignOutIsHeardOnce() {
		MainActivity aActivity = Start(PLAYER);
		aActivity.SignOut();
		// The second sign-out must not send another OnSignOut.
		aActivity.SignOut();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, Collections.frequency(Logs.Of("Unity"), "EL_GameServices.OnSignOut()"));
		assertEquals(false, aActivity.IsSignedIn());
	}

	@Test
	public void GetMyselfAnswersThePlayerNamedInGetNamesOrder() {
		// With no account, GetMyself answers an empty string.
		assertEquals("", Start(null).GetMyself());
		MainActivity aActivity = Start(PLAYER);
		assertEquals("{\"ImageURL\":\"http://example.com/101.png\",\"ID\":\"101\",\"Name\":\"Surfer\"}", aActivity.GetMyself());

		Person.Name[] aNames = { new Person.Name("F", "G", "H"), new Person.Name(null, "G", "H"), new Person.Name(null, null, "H"),
				new Person.Name(null, null, null), null };
		// Each case drops the source the one before it used. Case 0 gives D, the second argument;
		// case 1 gives N, the third; case 2 gives F from Name(F, G, H); case 3 gives G H; case 4
		// gives H; cases 5 and 6, an all-null Name and no Name, give an empty string.
		String[] aExpected = { "D", "N", "F", "G H", "H", "", "" };
		for (int aIndex = 0; aIndex < aExpected.length; ++aIndex) {
			// Math.max keeps cases 0 and 1 on Name(F, G, H), so only the earlier arguments decide
			// them.
			GoogleApiClient.sDeviceAccount = new Person("1", aIndex == 0 ? "D" : null, aIndex < 2 ? "N" : null,
					aNames[Math.max(aIndex - 2, 0)], "en", "");
			// Reconnecting is what lets GetMyself see the account just set.
			aActivity.ReconnectClient();
			assertTrue(aActivity.GetMyself().contains("\"Name\":\"" + aExpected[aIndex] + "\""));
		}
	}

	@Test
	public void LoadFriendsAnswersFriendsOrTheError() {
		GoogleApiClient.sVisiblePeople.add(new Person("102", null, "Ada", null, "en", "http://example.com/102.png"));
		MainActivity aActivity = Start(PLAYER);
		aActivity.LoadFriends();
		assertEquals("EL_GameServices.OnLoadFriends({\"Succeeded\":true,\"Friends\":[{\"ImageURL\":\"http://example.com/102.png\",\"ID\":\"102\",\"Name\":\"Ada\"}]})",
				LastMessage());

		// Sign-in required: the client connects again, and Unity hears an empty answer.
		aActivity.SignOut();
		assertEquals("EL_GameServices.OnSignOut()", LastMessage());
		aActivity.LoadFriends();
		// Drains the looper so the sign-in and the friends answer are both logged.
		LastMessage();
		List<String> aMessages = Logs.Of("Unity");
		assertEquals(Arrays.asList("EL_GameServices.OnSignInSucceeded()", "EL_GameServices.OnLoadFriends({})"),
				aMessages.subList(aMessages.size() - 2, aMessages.size()));

		// Offline, the load fails outright and Unity hears Succeeded false.
		shadowOf((ConnectivityManager) aActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		aActivity.LoadFriends();
		assertEquals("EL_GameServices.OnLoadFriends({\"Succeeded\":false})", LastMessage());
	}

	@Test
	public void ReportAchievementUnlocksAtHundredWhenSignedIn() {
		MainActivity aActivity = Start(PLAYER);
		// 99 must not unlock, while 100 unlocks coin for player 101. After sign-out, board at 100
		// must log nothing, so the Games log holds exactly one entry.
		aActivity.ReportAchievement("coin", 99);
		aActivity.ReportAchievement("coin", 100);
		aActivity.SignOut();
		shadowOf(Looper.getMainLooper()).idle();
		aActivity.ReportAchievement("board", 100);
		assertEquals(Arrays.asList("Achievement coin unlocked for 101"), Logs.Of("Games"));
	}

	@Test
	public void ShowAchievementsOpensTheScreenForResult() {
		MainActivity aActivity = Start(PLAYER);
		aActivity.ShowAchievements();
		ShadowActivity.IntentForResult aStarted = shadowOf(aActivity).getNextStartedActivityForResult();
		// 10001 is the expected request code, distinct from the purchase code 10002; with no
		// account, no screen is started.
		assertEquals(10001, aStarted.requestCode);
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", aStarted.intent.getAction());
		aActivity = Start(null);
		aActivity.ShowAchievements();
		assertEquals(null, shadowOf(aActivity).getNextStartedActivityForResult());
	}

	@Test
	public void ShowAlertShowsADialog() {
		MainActivity aActivity = Start(PLAYER);
		aActivity.ShowAlert("Title", "Message");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// The one-argument form shows the message alone.
		aActivity.ShowAlert("Only a message");
		assertEquals("Only a message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
