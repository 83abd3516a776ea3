// Stand-in for Google+ people: the signed-in player and the people visible to the device's account.
package com.google.android.gms.plus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;

public class People {
	public static class LoadPeopleResult {
		private final Status mStatus;
		private final PersonBuffer mPersonBuffer;

		LoadPeopleResult(Status iStatus, PersonBuffer iPersonBuffer) {
			mStatus = iStatus;
			mPersonBuffer = iPersonBuffer;
		}

		public Status getStatus() {
			return mStatus;
		}

		public PersonBuffer getPersonBuffer() {
			return mPersonBuffer;
		}
	}

	public Person getCurrentPerson(GoogleApiClient iClient) {
		return iClient.getPlayer();
	}

	/**
	 * The page token is ignored: each call returns the whole visible list at once, while the real
	 * service pages its results and hands back a next-page token.
	 */
	public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient iClient, String iPageToken) {
		ConnectivityManager aManager = (ConnectivityManager) iClient.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo aNetwork = aManager.getActiveNetworkInfo();
		int aStatusCode = CommonStatusCodes.SUCCESS;
		if (!iClient.isConnected()) {
			aStatusCode = CommonStatusCodes.SIGN_IN_REQUIRED;
		} else if (aNetwork == null || !aNetwork.isConnected()) {
			aStatusCode = CommonStatusCodes.NETWORK_ERROR;
		}
		PersonBuffer aPeople = new PersonBuffer(aStatusCode == CommonStatusCodes.SUCCESS
				? GoogleApiClient.sVisiblePeople : new ArrayList<Person>());
		return new PendingResult<LoadPeopleResult>(new LoadPeopleResult(new Status(aStatusCode), aPeople));
	}
}
