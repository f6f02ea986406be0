// Stand-in for the ad mediation SDK's base of its interstitial adapters: the host sets an adapter
// up, and the adapter's callbacks reach the host's listener.
package com.jalreza.interstitial.mediationadapter;

import android.app.Activity;

import com.jalreza.common.Log;
import com.jalreza.interstitial.AdstirInterstitialConfig;
import com.jalreza.videoreward.AdstirVideoRewardResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public abstract class AdapterBase {

	/**
	 * The host's side of an adapter's callbacks.
	 */
	public interface Listener {
		void onLoad(int spot);

		void onFailed(int spot);

		void onStart();

		void onStartFailed(int spot);

		void onClose();

		void onClicked();

		void onFinished(AdstirVideoRewardResult result);

		void onReward();

		void onRewardCanceled();

		/**
		 * The reward callback URL the mediation server would be sent.
		 */
		void onRewardCallback(String url);
	}

	protected Activity activity;
	private String type;
	private Map<String, String> parameters;
	private Listener listener;
	/**
	 * The spot last loaded, for the reward callback.
	 */
	private int loadedSpot;

	public void setup(Activity activity, String type, Map<String, String> parameters, AdapterBase.Listener listener) {
		this.activity = activity;
		this.type = type;
		this.parameters = parameters;
		this.listener = listener;
	}

	protected Map<String, String> getParameters() {
		return parameters;
	}

	protected String getType() {
		return type;
	}

	/**
	 * The configs of the named adapter whose type it allows.
	 */
	protected static ArrayList<AdstirInterstitialConfig> getAvailableConfigs(ArrayList<AdstirInterstitialConfig> configs, String name, String[] allowedTypes) {
		ArrayList<AdstirInterstitialConfig> available = new ArrayList<AdstirInterstitialConfig>();
		for (AdstirInterstitialConfig config : configs) {
			if (config.getClassName().equals(name) && Arrays.asList(allowedTypes).contains(config.getType())) {
				available.add(config);
			}
		}
		return available;
	}

	/**
	 * Whether the cache has room for a video (10 MB).
	 */
	protected boolean hasFreeSpace() {
		return activity.getCacheDir().getUsableSpace() > 10L * 1024 * 1024;
	}

	public abstract void fetch(int spot);

	public abstract boolean show(int spot);

	public abstract void pause();

	public abstract void resume(Activity activity);

	public abstract void destroy();

	protected abstract String[] getAllowedTypes();

	protected abstract String getRewardedVideoCallbackUrl();

	protected abstract String getSdkKey();

	/**
	 * Fills the reward callback URL: the spot, no network id (0), no user, no advertising id, the
	 * SDK key as the reward id, no currency, amount or validation. No mediation server is here, so
	 * the URL goes to the listener (or the log).
	 */
	protected Thread getRewardCallbackThread() {
		final String url = String.format(getRewardedVideoCallbackUrl(), loadedSpot, 0, "", "", getSdkKey(), "", "", "");
		return new Thread(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRewardCallback(url);
				} else {
					Log.d("Reward callback: " + url);
				}
			}
		});
	}

	protected void onLoad(int spot) {
		loadedSpot = spot;
		if (listener != null) {
			listener.onLoad(spot);
		}
	}

	protected void onFailed(int spot) {
		if (listener != null) {
			listener.onFailed(spot);
		}
	}

	protected void onStart() {
		if (listener != null) {
			listener.onStart();
		}
	}

	protected void onStartFailed(int spot) {
		if (listener != null) {
			listener.onStartFailed(spot);
		}
	}

	protected void onClose() {
		if (listener != null) {
			listener.onClose();
		}
	}

	protected void onClicked() {
		if (listener != null) {
			listener.onClicked();
		}
	}

	protected void onFinished(AdstirVideoRewardResult result) {
		if (listener != null) {
			listener.onFinished(result);
		}
	}

	protected void onReward() {
		if (listener != null) {
			listener.onReward();
		}
	}

	protected void onRewardCanceled() {
		if (listener != null) {
			listener.onRewardCanceled();
		}
	}
}
