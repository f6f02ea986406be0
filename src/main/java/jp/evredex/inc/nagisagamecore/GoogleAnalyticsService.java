/*
 * Holds one activity and a tracker made from the tracking id. register sets both, and onStart and
 * onStop each fetch the GoogleAnalytics instance for the stored activity and report it, so
 * register has to come before the first onStart for the start to be sent.
 */
package jp.evredex.inc.nagisagamecore;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Reports the activity's start and stop to Google Analytics. onStart and onStop do nothing until
 * register has stored an activity.
 */
public class GoogleAnalyticsService {
	private static Activity _activity = null;
	/**
	 * Replaced by a new tracker on every register call.
	 */
	private static Tracker _tracker = null;

	// トラッキングID
	private static final String TRACKING_ID = "UA-XXXXXXXX-X";

	//---------------------------------------------------------
	// 外部から呼ぶ初期化関数
	//---------------------------------------------------------

	/**
	 * 管理用Activityを登録し、トラッカーを取得します
	 * @param activity
	 */
	public static void register(Activity activity) {
		_activity = activity;
		_tracker = GoogleAnalytics.getInstance(activity).newTracker(TRACKING_ID);
	}

	/**
	 * Activityの開始を送信します
	 */
	public static void onStart()
	{
		if (_activity != null) {
			GoogleAnalytics.getInstance(_activity).reportActivityStart(_activity);
		}
	}

	/**
	 * Activityの停止を送信します
	 */
	public static void onStop()
	{
		if (_activity != null) {
			GoogleAnalytics.getInstance(_activity).reportActivityStop(_activity);
		}
	}
}
