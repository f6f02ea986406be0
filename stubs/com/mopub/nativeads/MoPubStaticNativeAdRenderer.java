// Stand-in for MoPub's renderer of static native ads: holds the ViewBinder it is given.
package com.mopub.nativeads;

/**
 * Renders no views here, unlike the real renderer.
 */
public class MoPubStaticNativeAdRenderer {
	final ViewBinder viewBinder;

	public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
		this.viewBinder = viewBinder;
	}
}
