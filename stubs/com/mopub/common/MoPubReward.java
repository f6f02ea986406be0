// Stand-in for the MoPub SDK's reward of a completed rewarded video.
package com.mopub.common;

/**
 * Has no label or amount here, unlike the real reward.
 */
public class MoPubReward {
}
