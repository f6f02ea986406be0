// Stand-in for Google Play services' GoogleApiClient: connect() reports success later on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle bundle);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient client;

		public Builder(Context context) {
			client = new GoogleApiClient(context);
		}

		/**
		 * The API is ignored in this stub, unlike the real builder, which adds it to the client.
		 */
		public Builder addApi(Object api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			client.callbacks.add(callbacks);
			return this;
		}

		// Play services' absence is not played here, so no listener is ever told of a failure.
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	private final Context context;
	private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
	private boolean connected;

	private GoogleApiClient(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public boolean isConnected() {
		return connected;
	}

	public void connect() {
		new Handler(Looper.getMainLooper()).post(() -> {
			connected = true;
			for (ConnectionCallbacks c : new ArrayList<>(callbacks)) {
				c.onConnected(null);
			}
		});
	}

	public void disconnect() {
		connected = false;
	}

	public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
		this.callbacks.remove(callbacks);
	}

	/**
	 * Empty in this stub, whereas the real client removes the listener.
	 */
	public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
	}
}
