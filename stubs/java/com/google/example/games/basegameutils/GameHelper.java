// Small replacement for BaseGameUtils' GameHelper (no registry serves it), with the members the app
// calls: it connects the sign-in client on start unless the player signed out, and on a
// user-initiated sign-in, and tells its listener how the sign-in went.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper implements GoogleApiClient.ConnectionCallbacks {
	private static final String TAG = "GameHelper";
	private static final String EXTRA_INVITATION = "invitation";

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	public static class SignInFailureReason {
		private final int mServiceErrorCode;

		public SignInFailureReason(int iServiceErrorCode) {
			mServiceErrorCode = iServiceErrorCode;
		}

		public int getServiceErrorCode() {
			return mServiceErrorCode;
		}
	}

	private Activity mActivity;
	private boolean mDebugLog = false;
	private GameHelperListener mListener = null;
	private GoogleApiClient mGoogleApiClient = null;
	private boolean mConnectOnStart = true;
	private SignInFailureReason mSignInFailureReason = null;
	private String mInvitationId = null;

	public GameHelper(Activity iActivity, int iRequestedClients) {
		mActivity = iActivity;
		// The stand-in sign-in service serves every client asked for.
	}

	public void enableDebugLog(boolean iEnabled) {
		mDebugLog = iEnabled;
	}

	private void debugLog(String iMessage) {
		if (mDebugLog) {
			Log.d(TAG, iMessage);
		}
	}

	public void setup(GameHelperListener iListener) {
		mListener = iListener;
		mGoogleApiClient = new GoogleApiClient(mActivity, this);
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	public void onStart(Activity iActivity) {
		mActivity = iActivity;
		if (mConnectOnStart) {
			mGoogleApiClient.connect();
		}
	}

	public void onStop() {
		mGoogleApiClient.disconnect();
	}

	public void onActivityResult(int iRequestCode, int iResponseCode, Intent iIntent) {
		// Sign-in failures here carry no resolution screen, so no result is ever the helper's own.
		debugLog("onActivityResult: request " + iRequestCode + ", response " + iResponseCode);
	}

	public boolean isSignedIn() {
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}

	public void beginUserInitiatedSignIn() {
		mConnectOnStart = true;
		mSignInFailureReason = null;
		mGoogleApiClient.connect();
	}

	public void signOut() {
		if (!isSignedIn()) {
			return;
		}
		mConnectOnStart = false;
		mGoogleApiClient.disconnect();
	}

	public void reconnectClient() {
		if (!isSignedIn()) {
			return;
		}
		mGoogleApiClient.disconnect();
		mGoogleApiClient.connect();
	}

	public String getInvitationId() {
		return mInvitationId;
	}

	public boolean hasSignInError() {
		return mSignInFailureReason != null;
	}

	public SignInFailureReason getSignInError() {
		return mSignInFailureReason;
	}

	public Dialog makeSimpleDialog(String iText) {
		return new AlertDialog.Builder(mActivity).setMessage(iText).setNeutralButton(android.R.string.ok, null).create();
	}

	public Dialog makeSimpleDialog(String iTitle, String iText) {
		return new AlertDialog.Builder(mActivity).setTitle(iTitle).setMessage(iText)
				.setNeutralButton(android.R.string.ok, null).create();
	}

	@Override
	public void onConnected(Bundle iConnectionHint) {
		mSignInFailureReason = null;
		mInvitationId = iConnectionHint.getString(EXTRA_INVITATION);
		mListener.onSignInSucceeded();
	}

	/**
	 * A failure goes straight to the listener here, while the real helper first tries to resolve a
	 * user-initiated sign-in, for example by showing the account chooser.
	 */
	@Override
	public void onConnectionFailed(int iStatusCode) {
		debugLog("onConnectionFailed: " + iStatusCode);
		mSignInFailureReason = new SignInFailureReason(iStatusCode);
		mListener.onSignInFailed();
	}
}
