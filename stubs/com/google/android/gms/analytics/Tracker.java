// Stand-in for Google Analytics' tracker (classic v4 API): the tracking id it reports to.
package com.google.android.gms.analytics;

/**
 * Has no send method here, unlike the real Tracker.
 */
public class Tracker {
	public final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}
}
