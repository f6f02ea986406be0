// Stand-in for the mediation SDK's Base64 helper: hands decoding on to android.util.Base64.
package com.jalreza.common;

public class Base64 {
	public static byte[] decode(String data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
