// Stand-in for Google Play in-app billing's result (IabResult): a response code, 0 for success.
package com.android.vending.billing;

public class IabResult {
	private final int response;

	/**
	 * Takes no message, unlike the real IabResult.
	 */
	public IabResult(int response) {
		this.response = response;
	}

	public boolean isFailure() {
		return response != 0;
	}
}
