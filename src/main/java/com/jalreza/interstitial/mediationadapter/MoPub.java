/*
 * Connects MoPub to AdapterBase for interstitials ("instl") and rewarded video ("vrm"). The static
 * init checks that MoPub classes are present and maps each spot to its adUnitId. It then
 * initializes rewarded video and MoPub.onCreate on the UI thread. fetch needs init to have run and
 * the MoPub activities to be declared. load then either loads through the global
 * MoPubRewardedVideos or loads an interstitial held by this instance. The static isListenerUsing
 * flag allows only one rewarded load or show to hold the shared rewarded listener.
 * loadingAdUnitIds marks rewarded units whose load is still pending.
 */
package com.jalreza.interstitial.mediationadapter;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.jalreza.common.AndroidManifest;
import com.jalreza.common.Log;
import com.jalreza.interstitial.AdstirInterstitialConfig;
import com.jalreza.interstitial.AdstirInterstitialParam;
import com.jalreza.interstitial.AdstirInterstitialSpot;
import com.jalreza.videoreward.AdstirVideoRewardResult;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class MoPub extends AdapterBase {

	private static final String NAME = "MoPub";
	@SuppressLint("UseSparseArrays")
	public static HashMap<Integer, String> adUnitIds = new HashMap<Integer, String>();
	/**
	 * True only from loadRewardedVideo until the load success or failure callback; init resets
	 * every unit it reads to false.
	 */
	public static HashMap<String, Boolean> loadingAdUnitIds = new HashMap<String, Boolean>();
	private static boolean isInitialized = false;
	/**
	 * Set when a rewarded load or show takes the listener. The onLoad, onStartFailed and onClose
	 * overrides and a load failure clear it.
	 */
	private static boolean isListenerUsing = false;
	private static String[] allowedTypes = { "instl", "vrm" };
	private static int initStatus = 0;
	/**
	 * Created on this instance's first interstitial load and reused by later loads and by show.
	 */
	private MoPubInterstitial mInterstitial;
	private String adUnitId;
	private int spot_no;
	private boolean initialized = false;
	/**
	 * Set when a rewarded video completes, then read and cleared on close to tell a reward from a
	 * cancel.
	 */
	private boolean isRewarded = false;

	public static int getInitStatus() {
		return initStatus;
	}

	public static void setInitExec() {
		initStatus = 1;
	}

	public static void setInitAlready() {
		initStatus = 2;
	}

	@Override
	public void pause() {
		// pause, resume and destroy pass the activity lifecycle on to the MoPub SDK.
		com.mopub.common.MoPub.onPause(activity);
	}

	@Override
	public void resume(Activity a) {
		com.mopub.common.MoPub.onResume(a);
	}

	@Override
	public void destroy() {
		if (mInterstitial != null) {
			mInterstitial.destroy();
		}
		com.mopub.common.MoPub.onDestroy(activity);
	}

	@Override
	protected String[] getAllowedTypes() {
		return allowedTypes;
	}

	@Override
	public void fetch(int spot_no) {
		try {
			if (getInitStatus() == 0) {
				onFailed(spot_no);
				return;
			}

			this.spot_no = spot_no;
			if (AndroidManifest.hasActivities(activity.getApplicationContext(),
					"com.mopub.mobileads.MraidVideoPlayerActivity",
					"com.mopub.mobileads.RewardedMraidActivity",
					"com.mopub.mobileads.MoPubActivity",
					"com.mopub.mobileads.MraidActivity",
					"com.mopub.common.MoPubBrowser") == false) {
				Log.e("There has no definition of the MoPub's activities in AndroidManifest.xml. Please check the manual.");
				onFailed(spot_no);
			} else {
				load();
			}
		} catch (Exception e) {
			Log.e("Please check the document for MoPub");
		}
	}

	public static void init(final Activity activity, ArrayList<AdstirInterstitialConfig> configs) {
		// If either MoPub class is missing, init logs and returns before touching the maps or the
		// status.
		try {
			Class.forName("com.mopub.volley.Request");
			Class.forName("com.mopub.network.AdRequest");
		} catch (ClassNotFoundException e) {
			Log.e("Please check the document for MoPub");
			return;
		}
		ArrayList<AdstirInterstitialConfig> available = getAvailableConfigs(configs, NAME, allowedTypes);
		if (available.size() == 0) {
			Log.d("Skipping initialization of MoPub");
			return;
		}
		isListenerUsing = false;
		String adUnitId = "";
		try {
			synchronized (adUnitIds) {
				for (AdstirInterstitialConfig config : configs) {
					if (config.getClassName().equals(NAME)) {
						for (AdstirInterstitialSpot s : config.getSpots()) {
							int spot_no = s.getSpot();
							AdstirInterstitialParam p = s.getParam();
							adUnitId = p.getParameter("adUnitId");
							// Example: for spots with adUnitIds "x" then "", the first is mapped,
							// the second throws, and the catch returns without setting status or
							// initializing the SDK.
							if (adUnitId == null || adUnitId.equals(""))
								throw new Exception("不正なadUnitId");
							adUnitIds.put(spot_no, adUnitId);
							loadingAdUnitIds.put(adUnitId, false);
						}
					}
				}
			}
			// When already 1 or 2, init returns after refreshing the maps and does not initialize
			// the SDK again.
			if (getInitStatus() == 1 || getInitStatus() == 2) {
				Log.d("Skipping initialization of MoPub");
				Log.d("initialization status is " + getInitStatus());
				return;
			}
		} catch (Exception e) {
			Log.e(e);
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					MoPubRewardedVideos.initializeRewardedVideo(activity);
					com.mopub.common.MoPub.onCreate(activity);
					Log.d("MoPub Adapter init success");
				} catch (NoClassDefFoundError e) {
					Log.e("Please check the document for MoPub");
				} catch (Exception e) {
					Log.e(e);
				}
			}
		});
		Log.d("Initialization of MoPub is successful");
		setInitExec();
	}

	private void load() {
		// The unit mapped for the spot must equal this instance's "adUnitId" parameter; a missing
		// or different value fails the fetch.
		adUnitId = adUnitIds.get(spot_no);
		String mopub_adUnitId = getParameters().get("adUnitId");

		if (adUnitId != null && mopub_adUnitId != null && adUnitId.equals(mopub_adUnitId)) {
			// A rewarded load still pending for this unit makes this fetch fail.
			if (loadingAdUnitIds.get(mopub_adUnitId) == true) {
				onFailed(spot_no);
			} else {
				try {
					if (getType().equals("vrm") == true) {
						// Another rewarded load or show holds the shared listener, so this one
						// fails instead of taking it over.
						if (isListenerUsing) {
							onFailed(spot_no);
							return;
						}
						isListenerUsing = true;
						// A video already cached is reported loaded right away; the onLoad
						// override then releases the listener flag.
						if (MoPubRewardedVideos.hasRewardedVideo(mopub_adUnitId)) {
							onLoad(spot_no);
						} else {
							MoPubRewardedVideos.setRewardedVideoListener(listener);
							loadingAdUnitIds.put(mopub_adUnitId, true);
							MoPubRewardedVideos.loadRewardedVideo(mopub_adUnitId);
						}
					} else {
						// 読込み
						if (initialized == false) {
							mInterstitial = new MoPubInterstitial(activity, mopub_adUnitId);
							initialized = true;
						}
						// The listener is set again on each load, then the load result arrives
						// through interstitialListener.
						mInterstitial.setInterstitialAdListener(interstitialListener);
						mInterstitial.load();
					}
				} catch (Exception e) {
					Log.e(e);
					onFailed(spot_no);
				} catch (NoClassDefFoundError e) {
					Log.e("NoClassDefFoundError for MoPub");
					onFailed(spot_no);
				}
			}
		} else {
			onFailed(spot_no);
		}

	}

	@Override
	public boolean show(int spot_no) {
		try {
			String adUnitId = adUnitIds.get(spot_no);
			if (adUnitId == null) {
				onFailed(spot_no);
				return false;
			}
			// 再生
			if (getType().equals("vrm") == true) {
				if (MoPubRewardedVideos.hasRewardedVideo(adUnitId) && isListenerUsing == false) {
					Log.d("Log: Show adUnit : " + adUnitId + ", spot_no : " + spot_no);
					isListenerUsing = true;
					MoPubRewardedVideos.setRewardedVideoListener(listener);
					MoPubRewardedVideos.showRewardedVideo(adUnitId);
					return true;
				} else {
					onStartFailed(spot_no);
					return false;
				}
			} else {
				if (mInterstitial.show() == false) {
					onStartFailed(spot_no);
					return false;
				}
				return true;
			}
		} catch (Exception e) {
			Log.e(e);
			onStartFailed(spot_no);
		}

		return false;
	}

	/**
	 * Reports events with the spot_no stored by the last fetch on this instance.
	 */
	MoPubInterstitial.InterstitialAdListener interstitialListener = new MoPubInterstitial.InterstitialAdListener() {
		@Override
		public void onInterstitialLoaded(MoPubInterstitial interstitial) {
			onLoad(spot_no);
		}

		@Override
		public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
			onFailed(spot_no);
		}

		@Override
		public void onInterstitialShown(MoPubInterstitial interstitial) {
			onStart();
		}

		@Override
		public void onInterstitialClicked(MoPubInterstitial interstitial) {
		}

		@Override
		public void onInterstitialDismissed(MoPubInterstitial interstitial) {
			// Dismissal reports onFinished, then onClose.
			onFinished(new AdstirVideoRewardResult());
			onClose();
		}
	};

	MoPubRewardedVideoListener listener = new MoPubRewardedVideoListener() {
		@Override
		public void onRewardedVideoLoadSuccess(String adUnitId) {
			// set false
			loadingAdUnitIds.put(adUnitId, false);
			onLoad(spot_no);
		}

		@Override
		public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
			// set false
			loadingAdUnitIds.put(adUnitId, false);
			// A failed load clears both the pending mark and the listener flag, so the next fetch
			// can try again.
			isListenerUsing = false;
			onFailed(spot_no);
		}

		@Override
		public void onRewardedVideoStarted(String adUnitId) {
			onStart();
		}

		@Override
		public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
			onStartFailed(spot_no);
		}

		@Override
		public void onRewardedVideoClicked(String adUnitId) {
		}

		@Override
		public void onRewardedVideoClosed(String adUnitId) {
			onFinished(new AdstirVideoRewardResult());
			if (isRewarded == false) {
				onRewardCanceled();
			} else {
				isRewarded = false;
			}
			onClose();
		}

		@Override
		public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
			// The reward callback thread is started before onReward is reported.
			getRewardCallbackThread().start();
			onReward();
			isRewarded = true;
		}
	};

	private final static String REWARDED_VIDEO_CALLBACK_URL = "https://vr.mediation.example/video/reward/callback/mopub_sdk?spid=%d&nid=%d&user=%s&ifa=%s&rwd_id=%s&rwd_currency=%s&rwd_amount=%s&validation=%s";

	@Override
	protected String getRewardedVideoCallbackUrl() {
		return REWARDED_VIDEO_CALLBACK_URL;
	}

	@Override
	protected String getSdkKey() {
		return adUnitIds.get(spot_no);
	}

	@Override
	protected void onLoad(int spot_no) {
		isListenerUsing = false;
		super.onLoad(spot_no);
	}

	@Override
	protected void onStartFailed(int spot_no) {
		isListenerUsing = false;
		super.onStartFailed(spot_no);
	}

	@Override
	protected void onFinished(AdstirVideoRewardResult result) {
		super.onFinished(result);
	}

	@Override
	protected void onClose() {
		isListenerUsing = false;
		super.onClose();
	}

}
