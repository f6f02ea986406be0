/*
 * Looks up the device's last known position through Google Play services and reports it to a
 * holder, either as a JSON object with lat and lng keys or as an exception; requestLocation
 * returns that holder at once. requestLocation checks location permission, then builds a
 * GoogleApiClient wired to two listeners kept in fields and starts connecting. The listeners fill
 * the holder later, and each of them first calls disconnectClient, which relies on those fields
 * still being set.
 */
package net.nend.android.internal.utilities.video;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import net.nend.android.internal.d.e;
import net.nend.android.internal.d.k;
import net.nend.android.internal.d.l;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置情報を提供するクラス
 */
class LocationProvider {

    /**
     * 位置情報取得をリクエストする
     *
     * @param context Context
     * @return Exception or 位置情報(JsonObject形式)
     */
    k<JSONObject> requestLocation(Context context) {

        final e holder = l.a();

        // The lookup goes ahead if either fine or coarse location is granted; only when both are
        // denied does the holder get a permission error, and no client is built.
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

            holder.a(new Exception("Permission denied."));

        } else {

            // Kept in a field so that disconnectClient can unregister this same instance from the
            // client.
            connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(@Nullable Bundle bundle) {
                    // Reads only the cached fix and makes no new location request, so a device
                    // with no recent fix yields null.
                    Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                    disconnectClient();
                    if (lastLocation != null) {
                        try {
                            JSONObject json = new JSONObject();
                            // For example, a fix at 35.68, 139.76 gives an object with lat 35.68
                            // and lng 139.76.
                            json.put("lat", lastLocation.getLatitude());
                            json.put("lng", lastLocation.getLongitude());
                            holder.a(json);
                        } catch (JSONException e) {
                            holder.a(e.getCause());
                        }
                    } else {
                        holder.a(new Exception("Failed to get location."));
                    }
                }

                @Override
                public void onConnectionSuspended(int i) {
                    disconnectClient();
                    holder.a(new Exception("Failed to get location."));
                }
            };

            connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                    disconnectClient();
                    holder.a(new Exception("Failed to get location."));
                }
            };

            apiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(connectionFailedListener)
                    .build();

            // connect() returns without waiting, so on this path the holder is filled later by one
            // of the callbacks, after the method below has already returned.
            apiClient.connect();
        }

        return holder.a();
    }

    private GoogleApiClient.ConnectionCallbacks connectionCallbacks;
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener;
    private GoogleApiClient apiClient;

    /**
     * Every callback path calls this, and it expects apiClient and both listener fields to have
     * been set by requestLocation.
     */
    private void disconnectClient() {
        apiClient.unregisterConnectionCallbacks(connectionCallbacks);
        apiClient.unregisterConnectionFailedListener(connectionFailedListener);
        apiClient.disconnect();
    }
}
