/*
 * Tests NativeUtils, the static bridge the C++ side calls, against the AppActivity built by setup.
 * The calls take no activity, yet their dialogs, clipboard, started intents, alarms and
 * notifications all show up on that activity. ShadowNativeUtils replaces returnAlertJni so that
 * the answers meant for C++ land in a list.
 */
package jp.evredex.inc.nagisagamecore;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import jp.evredex.inc.mymonster.R;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeUtilsTest.ShadowNativeUtils.class)
public class NativeUtilsTest {
	// The C++ side: records what returnAlertJni hands it.
	@Implements(NativeUtils.class)
	public static class ShadowNativeUtils {
		/**
		 * Static and shared across tests, so it is cleared before the OK/Cancel checks.
		 */
		static final List<Integer> results = new ArrayList<>();

		@Implementation
		protected static void returnAlertJni(int result) {
			results.add(result);
		}
	}

	private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

	private static AlertDialog alert(String title, String message) {
		// Reads the dialog shown most recently, so each check must follow the call that opened it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
	}

	@Test
	public void dialogsClipboardBrowserMailAndLibraryDir() {
		NativeUtils.showAlertDialog("T", "M");
		assertEquals("OK", alert("T", "M").getButton(AlertDialog.BUTTON_POSITIVE).getText());

		ShadowNativeUtils.results.clear();
		NativeUtils.showAlertDialogOkCancel("Q", "Sure?", "Yes", "No");
		AlertDialog dialog = alert("Q", "Sure?");
		// Not cancelable, so back cannot dismiss it without an answer.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		NativeUtils.showAlertDialogOkCancel("Q", "Sure?", "Yes", "No");
		alert("Q", "Sure?").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The answers reach returnAlertJni only after the main looper runs; positive sends 1 and
		// negative 0, in click order.
		shadowOf(getMainLooper()).idle();
		assertEquals(Arrays.asList(1, 0), ShadowNativeUtils.results);

		NativeUtils.copyClipboard("text");
		assertEquals("text", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
		// Copying also shows a confirmation dialog whose message is the copied text.
		alert("コピーしました", "text");

		NativeUtils.showWeb("https://example.com/");
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://example.com/", web.getDataString());

		NativeUtils.sendMail("a@example.com", "Subject", "Body");
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:a@example.com", mail.getDataString());
		assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// After a blank line, the body gets the version, the maker and model, and the Android
		// release appended.
		assertEquals("Body\n\nバージョン:1.2.0(3)\n機種:" + Build.MANUFACTURER + " " + Build.MODEL
				+ "\nAndroid OS:" + Build.VERSION.RELEASE, mail.getStringExtra(Intent.EXTRA_TEXT));

		// The path is read from the application info at call time, so the changed value shows at
		// once.
		activity.getApplicationInfo().nativeLibraryDir = "/data/app/lib/arm64";
		assertEquals("/data/app/lib/arm64", NativeUtils.getNativeLibraryDir());
	}

	@Test
	public void eachAlarmPostsItsOwnNotification() throws Exception {
		// The month argument is 1-based, one more than GregorianCalendar's 0-based month below.
		NativeUtils.CreateNotification("first", 2030, 1, 2, 3, 4, 5);
		NativeUtils.CreateNotification("second", 2030, 12, 31, 23, 59, 0);
		assertEquals(2, alarms().size());
		long[] times = {new GregorianCalendar(2030, 0, 2, 3, 4, 5).getTimeInMillis(),
				new GregorianCalendar(2030, 11, 31, 23, 59, 0).getTimeInMillis()};
		String[] messages = {"first", "second"};
		for (int i = 0; i < 2; i++) {
			ScheduledAlarm alarm = alarms().get(i);
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			// Compared in whole seconds, so a milliseconds part in the scheduled time does not
			// matter.
			assertEquals(times[i] / 1000, alarm.triggerAtTime / 1000);
			// Request codes count up from 0 per alarm, so each alarm keeps its own PendingIntent.
			assertEquals(i, shadowOf(alarm.operation).getRequestCode());
			alarm.operation.send();
			shadowOf(getMainLooper()).idle();
			// Both alarms post under notification id 0, so each send replaces the last one and
			// getNotification(0) reads the one just posted.
			Notification n = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(0);
			assertEquals(activity.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
			assertEquals(messages[i], n.extras.getString(Notification.EXTRA_TEXT));
			assertEquals(R.mipmap.ic_launcher, n.getSmallIcon().getResId());
			assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
			assertEquals(AppActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		}
	}

	@Test
	public void cancelClearsEveryAlarmAndRestartsTheCount() {
		NativeUtils.CreateNotification("a", 2030, 1, 1, 0, 0, 0);
		NativeUtils.CreateNotification("b", 2030, 1, 2, 0, 0, 0);
		NativeUtils.CancelNotification();
		assertTrue(alarms().isEmpty());
		NativeUtils.CreateNotification("c", 2030, 1, 3, 0, 0, 0);
		// After CancelNotification the request code count starts again at 0.
		assertEquals(0, shadowOf(alarms().get(0).operation).getRequestCode());
	}
}
