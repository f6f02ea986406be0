// Stand-in for Google Analytics (classic v4 API, not rebuilt): it keeps the activity starts and
// stops it was sent, for a run to see.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {
	private static GoogleAnalytics instance = null;
	public final List<Activity> started = new ArrayList<Activity>();
	public final List<Activity> stopped = new ArrayList<Activity>();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	/**
	 * Only records the activity here and sends nothing, unlike real analytics.
	 */
	public void reportActivityStart(Activity activity) {
		started.add(activity);
	}

	public void reportActivityStop(Activity activity) {
		stopped.add(activity);
	}
}
