/*
 * Robolectric tests that drive AppActivity through its lifecycle and then read the SDK classes'
 * static and singleton state to see what it set up. That state covers the game utilities' package
 * name and native library dir, the three mediation adapters' init status, the analytics start and
 * stop reports, billing setup and disposal, the Fabric kits and Pushwoosh registration. The tests
 * reach the objects the activity made through IabHelper.last and GoogleAnalytics.getInstance.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.IabHelper;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.jalreza.interstitial.mediationadapter.IMobile;
import com.jalreza.interstitial.mediationadapter.Maio;
import com.jalreza.interstitial.mediationadapter.MoPub;
import com.pushwoosh.Pushwoosh;
import com.twitter.sdk.android.Twitter;

import io.fabric.sdk.android.Fabric;

import jp.evredex.inc.nagisagamecore.NativeUtils;
import jp.evredex.inc.raindrops.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	@Test
	public void appStartReachesEveryHelper() {
		ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity activity = app.get();
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
		// The IabHelper constructor sets last, so it holds this activity's helper only when it is
		// read after setup().
		IabHelper billing = IabHelper.last;

		assertEquals("jp.evredex.inc.mymonster", Utility.getPackageName());
		assertEquals(activity.getApplicationInfo().nativeLibraryDir, NativeUtils.getNativeLibraryDir());
		assertEquals(1, IMobile.getInitStatus());
		assertEquals(1, Maio.getInitStatus());
		assertEquals(1, MoPub.getInitStatus());
		// the ids of the shipped ad config
		assertEquals("YOUR_MOPUB_AD_UNIT_ID", MoPub.adUnitIds.get(3));
		assertTrue(analytics.started.contains(activity));
		// setup() ends at resume, so no stop has been reported until the controller is stopped
		// below.
		assertFalse(analytics.stopped.contains(activity));
		assertTrue(billing.setupDone);
		assertNotNull(Fabric.getKit(Twitter.class));
		assertNotNull(Fabric.getKit(Crashlytics.class));
		assertTrue(Pushwoosh.getInstance().isRegisteredForPushNotifications());

		// handleActivityResult sets a failing result for any RC_REQUEST call whatever the result
		// code or data, so even null data is expected to give a failure.
		activity.onActivityResult(IabHelper.RC_REQUEST, Activity.RESULT_CANCELED, null);
		assertTrue(billing.purchaseResult.isFailure());

		// pause, stop and destroy are the steps by which the activity reports its stop to
		// analytics and disposes the billing helper.
		app.pause().stop().destroy();
		assertTrue(analytics.stopped.contains(activity));
		assertTrue(billing.disposed);
	}

	@Test
	public void billingActsOnlyOnItsOwnRequestAndAnswersUnpaid() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		IabHelper billing = IabHelper.last;

		// every result goes to billing too: Twitter's sign-in and LINE's pass it by
		activity.onActivityResult(140, Activity.RESULT_OK, new Intent());
		activity.onActivityResult(3001, Activity.RESULT_OK, new Intent());
		// For any code other than RC_REQUEST, handleActivityResult returns false and leaves
		// purchaseResult null.
		assertNull(billing.purchaseResult);

		activity.onActivityResult(IabHelper.RC_REQUEST, Activity.RESULT_OK, new Intent());
		// RESULT_OK with an Intent still fails, because the helper's answer ignores resultCode and
		// data.
		assertTrue(billing.purchaseResult.isFailure());
	}
}
