/*
 * Shows i-mobile full-screen ads for the "instl" type through the AdapterBase callbacks. The
 * static init reads each spot's publisher, media and spot ids into shared static maps keyed by
 * spot number. fetch looks those ids up, registers the spot with the SDK, and installs a listener
 * that records ready or failed in spotLoading under the SDK spot id. It then starts the SDK and
 * polls that map from a background thread. show reads the same map, and each map is locked on
 * itself wherever it is read or written.
 */
package com.jalreza.interstitial.mediationadapter;

import android.app.Activity;

import com.jalreza.common.Log;
import com.jalreza.interstitial.AdstirInterstitialConfig;
import com.jalreza.interstitial.AdstirInterstitialParam;
import com.jalreza.interstitial.AdstirInterstitialSpot;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

public class IMobile extends AdapterBase {

	private static final String NAME = "IMobile";
	/**
	 * init overwrites this with each spot's "apiKey" parameter, so the value from the last spot
	 * processed stays.
	 */
	private static String apiKey;
	/**
	 * The "publisherId", "mediaId" and "spotId" parameters of each spot. init() fills all three
	 * for each spot.
	 */
	private static HashMap<Integer, String> publisherIds = new HashMap<Integer, String>();
	private static HashMap<Integer, String> mediaIds = new HashMap<Integer, String>();
	private static HashMap<Integer, String> spotIds = new HashMap<Integer, String>();
	/**
	 * Load result per spot id. No entry means no result yet, true means ready and false means
	 * failed. onAdShowCompleted removes the entry, and a new fetch removes a failure.
	 */
	private static HashMap<String, Boolean> spotLoading = new HashMap<String, Boolean>();
	/**
	 * Passed to getAvailableConfigs in init, so only configs of these types make init proceed.
	 */
	private static String[] allowedTypes = { "instl" };
	/**
	 * Not reassigned anywhere in this class, so isAllowedAdapter returns true.
	 */
	private static boolean isAllowed = true;
	/**
	 * 0 before init, 1 once init has run (setInitExec), 2 after setInitAlready; a second init
	 * still refreshes the id maps but leaves this value as it is.
	 */
	private static int initStatus = 0;

	public static boolean isAllowedAdapter() {
		return isAllowed;
	}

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
	}

	@Override
	public void resume(Activity activity) {
	}

	@Override
	public void destroy() {
	}

	@Override
	protected String[] getAllowedTypes() {
		return allowedTypes;
	}

	@Override
	protected String getRewardedVideoCallbackUrl() {
		// There is no rewarded type here, so no callback URL or SDK key is supplied.
		return null;
	}

	@Override
	protected String getSdkKey() {
		return null;
	}

	@Override
	public void fetch(final int spot_no) {
		String pub_id = null;
		String med_id = null;
		final String spot_id;
		synchronized (publisherIds) {
			if (publisherIds.containsKey(spot_no) && publisherIds.get(spot_no) != null) {
				pub_id = publisherIds.get(spot_no);
			} else {
				onFailed(spot_no);
				return;
			}
		}

		synchronized (mediaIds) {
			if (mediaIds.containsKey(spot_no) && mediaIds.get(spot_no) != null) {
				med_id = mediaIds.get(spot_no);
			} else {
				onFailed(spot_no);
				return;
			}
		}

		synchronized (spotIds) {
			if (spotIds.containsKey(spot_no) && spotIds.get(spot_no) != null) {
				spot_id = spotIds.get(spot_no);
			} else {
				onFailed(spot_no);
				return;
			}
		}

		// The spot must be registered before its listener is set and before start() asks the SDK
		// to load it.
		ImobileSdkAd.registerSpotFullScreen(activity, pub_id, med_id, spot_id);
		// One listener per SDK spot id; its load callbacks only write spotLoading, and the poll
		// thread or a later fetch turns that entry into onLoad or onFailed.
		ImobileSdkAd.setImobileSdkAdListener(spot_id, new ImobileSdkAdListener() {
			@Override
			public void onAdReadyCompleted() {
				synchronized (spotLoading) {
					spotLoading.put(spot_id, true);
				}
			}

			@Override
			public void onFailed(FailNotificationReason reason) {
				synchronized (spotLoading) {
					spotLoading.put(spot_id, false);
				}
			}

			@Override
			public void onAdShowCompleted() {
				synchronized (spotLoading) {
					spotLoading.remove(spot_id);
				}
				// Removing the entry means the next fetch for this spot starts a fresh load
				// instead of reusing a result that was already shown.
				IMobile.this.onStart();
			}

			@Override
			public void onAdCliclkCompleted() {
				IMobile.this.onClicked();
			}

			@Override
			public void onAdCloseCompleted() {
				IMobile.this.onClose();
			}

			@Override
			public void onDismissAdScreen() {
				// Both the close and the dismiss callbacks are reported as onClose.
				IMobile.this.onClose();
			}
		});
		// A ready result already stored for this spot id answers at once, without starting the SDK
		// again. A stored failure is cleared, and the SDK loads the spot again.
		synchronized (spotLoading) {
			if (spotLoading.containsKey(spot_id)) {
				if (spotLoading.get(spot_id) == true) {
					onLoad(spot_no);
					return;
				} else {
					spotLoading.remove(spot_id);
				}
			}
		}
		ImobileSdkAd.start(spot_id);
		// Example: if onAdReadyCompleted fires about 3 s after start, the check with i = 3 finds
		// true and posts onLoad. If no result comes within 15 checks, about 15 s, onFailed is
		// posted. Results go through runOnUiThread, so the base callbacks run on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// poll once a second, up to 15 times, for the load result
				for (int i = 0; i < 15; ++i) {
					synchronized (spotLoading) {
						if (spotLoading.containsKey(spot_id)) {
							final boolean ready = spotLoading.get(spot_id);
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (ready == true) {
										onLoad(spot_no);
									} else {
										onFailed(spot_no);
									}
								}
							});
							return;
						}
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt is only logged; polling goes on with the next check.
						e.printStackTrace();
					}
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onFailed(spot_no);
					}
				});
			}
		}).start();
	}

	/**
	 * Iterates over all configs named IMobile, not just the available ones. An exception in that
	 * loop is logged, and init still goes on to log success and set status 1.
	 */
	public static void init(Activity activity, ArrayList<AdstirInterstitialConfig> configs) {
		ArrayList<AdstirInterstitialConfig> available = getAvailableConfigs(configs, NAME, allowedTypes);
		if (available.size() == 0) {
			Log.d("Skipping initialization of IMobile");
			return;
		}
		try {
			for (AdstirInterstitialConfig config : configs) {
				if (config.getClassName().equals(NAME)) {
					for (AdstirInterstitialSpot s : config.getSpots()) {
						AdstirInterstitialParam param = s.getParam();
						apiKey = param.getParameter("apiKey");
						synchronized (publisherIds) {
							publisherIds.put(s.getSpot(), param.getParameter("publisherId"));
						}
						synchronized (mediaIds) {
							mediaIds.put(s.getSpot(), param.getParameter("mediaId"));
						}
						synchronized (spotIds) {
							spotIds.put(s.getSpot(), param.getParameter("spotId"));
						}
					}
				}
			}
			if (getInitStatus() == 1 || getInitStatus() == 2) {
				Log.d("Skipping initialization of IMobile");
				Log.d("initialization status is " + getInitStatus());
				return;
			}
		} catch (Exception e) {
			Log.e(e);
		}
		Log.d("Initialization of IMobile is successful");
		setInitExec();
	}

	@Override
	public boolean show(int spot_no) {
		final String spot_id;
		synchronized (spotIds) {
			if (spotIds.containsKey(spot_no) && spotIds.get(spot_no) != null) {
				spot_id = spotIds.get(spot_no);
			} else {
				onStartFailed(spot_no);
				return false;
			}
		}
		synchronized (spotLoading) {
			if (spotLoading.containsKey(spot_id)) {
				if (spotLoading.get(spot_id) == false) {
					onStartFailed(spot_no);
					return false;
				}
			}
		}
		ImobileSdkAd.showAd(activity, spot_id);
		return true;
	}

}
