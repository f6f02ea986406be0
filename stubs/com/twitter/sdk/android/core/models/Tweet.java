// Stand-in for the Twitter kit's Tweet: a posted text and the user who posted it.
package com.twitter.sdk.android.core.models;

public class Tweet {
	public final String text;
	public final String userName;

	public Tweet(String text, String userName) {
		this.text = text;
		this.userName = userName;
	}
}
