/*
 * Tests ShareUtils.postWithDialog end to end. It shows an editable dialog holding the message, and
 * after the button press the type picks the service: 1 is Twitter and 4 is LINE, while 2 and 3
 * fail. The outcome reaches the game through three JNI methods, which the Game shadow records as
 * "success t", "fail t" or "cancel t". Twitter and Fabric are test doubles whose kit keeps posted
 * tweets in timeline. Results of screens opened for a result are fed back through the activity.
 */
package jp.evredex.inc.nagisagamecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.Tweet;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareUtilsTest.Game.class)
public class ShareUtilsTest {
	/** The C++ side: records what the game is told. */
	@Implements(ShareUtils.class)
	public static class Game {
		/**
		 * Static, so setUp clears it before each test.
		 */
		static final List<String> calls = new ArrayList<String>();

		@Implementation protected static void returnSuccessPostJni(int t) { calls.add("success " + t); }
		@Implementation protected static void returnFailPostJni(int t) { calls.add("fail " + t); }
		@Implementation protected static void returnCancelPostJni(int t) { calls.add("cancel " + t); }
	}

	private AppActivity activity;

	@Before
	public void setUp() {
		Game.calls.clear();
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/** Opens the dialog, types text over the message and presses the given button. */
	private void share(int type, String typed, int button) {
		ShareUtils.postWithDialog(type, "message", "link", "image");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = (EditText) shadowOf(dialog).getView();
		assertEquals("message", edit.getText().toString());
		// The typed text replaces the message and is what gets posted.
		edit.setText(typed);
		dialog.getButton(button).performClick();
		// Runs the work the button posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen opened for a result answers the game's activity. */
	private IntentForResult answer(int resultCode, Intent data) {
		// Pops the next activity started for a result; with none, started is null and the next
		// line throws, so call this only after such a start.
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// Delivers the result to the activity's onActivityResult as if the opened screen had
		// returned.
		shadowOf(activity).receiveResult(started.intent, resultCode, data);
		return started;
	}

	private List<Tweet> timeline() {
		return Fabric.getKit(Twitter.class).timeline;
	}

	@Test
	public void twitterSignedInPostsEditedText() {
		// With an active session the post goes straight out under that session's user name.
		Twitter.getSessionManager().setActiveSession(new TwitterSession("nagisa", "t0"));
		share(1, "edited", AlertDialog.BUTTON_POSITIVE);
		assertEquals("edited", timeline().get(0).text);
		assertEquals("nagisa", timeline().get(0).userName);
		assertEquals(Arrays.asList("success 1"), Game.calls);
	}

	@Test
	public void twitterSignInFirstThenPostsOnlyOnSuccess() {
		share(1, "first", AlertDialog.BUTTON_POSITIVE);
		assertEquals("Twitterへログインしてください", ShadowToast.getTextOfLatestToast());
		// Without a session the text waits for sign-in; a cancelled sign-in fails the post, and
		// nothing reaches the timeline.
		IntentForResult signIn = answer(Activity.RESULT_CANCELED, null);
		assertEquals(TwitterAuthClient.ACTION_SIGN_IN, signIn.intent.getAction());
		assertEquals(Arrays.asList("fail 1"), Game.calls);
		assertEquals(0, timeline().size());

		share(1, "second", AlertDialog.BUTTON_POSITIVE);
		// A successful sign-in carries the user name and token, and the waiting text is then
		// posted.
		answer(Activity.RESULT_OK, new Intent()
				.putExtra(TwitterAuthClient.EXTRA_USER_NAME, "nagisa")
				.putExtra(TwitterAuthClient.EXTRA_TOKEN, "t1"));
		assertEquals("second", timeline().get(0).text);
		assertEquals("nagisa", timeline().get(0).userName);
		assertEquals(Arrays.asList("fail 1", "success 1"), Game.calls);
	}

	@Test
	public void lineOpensWithTextAndSucceedsOnReturnOrFailsWhenAbsent() {
		share(4, "hi & bye", AlertDialog.BUTTON_POSITIVE);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(Arrays.asList("fail 4"), Game.calls);

		ComponentName line = new ComponentName("jp.naver.line.android", "jp.naver.line.android.Share");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("line");
		// Registers an activity with a VIEW filter for the line scheme, so resolveActivity finds
		// it.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(line);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(line, filter);
		share(4, "hi & bye", AlertDialog.BUTTON_POSITIVE);
		// Request code 140 is not LINE's, so the pending callback stays.
		ShareUtils.onActivityResult(140, Activity.RESULT_OK, null); // not LINE's result
		assertEquals(Arrays.asList("fail 4"), Game.calls);
		// Even RESULT_CANCELED counts as success for LINE; the space and & in "hi & bye" are
		// escaped as %20 and %26.
		IntentForResult opened = answer(Activity.RESULT_CANCELED, null);
		assertEquals("line://msg/text/hi%20%26%20bye", opened.intent.getDataString());
		assertEquals(Arrays.asList("fail 4", "success 4"), Game.calls);
	}

	@Test
	public void otherTypesFailAndCancelPostsNothing() {
		share(2, "fb", AlertDialog.BUTTON_POSITIVE);
		share(3, "other", AlertDialog.BUTTON_POSITIVE);
		Twitter.getSessionManager().setActiveSession(new TwitterSession("nagisa", "t0"));
		// The negative button reports cancel and posts nothing, even with a session active.
		share(1, "not sent", AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, timeline().size());
		assertEquals(Arrays.asList("fail 2", "fail 3", "cancel 1"), Game.calls);
	}
}
