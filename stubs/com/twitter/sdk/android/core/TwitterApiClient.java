// Stand-in for the Twitter kit's API client: Twitter's services, called as the given session.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.StatusesService;

public class TwitterApiClient {
	private final TwitterSession session;

	public TwitterApiClient(TwitterSession session) {
		this.session = session;
	}

	public StatusesService getStatusesService() {
		return new StatusesService(session);
	}
}
