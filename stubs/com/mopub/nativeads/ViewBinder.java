// Stand-in for MoPub's native ViewBinder: names the layout a renderer inflates for an ad.
package com.mopub.nativeads;

public class ViewBinder {
	final int layoutId;

	private ViewBinder(Builder builder) {
		layoutId = builder.layoutId;
	}

	public static class Builder {
		private final int layoutId;

		public Builder(int layoutId) {
			this.layoutId = layoutId;
		}

		public ViewBinder build() {
			return new ViewBinder(this);
		}
	}
}
