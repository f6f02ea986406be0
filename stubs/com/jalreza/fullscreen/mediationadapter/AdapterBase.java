// Stand-in for the mediation SDK's fullscreen adapter base: keeps the parameters and passes
// onReceived/onFailed on to the listener the host sets.
package com.jalreza.fullscreen.mediationadapter;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Map;

public abstract class AdapterBase {
	public interface Listener {
		void onReceived(AdapterBase adapter);

		void onFailed(AdapterBase adapter);
	}

	private final Map<String, String> parameters;
	private Listener listener;

	public AdapterBase(Map<String, String> parameters) {
		this.parameters = parameters;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	protected Map<String, String> getParameters() {
		return parameters;
	}

	public abstract void fetch(Activity activity);

	public abstract ViewGroup getAdView();

	public abstract void destroy();

	protected void onReceived() {
		if (listener != null) listener.onReceived(this);
	}

	protected void onFailed() {
		if (listener != null) listener.onFailed(this);
	}
}
