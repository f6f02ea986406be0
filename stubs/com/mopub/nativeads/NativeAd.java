// Stand-in for MoPub's NativeAd: wraps the static ad that was loaded.
package com.mopub.nativeads;

/**
 * Lacks prepare, clear and destroy, unlike the real NativeAd.
 */
public class NativeAd {
	private final StaticNativeAd baseNativeAd;

	NativeAd(StaticNativeAd baseNativeAd) {
		this.baseNativeAd = baseNativeAd;
	}

	public StaticNativeAd getBaseNativeAd() {
		return baseNativeAd;
	}
}
