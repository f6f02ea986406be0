// Stand-in for the Pushwoosh push service (not rebuilt): it only remembers the registration.
package com.pushwoosh;

public class Pushwoosh {
	private static final Pushwoosh instance = new Pushwoosh();
	private boolean registered = false;

	public static Pushwoosh getInstance() {
		return instance;
	}

	public void registerForPushNotifications() {
		registered = true;
	}

	public boolean isRegisteredForPushNotifications() {
		return registered;
	}
}
