// Stand-in for the Twitter kit's app credentials: keeps the consumer key the sign-in screen is
// opened with.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
	public final String consumerKey;

	/** The secret would sign API calls, which are not modelled, so only the key is kept. */
	public TwitterAuthConfig(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
	}
}
