// Stand-in for the Twitter kit (a sign-in service and Twitter's API, not rebuilt): the Fabric kit
// that holds the app's key, the signed-in session and the timeline of what was posted.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.List;

public class Twitter extends Kit {
	public final TwitterAuthConfig authConfig;
	public final List<Tweet> timeline = new ArrayList<Tweet>();
	private final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>();

	public Twitter(TwitterAuthConfig authConfig) {
		this.authConfig = authConfig;
	}

	/** The session store of the kit started by Fabric.with. */
	public static SessionManager<TwitterSession> getSessionManager() {
		// Without a Twitter kit in Fabric.with this throws NullPointerException, unlike the kit,
		// which throws IllegalStateException.
		return Fabric.getKit(Twitter.class).sessionManager;
	}
}
