// Stand-in for Google Play services' ConnectionResult: only the type, as the stand-in client never fails to connect.
package com.google.android.gms.common;

public class ConnectionResult {
}
