// Stand-in for Twitter's statuses API: update posts a Tweet to the kit's timeline as the session.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;

import io.fabric.sdk.android.Fabric;

public class StatusesService {
	private final TwitterSession session;

	public StatusesService(TwitterSession session) {
		this.session = session;
	}

	/** Only the text is kept; the reply, place and media parameters are not modelled. */
	public void update(String status, Long inReplyToStatusId, Boolean possiblySensitive,
			Double latitude, Double longitude, String placeId, Boolean displayCoordinates,
			Boolean trimUser, Callback<Tweet> callback) {
		if (session == null) {
			callback.failure(new TwitterException("Not signed in"));
			return;
		}
		Tweet tweet = new Tweet(status, session.userName);
		Fabric.getKit(Twitter.class).timeline.add(tweet);
		// The real API answers asynchronously; here the callback runs before update returns.
		callback.success(new Result<Tweet>(tweet));
	}
}
