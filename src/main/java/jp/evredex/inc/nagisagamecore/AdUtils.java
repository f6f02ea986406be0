/*
 * Builds the interstitial ad adapters from a JSON resource and passes the activity's lifecycle on
 * to them. setActivity must run before register. register reads the config, hands the whole config
 * list to each SDK's static init, then makes one adapter instance for each config entry whose
 * className it knows and keeps them in _adapters. onResume, onPause and onDestroy walk that list,
 * so they do nothing before a successful register, and nothing again after onDestroy until
 * register runs once more.
 */
package jp.evredex.inc.nagisagamecore;

import android.app.Activity;

import com.jalreza.interstitial.AdstirInterstitialConfig;
import com.jalreza.interstitial.AdstirInterstitialParam;
import com.jalreza.interstitial.AdstirInterstitialSpot;
import com.jalreza.interstitial.mediationadapter.AdapterBase;
import com.jalreza.interstitial.mediationadapter.IMobile;
import com.jalreza.interstitial.mediationadapter.Maio;
import com.jalreza.interstitial.mediationadapter.MoPub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.evredex.inc.mymonster.R;

/**
 * Interstitial ads. The ad spots come from res/raw/adstir_config.json; every call does nothing
 * until setActivity has stored an activity.
 */
public class AdUtils {
	/**
	 * Shared by every static method; register does nothing while this is null.
	 */
	private static Activity _activity = null;

	// One adapter instance per configured adapter, for the activity's lifecycle.
	private static ArrayList<AdapterBase> _adapters = new ArrayList<AdapterBase>();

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
	 * 広告の設定を読み込み、アダプターを初期化します
	 */
	public static void register()
	{
		if (_activity != null) {
			// configs and parameters grow in the same iteration, so parameters.get(i) always
			// belongs to configs.get(i), even when a config is skipped later for an unknown
			// className.
			ArrayList<AdstirInterstitialConfig> configs = new ArrayList<AdstirInterstitialConfig>();
			ArrayList<Map<String, String>> parameters = new ArrayList<Map<String, String>>();
			try {
				// 設定ファイルを読み込む
				InputStream in = _activity.getResources().openRawResource(R.raw.adstir_config);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				// Copies the resource in 1024-byte chunks until read returns -1 at end of stream.
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
				in.close();
				JSONArray json = new JSONArray(out.toString("UTF-8"));
				for (int i = 0; i < json.length(); ++i) {
					JSONObject c = json.getJSONObject(i);
					ArrayList<AdstirInterstitialSpot> spots = new ArrayList<AdstirInterstitialSpot>();
					// An adapter instance is set up with its first spot's ids.
					Map<String, String> first = null;
					JSONArray s = c.getJSONArray("spots");
					for (int j = 0; j < s.length(); ++j) {
						JSONObject spot = s.getJSONObject(j);
						JSONObject p = spot.getJSONObject("param");
						Map<String, String> map = new HashMap<String, String>();
						for (Iterator<String> keys = p.keys(); keys.hasNext(); ) {
							String key = keys.next();
							map.put(key, p.getString(key));
						}
						spots.add(new AdstirInterstitialSpot(spot.getInt("spot"), new AdstirInterstitialParam(map)));
						// For example, an entry with spots 21 and 22 gives two spots in its config
						// but only spot 21's param map in parameters.
						if (first == null) {
							first = map;
						}
					}
					// When the entry's spots array is empty, first is still null and null is
					// stored for that entry.
					parameters.add(first);
					String className = c.getString("className");
					configs.add(new AdstirInterstitialConfig(className, c.getString("type"), spots));
				}
			} catch (Exception e) {
				// A missing key, a wrong JSON type or a read error ends register here, before
				// _adapters is cleared, so adapters from an earlier register stay in place.
				e.printStackTrace();
				return;
			}

			// 各アダプターの初期化
			IMobile.init(_activity, configs);
			Maio.init(_activity, configs);
			MoPub.init(_activity, configs);

			// The SDK init calls above receive every config before any adapter instance is set up;
			// clearing here makes a second register replace the list rather than append to it.
			_adapters.clear();
			for (int i = 0; i < configs.size(); ++i) {
				AdstirInterstitialConfig config = configs.get(i);
				AdapterBase adapter;
				if (config.getClassName().equals("IMobile")) {
					adapter = new IMobile();
				} else if (config.getClassName().equals("Maio")) {
					adapter = new Maio();
				} else if (config.getClassName().equals("MoPub")) {
					adapter = new MoPub();
				} else {
					// Entries whose className is none of the three get no adapter; i still
					// advances, so the pairing with parameters holds.
					continue;
				}
				// Each instance gets its config's type and its first spot's param map; no listener
				// is passed.
				adapter.setup(_activity, config.getType(), parameters.get(i), null);
				_adapters.add(adapter);
			}
		}
	}

	/**
	 * Resume
	 */
	public static void onResume()
	{
		for (AdapterBase adapter : _adapters) {
			// Only resume gets the stored activity; pause and destroy get none.
			adapter.resume(_activity);
		}
	}

	/**
	 * Pause
	 */
	public static void onPause()
	{
		for (AdapterBase adapter : _adapters) {
			adapter.pause();
		}
	}

	/**
	 * Destroy: the adapters are dropped, and the next register makes new ones.
	 */
	public static void onDestroy()
	{
		for (AdapterBase adapter : _adapters) {
			adapter.destroy();
		}
		// After this, onResume and onPause do nothing until register fills the list again.
		_adapters.clear();
	}
}
