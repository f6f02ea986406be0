/*
 * Wraps the Twitter SDK to post a status as the active session's user, logging in first when no
 * session exists. postWithAuthorize checks the SDK session manager. With no session, it runs
 * login, which authorizes through TwitterAuthClient, stores the new session as active and then
 * posts. The authorization result arrives through onActivityResult, which the hosting Activity
 * must forward. Outcomes reach the caller through ShareResultCallback.
 */
package jp.evredex.inc.nagisagamecore;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;

public class TwitterService {
	/**
	 * Created lazily on the first login and then reused; it stays null until then, so
	 * onActivityResult ignores any results that arrive before a login.
	 */
	private TwitterAuthClient _authClient = null;

	public void login(final Activity activity,final TwitterLoginCallback callback)
	{
		if(_authClient == null)
		{
			_authClient = new TwitterAuthClient();
		}

		// 認証
		_authClient.authorize(activity, new Callback<TwitterSession>() {
			@Override
			public void success(Result<TwitterSession> twitterSessionResult) {
				TwitterSession session = twitterSessionResult.data;
				// Storing the session as active lets post and later postWithAuthorize calls find
				// it.
				Twitter.getSessionManager().setActiveSession(session);
				Log.d("TwitterService", "login success");
				Toast.makeText(activity, "ログインしました", Toast.LENGTH_SHORT).show();
				callback.success();
			}

			@Override
			public void failure(TwitterException e) {
				Log.d("TwitterService", "login failure");
				Toast.makeText(activity, "ログインに失敗しました", Toast.LENGTH_SHORT).show();
				callback.failure();
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (_authClient!=null) {
			_authClient.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void postWithAuthorize(final Activity activity,final String message, final ShareResultCallback callback)
	{
		TwitterSession twitterSession = Twitter.getSessionManager().getActiveSession();

		if(twitterSession == null)
		{
			Toast.makeText(activity, "Twitterへログインしてください", Toast.LENGTH_SHORT).show();

			// The message and callback are carried into the login callback, so the post follows a
			// successful login, and a failed login reports failure without posting.
			login(activity,new TwitterLoginCallback() {
				@Override
				public void success() {

					post(activity,message,callback);
				}

				@Override
				public void failure() {
					callback.failure();
				}
			});
		}
		else
		{
			post(activity,message,callback);
		}
	}

	public void post(final Activity activity,final String message, final ShareResultCallback callback)
	{
		Log.d("TwitterServicePost", message);

		TwitterSession twitterSession = Twitter.getSessionManager().getActiveSession();
		StatusesService statusesService = new TwitterApiClient(twitterSession).getStatusesService();
		// Only the status text is given; the remaining arguments are null or false, which leaves
		// the optional parameters unset.
		statusesService.update(message, null, false, null, null, null, false, false, new Callback<Tweet>() {
			@Override
			public void success(Result<Tweet> result) {
				Log.d("TwitterService", "post success");
				callback.success();
			}

			@Override
			public void failure(TwitterException e) {
				Log.d("TwitterService", "post failure");
				callback.failure();
			}
		});
	}
}
