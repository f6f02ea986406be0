// Stand-in for the i-mobile ad SDK's full-screen ads: spots are registered, started (loaded) and
// shown, answering through each spot's listener. Which spots have an ad is set by addAd.
package jp.co.imobile.sdkads.android;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;

public class ImobileSdkAd {
	private static final HashSet<String> ads = new HashSet<String>();
	private static final HashSet<String> registered = new HashSet<String>();
	private static final HashSet<String> ready = new HashSet<String>();
	private static final HashMap<String, ImobileSdkAdListener> listeners = new HashMap<String, ImobileSdkAdListener>();
	private static String showing;

	/**
	 * The delivery side: the spot has an ad to deliver.
	 */
	public static synchronized void addAd(String spotId) {
		ads.add(spotId);
	}

	public static synchronized void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
		// Only the spot is recorded; publisherId and mediaId are ignored.
		registered.add(spotId);
	}

	public static synchronized void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
		listeners.put(spotId, listener);
	}

	public static synchronized void start(String spotId) {
		ImobileSdkAdListener listener = listeners.get(spotId);
		// The SDK loads over the network and calls back later; here start answers at once from the
		// spots set by addAd.
		if (registered.contains(spotId) && ads.contains(spotId)) {
			ready.add(spotId);
			if (listener != null) {
				listener.onAdReadyCompleted();
			}
		} else if (listener != null) {
			listener.onFailed(FailNotificationReason.NOT_DELIVERY_AD);
		}
	}

	public static synchronized void showAd(Activity activity, String spotId) {
		if (ready.remove(spotId)) {
			showing = spotId;
			listeners.get(spotId).onAdShowCompleted();
		}
	}

	/**
	 * The user taps the ad being shown.
	 */
	public static synchronized void click() {
		listeners.get(showing).onAdCliclkCompleted();
	}

	/**
	 * The user closes the ad being shown.
	 */
	public static synchronized void close() {
		String spotId = showing;
		showing = null;
		listeners.get(spotId).onAdCloseCompleted();
	}
}
