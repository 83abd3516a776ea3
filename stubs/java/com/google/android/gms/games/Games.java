// Stand-in for Google Play games services' achievements. No games service is here: an unlock is
// recorded in the log under the tag "Games"; a disconnected client refuses the intent.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
	public static final class Achievements {
		public static void unlock(GoogleApiClient iClient, String iID) {
			Log.i("Games", "Achievement " + iID + " unlocked for " + iClient.getPlayer().getId());
		}

		public static Intent getAchievementsIntent(GoogleApiClient iClient) {
			if (!iClient.isConnected())
				throw new IllegalStateException("GoogleApiClient is not connected");
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}
	}
}
