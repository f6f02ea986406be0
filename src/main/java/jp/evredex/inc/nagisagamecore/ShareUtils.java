/*
 * Static bridge that lets native code share a text message. postWithDialog shows an editable
 * dialog, then hands the edited text to the Twitter or Line service. The outcome goes back through
 * native success, fail or cancel callbacks, tagged with the service type. register must run first;
 * it sets the Activity and creates the service objects. The hosting Activity must forward
 * onActivityResult and onResume here so the services receive them.
 */
package jp.evredex.inc.nagisagamecore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

public class ShareUtils {
	private static Activity _activity = null;

	// サービスタイプ
	public static final int ServiceType_Error = -1;		// エラー
	/**
	 * The values are powers of two; postWithDialog has branches only for Twitter and Line, so
	 * Facebook or any other value reports failure.
	 */
	public static final int ServiceType_None = 0;		// なし
	public static final int ServiceType_Twitter = 1;	// ツイッター
	public static final int ServiceType_Facebook = 2;	// フェースブック
	public static final int ServiceType_Line = 4;		// ライン

	//---------------------------------------------------------

	private static TwitterService _twitterService = null;
	private static LineService _lineService = null;

	//---------------------------------------------------------
	// 外部から呼ぶ初期化関数
	//---------------------------------------------------------

	/**
	 * 管理用Activityを登録します
	 * @param activity
	 */
	public static void register(Activity activity) {
		_activity = activity;

		// Each register call replaces the services, which drops any pending Twitter login state.
		_twitterService = new TwitterService();
		_lineService = new LineService();
	}

	/**
	 * アクティビティリザルト
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(_twitterService != null)
		{
			// The Twitter login started by TwitterService.login delivers its result through this
			// forwarded call.
			_twitterService.onActivityResult(requestCode, resultCode, data);
		}

		if(_lineService != null)
		{
			_lineService.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Resume
	 */
	public static void onResume()
	{
		if(_lineService != null)
		{
			_lineService.onResume();
		}
	}

	/**
	 * ポスト
	 */
	public static void postWithDialog(final int serviceType,final String message,final String link,final String image)
	{
		if (_activity != null) {
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// The user can edit the prefilled message, and only the edited text is posted.
					final EditText editText = new EditText(_activity);
					editText.setText(message);

					AlertDialog.Builder adb = new AlertDialog.Builder(_activity);
					adb.setTitle("シェアする");
					adb.setView(editText);

					// キャンセル不可
					adb.setCancelable(false);

					// OK ボタンが押された時の処理
					adb.setPositiveButton("シェア", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// The post runs asynchronously: the dialog is dismissed right away,
							// and the native side hears the outcome later from the callback.
							if(serviceType == ServiceType_Twitter && _twitterService != null)
							{
								_twitterService.postWithAuthorize(_activity, editText.getText().toString(), new ShareResultCallback() {
									@Override
									public void success() {
										returnSuccessPostJni(serviceType);
									}
									@Override
									public void failure() {
										returnFailPostJni(serviceType);
									}
								});
							}
							else if(serviceType == ServiceType_Line && _lineService != null)
							{
								_lineService.post(_activity, editText.getText().toString(), new ShareResultCallback() {
									@Override
									public void success() {
										returnSuccessPostJni(serviceType);
									}
									@Override
									public void failure() {
										returnFailPostJni(serviceType);
									}
								});
							}
							else
							{
								// An unsupported type or a missing service fails at once, without
								// posting.
								returnFailPostJni(serviceType);
							}
							dialog.dismiss();
						}
					});

					// Cancel ボタンが押された時の処理
					adb.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Cancel is reported as its own result, distinct from a failure.
							returnCancelPostJni(serviceType);
							dialog.dismiss();
						}
					});

					adb.show();
				}
			});
		}
	}

	//---------------------------------------------------------
	// 外部から呼ばれるコールバック関数
	//---------------------------------------------------------

	public static native void returnSelectServiceTypeJni(int serviceType);
	public static native void returnSuccessPostJni(int serviceType);
	public static native void returnFailPostJni(int serviceType);
	public static native void returnCancelPostJni(int serviceType);
}
