// Stand-in for MoPub's bundled Volley request class; only its presence is probed.
package com.mopub.volley;

public class Request {
}
