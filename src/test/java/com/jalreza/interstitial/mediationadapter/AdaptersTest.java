/*
 * Drives the i-mobile, Maio and MoPub interstitial and rewarded adapters against SDK test doubles.
 * Each test runs the adapter's static init with a config list, sets up an instance with a
 * recording listener, fetches and shows by spot number, fires the SDK's own callbacks and compares
 * the ordered event list. The adapters keep static state from init, which reset clears by
 * reflection before Maio and MoPub are set up again. Waits go through heard or short sleep loops
 * because some callbacks come from polling or from other threads.
 */
package com.jalreza.interstitial.mediationadapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;

import com.jalreza.interstitial.*;
import com.jalreza.videoreward.AdstirVideoRewardResult;
import com.mopub.mobileads.*;

import java.util.*;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.maio.sdk.android.MaioAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
	/** The host's listener: the callbacks in order, and the reward callback URL. */
	static class Rec implements AdapterBase.Listener {
		/**
		 * A synchronized list and a volatile url, so events and the reward URL written on other
		 * threads are seen by the test thread.
		 */
		final List<String> ev = Collections.synchronizedList(new ArrayList<String>());
		volatile String url;
		public void onLoad(int s) { ev.add("load " + s); }
		public void onFailed(int s) { ev.add("failed " + s); }
		public void onStart() { ev.add("start"); }
		public void onStartFailed(int s) { ev.add("startFailed " + s); }
		public void onClose() { ev.add("close"); }
		public void onClicked() { ev.add("clicked"); }
		public void onFinished(AdstirVideoRewardResult r) { ev.add("finished"); }
		public void onReward() { ev.add("reward"); }
		public void onRewardCanceled() { ev.add("canceled"); }
		public void onRewardCallback(String u) { url = u; }
	}

	final Activity a = Robolectric.buildActivity(Activity.class).get();

	/** Whether the listener hears e while the main looper runs n times 50 ms (the adapters poll once a second). */
	boolean heard(Rec r, String e, int n) throws Exception {
		// For example, heard(r, "load 21", 30) waits about 1.5 s, longer than one poll, so a false
		// result means no load came while the zone had no ad; 100 gives about 5 s.
		for (int i = 0; i < n && !r.ev.contains(e); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return r.ev.contains(e);
	}

	static AdstirInterstitialSpot spot(int no, String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		// kv is read as key, value pairs.
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return new AdstirInterstitialSpot(no, new AdstirInterstitialParam(m));
	}

	static AdstirInterstitialConfig config(String cls, String type, AdstirInterstitialSpot... s) {
		return new AdstirInterstitialConfig(cls, type, new ArrayList<AdstirInterstitialSpot>(Arrays.asList(s)));
	}

	static ArrayList<AdstirInterstitialConfig> list(AdstirInterstitialConfig... c) {
		return new ArrayList<AdstirInterstitialConfig>(Arrays.asList(c));
	}

	/** Clears adapter state left by an init of other tests in this class loader. */
	static void reset(Class<?> c, String field, Object v) throws Exception {
		// getDeclaredField reaches private fields, and f.set(null, v) works because the field is
		// static.
		java.lang.reflect.Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, v);
	}

	<T extends AdapterBase> T adapter(T ad, String type, Rec r, String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		// Only the first key and value are used; with no kv the map is empty.
		if (kv.length > 0) m.put(kv[0], kv[1]);
		ad.setup(a, type, m, r);
		return ad;
	}

	@Test
	public void iMobileFetchesShowsAndFails() throws Exception {
		IMobile.init(a, list(config("IMobile", "instl",
				spot(11, "publisherId", "p", "mediaId", "m", "spotId", "s11"),
				spot(12, "publisherId", "p", "mediaId", "m"),
				spot(13, "publisherId", "p", "mediaId", "m", "spotId", "s13"))));
		Rec r = new Rec();
		IMobile ad = adapter(new IMobile(), "instl", r);
		ImobileSdkAd.addAd("s11");
		ad.fetch(11);
		assertTrue(heard(r, "load 11", 100));
		assertTrue(ad.show(11));
		ImobileSdkAd.click();
		ImobileSdkAd.close();
		// no spot id: fails at once, before the SDK
		ad.fetch(12);
		// Spot 12 has no spotId, so failed 12 is already in the list without waiting.
		assertEquals(Arrays.asList("load 11", "start", "clicked", "close", "failed 12"), r.ev);
		// no ad: the load fails, and so does show
		ad.fetch(13);
		assertTrue(heard(r, "failed 13", 100));
		r.ev.clear();
		// show on a spot that failed to load returns false and reports startFailed with the spot
		// number.
		assertFalse(ad.show(13));
		assertEquals(Arrays.asList("startFailed 13"), r.ev);
		// a later fetch loads the spot again once it has an ad
		ImobileSdkAd.addAd("s13");
		ad.fetch(13);
		assertTrue(heard(r, "load 13", 100));
	}

	@Test
	public void maioPlaysRewardedAndInterstitial() throws Exception {
		reset(Maio.class, "mediaId", null);
		Maio.init(a, list(config("Maio", "vrm", spot(21, "MediaID", "m1", "ZoneID", "z21")),
				config("Maio", "instl", spot(22, "MediaID", "m1", "ZoneID", "z22"))));
		Rec r = new Rec();
		Maio ad = adapter(new Maio(), "vrm", r);
		ad.fetch(21);
		// no load until the zone can show
		assertFalse(heard(r, "load 21", 30));
		MaioAds.addAd("z21");
		assertTrue(heard(r, "load 21", 100));
		assertTrue(ad.show(21));
		// finish(30, 30) gives finished then reward, while finish(5, 30) on the instl adapter
		// below gives canceled instead and leaves no reward URL.
		MaioAds.finish(30, 30);
		MaioAds.close();
		assertEquals(Arrays.asList("load 21", "start", "finished", "reward", "close"), r.ev);
		// The reward URL arrives later, so it is polled for up to 50 times 20 ms; it carries the
		// spot number and the zone id.
		for (int i = 0; i < 50 && r.url == null; i++) Thread.sleep(20);
		assertTrue(r.url, r.url.contains("spid=21&nid=0&") && r.url.contains("rwd_id=z21&"));

		Rec s = new Rec();
		Maio in = adapter(new Maio(), "instl", s);
		MaioAds.addAd("z22");
		in.fetch(22);
		assertTrue(heard(s, "load 22", 100));
		assertTrue(in.show(22));
		MaioAds.finish(5, 30);
		MaioAds.close();
		assertEquals(Arrays.asList("load 22", "start", "finished", "canceled", "close"), s.ev);
		assertNull(s.url);

		// without Maio's activity in the manifest the fetch fails at once
		shadowOf(a.getPackageManager()).removeActivity(new ComponentName(a, "jp.maio.sdk.android.AdFullscreenActivity"));
		s.ev.clear();
		in.fetch(22);
		// The failure comes at once, with no looper run.
		assertEquals(Arrays.asList("failed 22"), s.ev);
	}

	@Test
	public void moPubInterstitialAndRewarded() throws Exception {
		reset(MoPub.class, "initStatus", 0);
		Rec r = new Rec();
		// Set up before any init in this test; what fetch does depends on the state of the last
		// init, not on when setup ran.
		MoPub in = adapter(new MoPub(), "instl", r, "adUnitId", "u31");
		MoPubInterstitial.addAd("u31");
		// an empty adUnitId aborts init: spot 31 is mapped, but fetch is refused
		MoPub.init(a, list(config("MoPub", "instl", spot(31, "adUnitId", "u31"), spot(33, "adUnitId", ""))));
		// Fails at once, because the init just before was aborted by spot 33's empty adUnitId.
		in.fetch(31);
		MoPub.init(a, list(config("MoPub", "instl", spot(31, "adUnitId", "u31")),
				config("MoPub", "vrm", spot(32, "adUnitId", "u32"))));
		// After a full init the interstitial loads with no looper run, and dismiss then gives
		// finished and close.
		in.fetch(31);
		assertTrue(in.show(31));
		MoPubInterstitial.dismiss();
		assertEquals(Arrays.asList("failed 31", "load 31", "start", "finished", "close"), r.ev);

		Rec s = new Rec();
		MoPub rv = adapter(new MoPub(), "vrm", s, "adUnitId", "u32");
		MoPubRewardedVideos.addAd("u32");
		rv.fetch(32);
		assertTrue(rv.show(32));
		// a second rewarded fetch while the video holds the listener
		Rec t = new Rec();
		// While rv's video is showing, a fetch from another rewarded adapter gets failed 32, and s
		// hears nothing of it.
		adapter(new MoPub(), "vrm", t, "adUnitId", "u32").fetch(32);
		assertEquals(Arrays.asList("failed 32"), t.ev);
		MoPubRewardedVideos.complete();
		MoPubRewardedVideos.close();
		// The second play is closed without complete, so it gives finished and canceled and no
		// reward.
		rv.fetch(32);
		assertTrue(rv.show(32));
		MoPubRewardedVideos.close();
		assertEquals(Arrays.asList("load 32", "start", "reward", "finished", "close",
				"load 32", "start", "finished", "canceled", "close"), s.ev);
		for (int i = 0; i < 50 && s.url == null; i++) Thread.sleep(20);
		// Here rwd_id is the ad unit id, where Maio's was the zone id.
		assertTrue(s.url, s.url.contains("spid=32&nid=0&") && s.url.contains("rwd_id=u32&"));
	}
}
