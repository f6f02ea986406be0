// Stand-in for the Twitter kit's error: why a sign-in or an API call failed.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
	public TwitterException(String message) {
		super(message);
	}
}
