// Small replacement for Google Analytics v3's EasyTracker (no registry serves it): one tracker per
// app, tracking id from ga_trackingId, set fields added to each hit. No analytics server is here:
// hits and sessions go to the log (tag "EasyTracker").
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class EasyTracker {
	private static final String TAG = "EasyTracker";
	private static EasyTracker sInstance = null;

	private final Context mContext;
	private final Map<String, String> mFields = new TreeMap<String, String>();
	private int mStartedActivities = 0;

	private EasyTracker(Context iContext) {
		mContext = iContext;
		int aId = iContext.getResources().getIdentifier("ga_trackingId", "string", iContext.getPackageName());
		mFields.put("&tid", iContext.getString(aId));
	}

	public static synchronized EasyTracker getInstance(Context iContext) {
		Context aApplication = iContext.getApplicationContext();
		if (sInstance == null || sInstance.mContext != aApplication) {
			sInstance = new EasyTracker(aApplication);
		}
		return sInstance;
	}

	public void activityStart(Activity iActivity) {
		if (mStartedActivities++ == 0) {
			Log.i(TAG, "Session started by " + iActivity.getClass().getSimpleName());
		}
	}

	public void activityStop(Activity iActivity) {
		if (mStartedActivities > 0 && --mStartedActivities == 0) {
			Log.i(TAG, "Session ended by " + iActivity.getClass().getSimpleName());
		}
	}

	public void set(String iKey, String iValue) {
		mFields.put(iKey, iValue);
	}

	public void send(Map<String, String> iHit) {
		Map<String, String> aHit = new TreeMap<String, String>(mFields);
		aHit.putAll(iHit);
		Log.i(TAG, "Hit " + aHit);
	}
}
