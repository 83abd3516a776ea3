// Stand-in for Google Play services' sign-in client. No sign-in service is here: the device's
// signed-in Google account and the people visible to it are put in the static fields below (by a
// test or the start example), and connect signs that account in, or fails with SIGN_IN_REQUIRED.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	public static Person sDeviceAccount = null;
	public static final List<Person> sVisiblePeople = new ArrayList<Person>();

	public interface ConnectionCallbacks {
		void onConnected(Bundle iConnectionHint);

		void onConnectionFailed(int iStatusCode);
	}

	private final Context mContext;
	private final ConnectionCallbacks mCallbacks;
	private Person mPlayer = null;

	public GoogleApiClient(Context iContext, ConnectionCallbacks iCallbacks) {
		mContext = iContext;
		mCallbacks = iCallbacks;
	}

	/**
	 * Answers before returning, unlike the library, whose connect is asynchronous and calls back
	 * later.
	 */
	public void connect() {
		mPlayer = sDeviceAccount;
		if (mPlayer == null) {
			mCallbacks.onConnectionFailed(CommonStatusCodes.SIGN_IN_REQUIRED);
		} else {
			mCallbacks.onConnected(new Bundle());
		}
	}

	public void disconnect() {
		mPlayer = null;
	}

	public boolean isConnected() {
		return mPlayer != null;
	}

	public Context getContext() {
		return mContext;
	}

	public Person getPlayer() {
		return mPlayer;
	}
}
