// Stand-in for the ad mediation SDK's manifest check: whether the app declares given activities.
package com.jalreza.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;

public class AndroidManifest {
	public static boolean hasActivities(Context context, String... names) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			ArrayList<String> declared = new ArrayList<String>();
			if (info.activities != null) {
				for (ActivityInfo a : info.activities) {
					declared.add(a.name);
				}
			}
			return declared.containsAll(Arrays.asList(names));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
