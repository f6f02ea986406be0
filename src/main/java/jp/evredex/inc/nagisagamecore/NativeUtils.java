/*
 * Static bridge that native game code calls to reach Android features through one registered
 * Activity: message dialogs, opening a URL, copying to the clipboard, scheduling local
 * notifications, composing a mail with device details, and getting the native library path.
 * register must be called first. Every method except getNativeLibraryDir does nothing while no
 * Activity is set. Dialog and clipboard work is posted to the Activity's UI thread, so those
 * methods return before anything appears. The OK/Cancel dialog reports the user's choice back
 * through the native returnAlertJni. Scheduled alarms are numbered by a counter in the Activity's
 * preferences, and CancelNotification uses that counter to cancel them all.
 */
package jp.evredex.inc.nagisagamecore;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.util.Calendar;

public class NativeUtils {

	/**
	 * Activity set by register and used as the context for every call; it is null until register
	 * runs.
	 */
	private static Activity _activity = null;

	//---------------------------------------------------------
	// 外部から呼ぶ初期化関数
	//---------------------------------------------------------

	/**
	 * 管理用Activityを登録します
	 * @param activity
	 */
	public static void register(Activity activity) {
		_activity = activity;
	}

	//---------------------------------------------------------
	// 外部から呼ぶ関数
	//---------------------------------------------------------

	/**
	 * Alertを表示します
	 * @param title
	 * @param message
	 */
	public static void showAlertDialog(final String title, final String message)
	{
		// UIスレッド上で処理を実行
		if (_activity != null) {
			// runOnUiThread lets this be called from any thread, because dialogs must be built and
			// shown on the UI thread; the method returns before the dialog is shown.
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// AlertDialog.Builderクラスを使ってダイアログを作成
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_activity);
					// ダイアログの設定
					// タイトルを設定
					alertDialogBuilder.setTitle(title);
					// メッセージを設定
					alertDialogBuilder.setMessage(message);
					// 肯定ボタンを設定
					alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					// The back key may close this dialog, and nothing is reported back either way,
					// unlike showAlertDialogOkCancel.
					alertDialogBuilder.setCancelable(true);
					// ダイアログを表示
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			});
		}
	}

	/**
	 * Alertを表示します
	 * @param title
	 * @param message
	 * @param okButton
	 * @param cancelButton
	 */
	public static void showAlertDialogOkCancel(final String title, final String message, final String okButton, final String cancelButton)
	{
		// UIスレッド上で処理を実行
		if (_activity != null) {
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// AlertDialog.Builderクラスを使ってダイアログを作成
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(_activity);
					// ダイアログの設定
					// タイトルを設定
					alertDialog.setTitle(title);
					// メッセージを設定
					alertDialog.setMessage(message);
					// キャンセル不可
					alertDialog.setCancelable(false);
					// 肯定ボタンを設定
					alertDialog.setPositiveButton(okButton, new DialogInterface.OnClickListener() {
						// The dialog is not cancelable, so its buttons are the normal way to close
						// it; each button reports once to the native side, 1 here and 0 for
						// Cancel.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							returnAlertJni(1);
							dialog.dismiss(); // ダイアログを閉じる
						}
					});
					// 否定ボタンを設定
					alertDialog.setNegativeButton(cancelButton, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							returnAlertJni(0);
							dialog.dismiss(); // ダイアログを閉じる
						}
					});
					// ダイアログを表示
					alertDialog.show();
				}
			});
		}
	}

	/**
	 * Webを表示します
	 * @param url
	 */
	public static void showWeb(final String url) {
		if (_activity != null) {
			// 表示するためのURL
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// URLを開くアクションを持つIntentを作成
					Uri uri = Uri.parse(url);
					// ACTION_VIEW hands the URI to whichever app handles it, so an http URL opens
					// in a browser.
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// ブラウザを起動
					_activity.startActivityForResult(intent, 0);
				}
			});
		}
	}

	/**
	 *	テキストをクリップボードにコピーします
	 */
	public static void copyClipboard(final String text) {
		if (_activity != null) {
			// The confirmation dialog below is queued on the UI thread after this runnable, so it
			// shows after the clip is set, with the copied text as its message.
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ClipData.Item item = new ClipData.Item(text);
					String[] mimeType = new String[1];
					mimeType[0] = ClipDescription.MIMETYPE_TEXT_PLAIN;
					// The clip is labelled text_data, has a plain-text MIME type and holds only
					// the given string.
					ClipData cd = new ClipData(new ClipDescription("text_data", mimeType), item);
					ClipboardManager cm = (ClipboardManager)_activity.getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setPrimaryClip(cd);
				}
			});
			// ダイアログ
			showAlertDialog("コピーしました", text);
		}
	}

	/**
	 *	ローカル通知を作成します
	 */
	public static void CreateNotification(final String message,int year,int month,int day,int hour,int min,int sec)
	{
		if (_activity != null) {
			//アラームマネージャー取得、設定処理
			Calendar calSet = Calendar.getInstance();
			// Calendar months start at 0, so a caller's month 12 becomes 11 (December); the
			// current milliseconds are kept because only the fields from year to second are set.
			calSet.set(year,month-1,day,hour,min,sec);

			SharedPreferences pref = _activity.getPreferences(Context.MODE_PRIVATE);

			// Counts the alarms scheduled since the last cancel; it is also the request code for
			// the next alarm.
			int intentCount = pref.getInt("IntentCount", 0);

			//インテントを生成
			Intent intent = new Intent(_activity, NotifierReceiver.class);
			intent.putExtra("message", message);

			// Using the counter as the request code makes each PendingIntent distinct, so a new
			// alarm does not replace an earlier one; with a shared code, FLAG_UPDATE_CURRENT would
			// overwrite the message extra and set() would replace the earlier alarm. For example,
			// a counter of 2 schedules request code 2 and stores 3.
			PendingIntent sender = PendingIntent.getBroadcast(_activity, intentCount, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager alarmManager = (AlarmManager) _activity.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep; the
			// broadcast goes to NotifierReceiver.
			alarmManager.set(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), sender);

			++intentCount;

			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("IntentCount", intentCount);
			editor.apply();
		}
	}

	/**
	 *	ローカル通知をキャンセルします
	 */
	public static void CancelNotification()
	{
		if (_activity != null) {
			SharedPreferences pref = _activity.getPreferences(Context.MODE_PRIVATE);

			int intentCount = pref.getInt("IntentCount", 0);

			// Rebuilds each PendingIntent with the same component and request codes 0 to count-1;
			// PendingIntent matching ignores extras, so these match the scheduled ones and their
			// alarms are cancelled. For example, a stored count of 3 cancels codes 0, 1 and 2.
			for(int i=0;i<intentCount;++i)
			{
				Intent intent = new Intent(_activity, NotifierReceiver.class);
				PendingIntent sender = PendingIntent.getBroadcast(_activity, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				if(sender != null)
				{
					AlarmManager alarmManager = (AlarmManager) _activity.getSystemService(Context.ALARM_SERVICE);
					alarmManager.cancel(sender);
				}
			}

			// Resetting to 0 restarts the numbering, so the next alarm reuses request code 0.
			intentCount = 0;

			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("IntentCount", intentCount);
			editor.apply();
		}
	}

	/**
	 *	メールを送信します
	 */
	public static void sendMail(String addressTo, String title, String message)
	{
		if (_activity != null) {
			String uri = "mailto:" + addressTo;

			// 機械情報を取得
			int versionCode = 1;
			// These defaults are used when the package info lookup fails.
			String versionName = "1.0.0";
			PackageInfo packageInfo = null;
			try{
				packageInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), PackageManager.GET_META_DATA );
			}catch(PackageManager.NameNotFoundException e) {
			}
			if (packageInfo!=null) {
				versionCode = packageInfo.versionCode;
				versionName = packageInfo.versionName;
			}
			// Appends the app version, maker and model, and OS release below the user's message,
			// so support mail carries the device details.
			String info = "\n\nバージョン:" + versionName + "(" + versionCode + ")";
			info += "\n機種:" + Build.MANUFACTURER + " " + Build.MODEL;
			info += "\nAndroid OS:" + Build.VERSION.RELEASE;

			Intent intent = new Intent();
			// SENDTO with a mailto URI limits the handlers to mail apps and presets the recipient.
			intent.setAction(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse(uri));
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TEXT, message + info);
			// Runs on the calling thread, unlike the dialog methods.
			_activity.startActivity(intent);
		}
	}

	public static String getNativeLibraryDir()
	{
		// Returns the directory where the app's native libraries are installed; _activity is used
		// directly here, so register must have run first.
		return _activity.getApplicationInfo().nativeLibraryDir;
	}

	//---------------------------------------------------------
	// 外部から呼ばれるコールバック関数
	//---------------------------------------------------------

	public static native void returnAlertJni(int result);
}
