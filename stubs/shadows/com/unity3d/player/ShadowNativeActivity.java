// Stand-in for the Unity engine's native library: a Robolectric shadow of NativeActivity, whose
// onCreate would load the engine's library. It runs Activity.onCreate and loads nothing.
package com.unity3d.player;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
	@RealObject
	private NativeActivity mRealActivity;

	@Implementation
	protected void onCreate(Bundle iSavedInstanceState) {
		// NativeActivity's window surface and input queue setup is skipped too.
		reflector(ActivityReflector.class, mRealActivity).onCreate(iSavedInstanceState);
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		void onCreate(Bundle iSavedInstanceState);
	}
}
