// Stand-in for MoPub's native ad error codes: the reasons the MoPubNative stand-in fails with.
package com.mopub.nativeads;

public enum NativeErrorCode {
	/**
	 * Only two of the real codes exist here.
	 */
	NETWORK_NO_FILL,
	NATIVE_RENDERER_CONFIGURATION_ERROR
}
