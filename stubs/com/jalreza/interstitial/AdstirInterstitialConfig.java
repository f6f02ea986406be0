// Stand-in for the ad mediation SDK's configuration of one adapter: its class name, its ad type
// ("instl" interstitial or "vrm" rewarded video) and its spots.
package com.jalreza.interstitial;

import java.util.ArrayList;

public class AdstirInterstitialConfig {
	private final String className;
	private final String type;
	private final ArrayList<AdstirInterstitialSpot> spots;

	public AdstirInterstitialConfig(String className, String type, ArrayList<AdstirInterstitialSpot> spots) {
		this.className = className;
		this.type = type;
		this.spots = spots;
	}

	public String getClassName() {
		return className;
	}

	public String getType() {
		return type;
	}

	public ArrayList<AdstirInterstitialSpot> getSpots() {
		return spots;
	}
}
