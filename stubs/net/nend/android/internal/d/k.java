// Stand-in for the nend SDK's internal pending result, as the SDK reads it once settled.
package net.nend.android.internal.d;

public class k<T> {
	Object value;

	/** The value or the error once settled, null while pending. */
	public Object a() {
		return value;
	}
}
