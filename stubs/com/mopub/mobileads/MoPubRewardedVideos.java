// Stand-in for the MoPub SDK's rewarded videos: once initialized with an activity, an ad unit
// loads if it has an ad (set by addAd) and plays once, answering through the one listener.
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;

public class MoPubRewardedVideos {
	private static final HashSet<String> ads = new HashSet<String>();
	private static final HashSet<String> loaded = new HashSet<String>();
	private static Activity activity;
	private static MoPubRewardedVideoListener listener;
	private static String playing;

	/**
	 * The delivery side: the ad unit has a video to deliver.
	 */
	public static synchronized void addAd(String adUnitId) {
		ads.add(adUnitId);
	}

	public static synchronized void initializeRewardedVideo(Activity a) {
		activity = a;
	}

	public static synchronized void setRewardedVideoListener(MoPubRewardedVideoListener l) {
		listener = l;
	}

	public static synchronized void loadRewardedVideo(String adUnitId) {
		if (activity != null && ads.contains(adUnitId)) {
			loaded.add(adUnitId);
			// The listener hears inside the call and must be set, where the real SDK loads over
			// the network and answers later.
			listener.onRewardedVideoLoadSuccess(adUnitId);
		} else {
			listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
		}
	}

	public static synchronized boolean hasRewardedVideo(String adUnitId) {
		return loaded.contains(adUnitId);
	}

	public static synchronized void showRewardedVideo(String adUnitId) {
		if (activity == null || !loaded.remove(adUnitId)) {
			listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
			return;
		}
		playing = adUnitId;
		listener.onRewardedVideoStarted(adUnitId);
	}

	/**
	 * The video plays to its end and earns the reward.
	 */
	public static synchronized void complete() {
		listener.onRewardedVideoCompleted(Collections.singleton(playing), new MoPubReward());
	}

	/**
	 * The user closes the video.
	 */
	public static synchronized void close() {
		String adUnitId = playing;
		playing = null;
		listener.onRewardedVideoClosed(adUnitId);
	}
}
