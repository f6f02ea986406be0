// Stand-in for Fabric, the service that starts the Twitter and Crashlytics kits: it keeps the kits
// it was started with.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Fabric {
	private static final List<Kit> kits = new ArrayList<Kit>();

	public static void with(Context context, Kit... started) {
		synchronized (kits) {
			// Each call replaces the kits, whereas Fabric keeps those of its first call.
			kits.clear();
			for (Kit kit : started) {
				kits.add(kit);
			}
		}
	}

	public static <T extends Kit> T getKit(Class<T> type) {
		synchronized (kits) {
			for (Kit kit : kits) {
				if (type.isInstance(kit)) {
					return type.cast(kit);
				}
			}
		}
		return null;
	}
}
