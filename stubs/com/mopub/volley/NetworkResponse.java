// Stand-in for the Volley NetworkResponse bundled with the MoPub SDK: empty, since the adapter
// only probes for the class by name.
package com.mopub.volley;

public class NetworkResponse {
}
