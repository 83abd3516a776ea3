/*
 * Sends Android logcat output only while a process-wide debug switch is on. Every Log overload
 * returns at once unless SetDebug(true) has been called. Otherwise it builds a tag of the form
 * EL[SimpleName] from the caller's class and routes the message to Log.d, Log.w or Log.e according
 * to LogType. The LogDebug, LogWarning and LogError helpers only fix the LogType before
 * delegating.
 */
package com.talrarel.time.studio.EL;

import android.util.Log;

public final class Debug {
	private final static String TAG_FORMAT = "EL[%s]";

	public enum LogType {
		DEBUG, WARNING, ERROR
	}

	/**
	 * Starts false, so nothing reaches logcat until SetDebug(true) runs.
	 */
	private static boolean sIsDebug = false;

	public static void SetDebug(boolean iIsDebug) {
		sIsDebug = iIsDebug;
	}

	public static boolean IsDebug() {
		return sIsDebug;
	}

	public static void Log(LogType iLogType, Class<?> iClass, String iMessage) {
		if (Debug.IsDebug() == false) {
			return;
		}

		// A call made from Inventory gets the tag EL[Inventory]; a null iClass throws
		// NullPointerException here.
		String aTag = String.format(TAG_FORMAT, iClass.getSimpleName());

		switch (iLogType) {
		case DEBUG:
			Log.d(aTag, iMessage);
			break;

		case WARNING:
			Log.w(aTag, iMessage);
			break;

		case ERROR:
			Log.e(aTag, iMessage);
			break;
		}
	}

	public static void Log(LogType iLogType, Class<?> iClass, String iMessage, Throwable iException) {
		if (Debug.IsDebug() == false) {
			return;
		}

		String aTag = String.format(TAG_FORMAT, iClass.getSimpleName());

		switch (iLogType) {
		case DEBUG:
			Log.d(aTag, iMessage, iException);
			break;

		case WARNING:
			Log.w(aTag, iMessage, iException);
			break;

		case ERROR:
			Log.e(aTag, iMessage, iException);
			break;
		}
	}

	public static void LogDebug(Class<?> iClass, String iMessage) {
		Log(LogType.DEBUG, iClass, iMessage);
	}

	public static void LogWarning(Class<?> iClass, String iMessage) {
		Log(LogType.WARNING, iClass, iMessage);
	}

	public static void LogError(Class<?> iClass, String iMessage) {
		Log(LogType.ERROR, iClass, iMessage);
	}

	public static void LogDebug(Class<?> iClass, String iMessage, Throwable iException) {
		Log(LogType.DEBUG, iClass, iMessage, iException);
	}

	public static void LogWarning(Class<?> iClass, String iMessage, Throwable iException) {
		Log(LogType.WARNING, iClass, iMessage, iException);
	}

	public static void LogError(Class<?> iClass, String iMessage, Throwable iException) {
		Log(LogType.ERROR, iClass, iMessage, iException);
	}
}
