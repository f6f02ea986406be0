// Stand-in for the Twitter kit's sign-in client: opens the sign-in screen for a result and makes
// a session of what that screen returns.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import io.fabric.sdk.android.Fabric;

public class TwitterAuthClient {
	public static final int REQUEST_CODE = 140;
	public static final String ACTION_SIGN_IN = "com.twitter.sdk.android.SIGN_IN";
	public static final String EXTRA_CONSUMER_KEY = "consumer_key";
	public static final String EXTRA_USER_NAME = "user_name";
	public static final String EXTRA_TOKEN = "token";

	private Callback<TwitterSession> callback;

	public void authorize(Activity activity, Callback<TwitterSession> callback) {
		this.callback = callback;
		Intent intent = new Intent(ACTION_SIGN_IN);
		intent.putExtra(EXTRA_CONSUMER_KEY, Fabric.getKit(Twitter.class).authConfig.consumerKey);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || callback == null) {
			return;
		}
		Callback<TwitterSession> pending = callback;
		callback = null;
		String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
		if (resultCode == Activity.RESULT_OK && token != null) {
			// The kit also makes the new session active in Twitter.getSessionManager(); this only
			// hands it to the callback.
			pending.success(new Result<TwitterSession>(
					new TwitterSession(data.getStringExtra(EXTRA_USER_NAME), token)));
		} else {
			pending.failure(new TwitterException("Sign-in was refused or cancelled"));
		}
	}
}
