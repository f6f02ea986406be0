// Stand-in for the ad mediation SDK's delivery response (only the type is named here).
package com.jalreza.interstitial;

public class AdstirInterstitialDistResponse {
}
