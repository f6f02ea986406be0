// Stand-in for the MoPub SDK's lifecycle hooks: they tell the rewarded videos which activity to
// play on.
package com.mopub.common;

import android.app.Activity;

import com.mopub.mobileads.MoPubRewardedVideos;

public class MoPub {
	public static void onCreate(Activity activity) {
		MoPubRewardedVideos.initializeRewardedVideo(activity);
	}

	/**
	 * Empty in this stub, unlike the real pause hook.
	 */
	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
		MoPubRewardedVideos.initializeRewardedVideo(activity);
	}

	public static void onDestroy(Activity activity) {
		MoPubRewardedVideos.initializeRewardedVideo(null);
	}
}
