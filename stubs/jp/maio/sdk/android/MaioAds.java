// Stand-in for the maio ad SDK: after init, a zone can show once it holds an ad (set by addAd);
// showing plays it, answering through the one listener.
package jp.maio.sdk.android;

import android.app.Activity;

import java.util.HashSet;

public class MaioAds {
	private static final HashSet<String> ads = new HashSet<String>();
	private static String mediaId;
	private static MaioAdsListener listener;
	private static String playing;

	/**
	 * The delivery side: the zone receives a video ad.
	 */
	public static synchronized void addAd(String zoneId) {
		ads.add(zoneId);
		if (mediaId != null && listener != null) {
			listener.onChangedCanShow(zoneId, true);
		}
	}

	public static synchronized void init(Activity activity, String id, MaioAdsListener l) {
		mediaId = id;
		listener = l;
		// maio initializes over the network and calls back later; here onInitialized and the
		// canShow updates run inside init.
		listener.onInitialized();
		for (String zoneId : ads) {
			listener.onChangedCanShow(zoneId, true);
		}
	}

	public static synchronized void setMaioAdsListener(MaioAdsListener l) {
		listener = l;
	}

	public static synchronized boolean canShow(String zoneId) {
		return mediaId != null && ads.contains(zoneId);
	}

	public static synchronized void show(String zoneId) {
		if (!canShow(zoneId)) {
			listener.onFailed(FailNotificationReason.VIDEO, zoneId);
			return;
		}
		ads.remove(zoneId);
		playing = zoneId;
		listener.onChangedCanShow(zoneId, false);
		listener.onOpenAd(zoneId);
		listener.onStartedAd(zoneId);
	}

	/**
	 * The video stops after playtime of its duration seconds; short of the end it was skipped.
	 */
	public static synchronized void finish(int playtime, int duration) {
		listener.onFinishedAd(playtime, playtime < duration, duration, playing);
	}

	/**
	 * The user closes the ad screen.
	 */
	public static synchronized void close() {
		String zoneId = playing;
		playing = null;
		listener.onClosedAd(zoneId);
	}
}
