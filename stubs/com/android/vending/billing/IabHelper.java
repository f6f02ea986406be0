// Stand-in for Google Play in-app billing's helper (IabHelper; the Play Store is not here): setup
// succeeds, and a result of its own request code answers unpaid.
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;

public class IabHelper {
	// The request code of its purchase flow; any other activity result is not its own.
	public static final int RC_REQUEST = 10001;
	// The helper made last, and what it did, for a run to see.
	public static IabHelper last = null;
	public boolean setupDone = false;
	public boolean disposed = false;
	public IabResult purchaseResult = null;

	public IabHelper(Context context, String base64PublicKey) {
		last = this;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		setupDone = true;
		// The listener hears success at once in this stub, unlike the real helper, which reports
		// only after binding the billing service.
		listener.onIabSetupFinished(new IabResult(0));
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_REQUEST) {
			return false;
		}
		// Nothing can be bought here: no purchase succeeds and nothing is owned.
		purchaseResult = new IabResult(-1005);
		return true;
	}

	public void dispose() {
		disposed = true;
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}
}
