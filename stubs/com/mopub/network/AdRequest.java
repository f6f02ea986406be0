// Stand-in for MoPub's ad request class; only its presence is probed.
package com.mopub.network;

public class AdRequest {
}
