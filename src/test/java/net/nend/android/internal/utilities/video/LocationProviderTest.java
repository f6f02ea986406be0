/*
 * Robolectric tests of LocationProvider.requestLocation against a shadowed LocationManager. One
 * test grants fine location and places a GPS fix, then expects lat, lng and a disconnected
 * apiClient. The other expects the two rejection messages. Every request goes through request(),
 * so work posted to the main looper runs before the result is read.
 */
package net.nend.android.internal.utilities.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import net.nend.android.internal.d.k;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocationProviderTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new test instance per method, so each test gets its own provider, while the
	 * two requests in the second test share one.
	 */
	private final LocationProvider provider = new LocationProvider();

	// The nend SDK's part: request, let the main looper run, read the settled result.
	private Object request() {
		k<JSONObject> result = provider.requestLocation(app);
		shadowOf(Looper.getMainLooper()).idle();
		return result.a();
	}

	@Test
	public void resolvesLastKnownLocationAndDisconnects() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(35.68);
		fix.setLongitude(139.76);
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		JSONObject json = (JSONObject) request();
		// A delta of 0 demands the exact doubles set on the fix, so any rounding on the way into
		// the JSON would fail.
		assertEquals(35.68, json.getDouble("lat"), 0);
		assertEquals(139.76, json.getDouble("lng"), 0);
		// The private field is read by name, so renaming apiClient in LocationProvider breaks this
		// line.
		assertFalse(ReflectionHelpers.<GoogleApiClient>getField(provider, "apiClient").isConnected());
	}

	@Test
	public void rejectsWithoutPermissionOrLocation() {
		// The cast means a JSONObject result fails with ClassCastException rather than an
		// assertion message.
		assertEquals("Permission denied.", ((Exception) request()).getMessage());
		// Coarse permission alone passes the permission check, and with no last known location set
		// the request must now fail on the missing fix.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		assertEquals("Failed to get location.", ((Exception) request()).getMessage());
	}
}
