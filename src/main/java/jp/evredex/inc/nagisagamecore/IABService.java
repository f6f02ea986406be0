/*
 * Keeps one IabHelper for the stored activity. setActivity stores the activity, register builds
 * the helper and starts its asynchronous setup, and onActivityResult forwards results to it. A
 * failed setup calls unregister from the setup callback, which disposes the helper and nulls it,
 * so later results are dropped.
 */
package jp.evredex.inc.nagisagamecore;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;

/**
 * Google Play in-app billing. Every call does nothing until register has set up the helper, and
 * after unregister has released it.
 */
public class IABService {
	private static Activity _activity = null;
	private static IabHelper _helper = null;

	// Google Play の公開鍵 (Base64)
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

	//---------------------------------------------------------
	// 外部から呼ぶ初期化関数
	//---------------------------------------------------------

	/**
	 * 管理用Activityを登録します
	 * @param activity
	 */
	public static void setActivity(Activity activity) {
		_activity = activity;
	}

	/**
	 * 課金の接続を準備します
	 */
	public static void register()
	{
		if (_activity != null) {
			// A helper is built only when setActivity has run; otherwise register leaves _helper
			// as it was.
			_helper = new IabHelper(_activity, BASE64_PUBLIC_KEY);
			_helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					// 課金が使えない端末では解放する
					if (result.isFailure()) {
						// Runs when setup completes, after register has returned; results that
						// come in before then still reach the helper.
						unregister();
					}
				}
			});
		}
	}

	/**
	 * 課金の接続を解放します
	 */
	public static void unregister()
	{
		if (_helper != null) {
			_helper.dispose();
			// Nulling it makes a second unregister, and any later onActivityResult, a no-op.
			_helper = null;
		}
	}

	/**
	 * アクティビティリザルト
	 * The helper acts only on its own request code, so results meant for sharing pass by it.
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (_helper != null) {
			_helper.handleActivityResult(requestCode, resultCode, data);
		}
	}
}
