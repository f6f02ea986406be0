/*
 * Connects Maio ads to AdapterBase for the interstitial and rewarded video types. The static init
 * reads MediaID and ZoneID from each spot, fills zoneIds (spot to zone) and spots (zone to spot),
 * and calls MaioAds.init on the UI thread with one shared static listener. fetch checks the
 * manifest and free space, then polls MaioAds.canShow for the spot's zone. show stores the current
 * instance in lastInstance, so the shared listener forwards SDK events to the instance that showed
 * last.
 */
package com.jalreza.interstitial.mediationadapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;

import com.jalreza.common.AndroidManifest;
import com.jalreza.common.Log;
import com.jalreza.interstitial.AdstirInterstitialConfig;
import com.jalreza.interstitial.AdstirInterstitialDistResponse;
import com.jalreza.interstitial.AdstirInterstitialParam;
import com.jalreza.interstitial.AdstirInterstitialSpot;
import com.jalreza.videoreward.AdstirVideoRewardResult;

import java.util.ArrayList;
import java.util.HashMap;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsListener;

public class Maio extends AdapterBase {

	private final static String NAME = "Maio";
	@SuppressLint("UseSparseArrays")
	public static HashMap<Integer, String> zoneIds = new HashMap<Integer, String>();
	/**
	 * Reverse of zoneIds; if two spots use the same zone, the spot processed last wins.
	 */
	public static HashMap<String, Integer> spots = new HashMap<String, Integer>();
	/**
	 * The first MediaID seen; it persists across init calls, so later spots with a different
	 * MediaID are ignored.
	 */
	private static String mediaId;
	private static String[] allowedTypes = { "instl", "vrm" };
	private static int initStatus = 0;
	/**
	 * Set by fetch; load, getSdkKey and the listener's onFailed use it.
	 */
	private int spot_no;
	private AdstirInterstitialDistResponse dist;
	/**
	 * Only show assigns this; until a show happens, the listener drops every event.
	 */
	private static Maio lastInstance;
	private static MaioAdsListener listener = new MaioAdsListener() {

		@Override
		public void onInitialized() {
			// nothing
		}

		@Override
		public void onChangedCanShow(String zoneId, boolean newValue) {
			// nothing
		}

		@Override
		public void onOpenAd(String zoneId) {
			// nothing
		}

		@Override
		public void onStartedAd(String zoneId) {
			// 再生開始
			if (lastInstance != null) {
				lastInstance.onStart();
			}
		}

		@Override
		public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
			if (skipped == false) {
				// 報酬
				if (lastInstance != null) {
					lastInstance.onFinished(new AdstirVideoRewardResult());
					lastInstance.getRewardCallbackThread().start();
					lastInstance.onReward();
				}
			} else {
				if (lastInstance != null) {
					// 閉じた
					lastInstance.onFinished(new AdstirVideoRewardResult());
					lastInstance.onRewardCanceled();
				}
			}
		}

		@Override
		public void onClosedAd(String zoneId) {
			// 画面を閉じた
			if (lastInstance != null) {
				lastInstance.onClose();
			}
		}

		@Override
		public void onClickedAd(String zoneId) {
			if (lastInstance != null) {
				lastInstance.onClicked();
			}
		}

		@Override
		public void onFailed(FailNotificationReason reason, String zoneId) {
			if (lastInstance != null) {
				lastInstance.onFailed(lastInstance.spot_no);
			}
		}
	};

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
	public void fetch(int spot_no) {
		this.spot_no = spot_no;
		// Without the SDK's full-screen activity in the manifest, the fetch fails at once.
		if (AndroidManifest.hasActivities(activity.getApplicationContext(), "jp.maio.sdk.android.AdFullscreenActivity") == false) {
			Log.e("There has no definition of the Maio's activity in AndroidManifest.xml. Please check the manual.");
			onFailed(spot_no);
		} else {
			// hasFreeSpace runs off the UI thread; onPostExecute is back on the UI thread, where a
			// false result fails the fetch and true starts polling.
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					return hasFreeSpace();
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					if (result == false) {
						onFailed(Maio.this.spot_no);
					} else {
						load(activity);
					}
				}
			}.execute();
		}
	}

	/**
	 * An exception in the config loop is logged, and MaioAds.init still runs with whatever mediaId
	 * was set by then.
	 */
	public static void init(final Activity a, ArrayList<AdstirInterstitialConfig> configs) {
		ArrayList<AdstirInterstitialConfig> available = getAvailableConfigs(configs, NAME, allowedTypes);
		if (available.size() == 0) {
			Log.d("Skipping initialization of " + NAME);
			return;
		}
		try {
			synchronized (zoneIds) {
				for (AdstirInterstitialConfig config : configs) {
					if (config.getClassName().equals(NAME)) {
						for (AdstirInterstitialSpot s : config.getSpots()) {
							int spot_no = s.getSpot();
							AdstirInterstitialParam p = s.getParam();
							// Example: spots with MediaID "A", "A", "B" in that order give mediaId
							// "A"; the third spot is skipped and gets no zone.
							if (mediaId == null || mediaId.equals(p.getParameter("MediaID")))
							{
								mediaId = p.getParameter("MediaID");
								zoneIds.put(spot_no, p.getParameter("ZoneID"));
								spots.put(p.getParameter("ZoneID"), spot_no);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(e);
		}
		a.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MaioAds.init(a, mediaId, listener);
			}
		});
		Log.d("Initialization of " + NAME + " is successful");
		setInitExec();
	}

	/**
	 * A spot with no zone fails at once. Otherwise canShow is checked once a second up to 15
	 * times; onLoad is posted on the first true, and onFailed is posted after about 15 s.
	 */
	private void load(final Activity a) {
		final String zoneId = zoneIds.get(spot_no);
		if (zoneId == null) {
			onFailed(spot_no);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// poll once a second, up to 15 times, until the zone can be shown
					for (int i = 0; i < 15; ++i) {
						if (MaioAds.canShow(zoneId)) {
							a.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									onLoad(spot_no);
								}
							});
							return;
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					a.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onFailed(spot_no);
						}
					});
				}
			}).start();
		}
	}

	@Override
	public boolean show(int spot_no) {
		final String zoneId = zoneIds.get(spot_no);
		if (zoneId != null && MaioAds.canShow(zoneId)) {
			lastInstance = this;
			MaioAds.setMaioAdsListener(listener);
			MaioAds.show(zoneId);
			return true;
		} else {
			onStartFailed(spot_no);
			return false;
		}
	}

	@Override
	public void pause() {
		// nothing
	}

	@Override
	public void resume(Activity a) {
		// nothing
	}

	@Override
	public void destroy() {
		// nothing
	}

	@Override
	protected String[] getAllowedTypes() {
		return allowedTypes;
	}
	
	/**
	 * The two %d placeholders come first, followed by six %s placeholders, in the order the query
	 * shows.
	 */
	private final static String REWARDED_VIDEO_CALLBACK_URL = "https://vr.mediation.example/video/reward/callback/maio_sdk?spid=%d&nid=%d&user=%s&ifa=%s&rwd_id=%s&rwd_currency=%s&rwd_amount=%s&validation=%s";

	@Override
	protected String getRewardedVideoCallbackUrl() {
		return REWARDED_VIDEO_CALLBACK_URL;
	}

	@Override
	protected String getSdkKey() {
		return zoneIds.get(spot_no);
	}

}
