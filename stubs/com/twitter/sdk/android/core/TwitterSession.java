// Stand-in for the Twitter kit's session: the signed-in user and the token the sign-in gave.
package com.twitter.sdk.android.core;

public class TwitterSession {
	public final String userName;
	public final String token;

	public TwitterSession(String userName, String token) {
		this.userName = userName;
		this.token = token;
	}
}
