// Stand-in for the ad mediation SDK's logger: passes its messages on to android.util.Log.
package com.jalreza.common;

public class Log {
	private static final String TAG = "AdMediation";

	public static void d(String message) {
		android.util.Log.d(TAG, message);
	}

	public static void e(String message) {
		android.util.Log.e(TAG, message);
	}

	public static void e(Throwable error) {
		android.util.Log.e(TAG, String.valueOf(error), error);
	}
}
