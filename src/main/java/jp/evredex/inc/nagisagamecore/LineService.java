package jp.evredex.inc.nagisagamecore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class LineService {
	/**
	 * LINE's own request code; AppActivity hands every result to every service, so it must not
	 * collide with Twitter's or billing's.
	 */
	private static final int REQUEST_CODE = 3001;

	/**
	 * The post waiting for the user to come back from LINE, or null.
	 */
	private ShareResultCallback _callback = null;

	public LineService()
	{
	}

	/**
	 * Opens LINE's share screen with the message; fails at once when LINE is not installed.
	 */
	public void post(final Activity activity,final String message, final ShareResultCallback callback)
	{
		Log.d("LineServicePost", message);

		// LINEのシェア画面
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/" + Uri.encode(message)));

		if(intent.resolveActivity(activity.getPackageManager()) == null)
		{
			Log.d("LineService", "LINE is not installed");
			callback.failure();
			return;
		}

		_callback = callback;
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * LINE gives no result of its own, so coming back to the game with our request code counts
	 * as success whatever the resultCode.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == REQUEST_CODE && _callback != null)
		{
			ShareResultCallback callback = _callback;
			// Cleared before success is called, so a repeated result with the same code reports
			// nothing, and the callback may start a new post without it being wiped.
			_callback = null;
			Log.d("LineService", "post success");
			callback.success();
		}
	}

	/**
	 * The return from LINE arrives through onActivityResult, before this, so nothing is left to do.
	 */
	public void onResume()
	{
	}
}
