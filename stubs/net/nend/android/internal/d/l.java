// Stand-in for the nend SDK's internal promise factory: a() gives a new pending holder.
package net.nend.android.internal.d;

public class l {
	public static <T> e<T> a() {
		return new e<T>();
	}
}
