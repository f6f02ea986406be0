// Stand-in for the ad mediation SDK's result of a played rewarded video.
package com.jalreza.videoreward;

public class AdstirVideoRewardResult {
}
