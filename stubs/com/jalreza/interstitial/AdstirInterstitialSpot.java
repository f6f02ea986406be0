// Stand-in for the ad mediation SDK's spot: a spot number with its parameters.
package com.jalreza.interstitial;

public class AdstirInterstitialSpot {
	private final int spot;
	private final AdstirInterstitialParam param;

	public AdstirInterstitialSpot(int spot, AdstirInterstitialParam param) {
		this.spot = spot;
		this.param = param;
	}

	public int getSpot() {
		return spot;
	}

	public AdstirInterstitialParam getParam() {
		return param;
	}
}
