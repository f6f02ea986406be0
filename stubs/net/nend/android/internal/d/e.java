// Stand-in for the nend SDK's internal promise holder: resolves or rejects its one pending result.
package net.nend.android.internal.d;

public class e<T> {
	private final k<T> result = new k<T>();

	public void a(T value) {
		result.value = value;
	}

	public void a(Throwable error) {
		result.value = error;
	}

	public k<T> a() {
		return result;
	}
}
