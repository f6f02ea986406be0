// Stand-in for the Twitter kit's session store: keeps the session of the signed-in user.
package com.twitter.sdk.android.core;

public class SessionManager<T> {
	private T activeSession;

	public T getActiveSession() {
		return activeSession;
	}

	public void setActiveSession(T session) {
		activeSession = session;
	}
}
