// Stand-in for the ad mediation SDK's spot parameters: the named ids of one spot at one network.
package com.jalreza.interstitial;

import java.util.Map;

public class AdstirInterstitialParam {
	private final Map<String, String> parameters;

	public AdstirInterstitialParam(Map<String, String> parameters) {
		this.parameters = parameters;
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}
}
