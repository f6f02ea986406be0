// Stand-in for the MoPub SDK's interstitial: it loads if its ad unit has an ad (set by addAd) and
// shows once, answering through its listener.
package com.mopub.mobileads;

import android.app.Activity;

import java.util.HashSet;

public class MoPubInterstitial {

	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private static final HashSet<String> ads = new HashSet<String>();
	private static MoPubInterstitial showing;
	private final String adUnitId;
	private InterstitialAdListener listener;
	private boolean ready = false;

	/**
	 * The delivery side: the ad unit has an interstitial to deliver.
	 */
	public static synchronized void addAd(String adUnitId) {
		ads.add(adUnitId);
	}

	/**
	 * The activity is ignored here, though the real interstitial keeps it.
	 */
	public MoPubInterstitial(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		synchronized (MoPubInterstitial.class) {
			ready = ads.contains(adUnitId);
		}
		if (ready) {
			// The listener hears inside load() and must be set, unlike the real interstitial,
			// which answers later.
			listener.onInterstitialLoaded(this);
		} else {
			listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
		}
	}

	public boolean show() {
		if (!ready) {
			return false;
		}
		ready = false;
		showing = this;
		listener.onInterstitialShown(this);
		return true;
	}

	public void destroy() {
		ready = false;
		listener = null;
	}

	/**
	 * The user dismisses the interstitial being shown.
	 */
	public static void dismiss() {
		MoPubInterstitial shown = showing;
		showing = null;
		shown.listener.onInterstitialDismissed(shown);
	}
}
