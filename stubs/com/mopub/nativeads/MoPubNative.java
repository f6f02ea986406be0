// Stand-in for MoPub's native ad loader: makeRequest answers later on the main looper, as the
// network would, with the ad a test placed for the ad unit, or fails when there is none.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class MoPubNative {
	public interface MoPubNativeNetworkListener {
		void onNativeLoad(NativeAd nativeAd);

		void onNativeFail(NativeErrorCode errorCode);
	}

	private static final Map<String, StaticNativeAd> ADS = new HashMap<>();

	/** Places the ad the network serves for adUnitId; null leaves the unit without an ad. */
	public static void setAd(String adUnitId, StaticNativeAd ad) {
		ADS.put(adUnitId, ad);
	}

	private final String adUnitId;
	private final MoPubNativeNetworkListener listener;
	private MoPubStaticNativeAdRenderer renderer;

	/**
	 * The context is ignored in this stub, though the real loader keeps it for its requests.
	 */
	public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
		this.adUnitId = adUnitId;
		this.listener = listener;
	}

	public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
		this.renderer = renderer;
	}

	public void makeRequest() {
		final StaticNativeAd ad = ADS.get(adUnitId);
		final MoPubStaticNativeAdRenderer r = renderer;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (r == null) listener.onNativeFail(NativeErrorCode.NATIVE_RENDERER_CONFIGURATION_ERROR);
				else if (ad == null) listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
				else listener.onNativeLoad(new NativeAd(ad));
			}
		});
	}
}
