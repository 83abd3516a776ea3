// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer). No engine runs here:
// the view is a plain placeholder, each call is written to the log under the tag "UnityPlayer", and
// UnitySendMessage writes each message Unity would hear under the tag "Unity".
package com.unity3d.player;

import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	private static final String TAG = "UnityPlayer";

	private final Bundle mSettings;

	public UnityPlayer(ContextWrapper iContext) {
		super(iContext);
		setBackgroundColor(Color.BLACK);
		// The player's settings come with the build: here, the application's meta-data.
		Bundle aMetaData = iContext.getApplicationInfo().metaData;
		mSettings = (aMetaData != null) ? new Bundle(aMetaData) : new Bundle();
	}

	public static void UnitySendMessage(String iObject, String iMethod, String iParameter) {
		Log.i("Unity", iObject + "." + iMethod + "(" + iParameter + ")");
	}

	public Bundle getSettings() {
		return mSettings;
	}

	public void quit() {
		Log.i(TAG, "quit");
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void configurationChanged(Configuration iConfiguration) {
		Log.i(TAG, "configurationChanged " + iConfiguration.orientation);
	}

	public void windowFocusChanged(boolean iHasFocus) {
		Log.i(TAG, "windowFocusChanged " + iHasFocus);
	}

	public boolean injectEvent(InputEvent iEvent) {
		Log.i(TAG, "injectEvent " + iEvent.getClass().getSimpleName());
		return true;
	}
}
