/*
 * Robolectric tests for the MoPub native-ad adapter. fetch builds a MoPub with an ad unit and a
 * size, and the ad comes from the StaticNativeAd registered under that unit with
 * MoPubNative.setAd. The tests check the ad view's rows, the image loaded off the main thread, the
 * blurred or plain background, and the impression, click and destroy counts. They also check that
 * every rejected fetch reports exactly one failure. received and failed count listener calls for
 * each test instance.
 */
package com.jalreza.fullscreen.mediationadapter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.StaticNativeAd;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoPubTest {
	// A 3x2 red PNG.
	private static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR42mP4z8AAQQxwFgBB0gX7b/EWxwAAAABJRU5ErkJggg==";
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * JUnit makes a new instance per test, so both start at zero; the failure test also resets
	 * failed for each case.
	 */
	private int received, failed;

	private MoPub fetch(String adUnitId, String w, String h) {
		Map<String, String> p = new HashMap<>();
		p.put("adUnitId", adUnitId);
		p.put("adsizeW", w);
		p.put("adsizeH", h);
		MoPub adapter = new MoPub(p);
		adapter.setListener(new AdapterBase.Listener() {
			public void onReceived(AdapterBase a) { received++; }
			public void onFailed(AdapterBase a) { failed++; }
		});
		adapter.fetch(activity);
		return adapter;
	}

	/**
	 * The ad view's child i is a container whose first child is the row: 0 the image, 1 the title,
	 * 2 the body, 3 the button.
	 */
	private static View row(ViewGroup ad, int i) {
		return ((ViewGroup) ad.getChildAt(i)).getChildAt(0);
	}

	// Waits for the image the worker thread downloads and posts to the UI thread.
	private static Bitmap image(ViewGroup ad) throws InterruptedException {
		ImageView image = (ImageView) row(ad, 0);
		// Polls at most 200 times 25 ms, about 5 s, running the main looper each time so the
		// posted image is applied; if none arrives, the getBitmap call below throws.
		for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
			Thread.sleep(25);
			shadowOf(getMainLooper()).idle();
		}
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	@Test
	public void fetchShowsTheAdOverThePage() throws Exception {
		// The arguments are title, body, button text, main image and icon, as the tests read them
		// back; here the main image is the PNG and the icon a broken data URI.
		StaticNativeAd ad = new StaticNativeAd("Title", "Body", null, PNG, "data:broken");
		MoPubNative.setAd("unit", ad);
		MoPub adapter = fetch("unit", "270", "430");
		ViewGroup view = adapter.getAdView();
		// Attaching the view gives it the parent and grandparent that the blurred background below
		// is taken from.
		activity.setContentView(view);
		shadowOf(getMainLooper()).idle();
		assertEquals(1, received);
		assertEquals(0, failed);
		assertEquals(1, ad.impressions);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals("Title", ((TextView) row(view, 1)).getText().toString());
		assertEquals("Body", ((TextView) row(view, 2)).getText().toString());
		TextView button = (TextView) row(view, 3);
		// With no button text given, the button shows TAP.
		assertEquals("TAP", button.getText().toString());
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertEquals(1, ad.clicks);
		// Width 3 is the main image's, so the broken icon plays no part here.
		Bitmap image = image(view);
		assertEquals(3, image.getWidth());
		assertEquals(Color.RED, image.getPixel(0, 0));
		// The background is the grandparent's picture run through RenderScript (a no-op under Robolectric).
		View behind = (View) view.getParent().getParent();
		Bitmap background = ((BitmapDrawable) view.getBackground()).getBitmap();
		assertEquals(behind.getWidth(), background.getWidth());
		assertEquals(behind.getHeight(), background.getHeight());
		adapter.destroy();
		assertEquals(1, ad.destroys);
	}

	@Test
	public void iconStandsInForAMissingMainImageOffScreen() throws Exception {
		// The main image is empty, so the 2-pixel height checked below comes from the icon PNG.
		MoPubNative.setAd("icon", new StaticNativeAd("Title", "Body", "Install", "", PNG));
		ViewGroup view = fetch("icon", "320", "480").getAdView();
		shadowOf(getMainLooper()).idle();
		assertEquals("Install", ((TextView) row(view, 3)).getText().toString());
		assertEquals(2, image(view).getHeight());
		// With no parent to blur, the plain dark gray stays.
		assertEquals(Color.DKGRAY, ((ColorDrawable) view.getBackground()).getColor());
		assertEquals(1, received);
	}

	@Test
	public void eachFailedFetchReportsExactlyOneFailure() {
		MoPubNative.setAd("ok", new StaticNativeAd("Title", "Body", null, PNG, null));
		MoPubNative.setAd("noTitle", new StaticNativeAd("", "Body", null, PNG, null));
		MoPubNative.setAd("noText", new StaticNativeAd("Title", null, null, PNG, null));
		// In turn: no ad unit, an empty one, width 269, height 429, a non-numeric width, an empty
		// title, a null body and an unregistered unit; 270x430 passes in the other tests, so one
		// less on either side fails.
		String[][] cases = {{null, "270", "430"}, {"", "270", "430"}, {"ok", "269", "430"},
				{"ok", "270", "429"}, {"ok", "wide", "430"}, {"noTitle", "270", "430"},
				{"noText", "270", "430"}, {"none", "270", "430"}};
		for (String[] c : cases) {
			failed = 0;
			fetch(c[0], c[1], c[2]);
			shadowOf(getMainLooper()).idle();
			// The message names the case, so a failing run shows which one.
			assertEquals(c[0] + " " + c[1] + "x" + c[2], 1, failed);
		}
		assertEquals(0, received);
	}
}
