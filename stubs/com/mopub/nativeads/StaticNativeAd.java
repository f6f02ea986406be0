// Stand-in for MoPub's static native ad: the assets a test gives it, and counts of the clicks,
// impressions and destroy calls it receives.
package com.mopub.nativeads;

import android.view.View;

public class StaticNativeAd {
	private final String title, text, callToAction, mainImageUrl, iconImageUrl;
	public int clicks, impressions, destroys;

	/**
	 * Assets come by constructor here, whereas the real class is abstract and its subclasses set
	 * them.
	 */
	public StaticNativeAd(String title, String text, String callToAction, String mainImageUrl, String iconImageUrl) {
		this.title = title;
		this.text = text;
		this.callToAction = callToAction;
		this.mainImageUrl = mainImageUrl;
		this.iconImageUrl = iconImageUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getCallToAction() {
		return callToAction;
	}

	public String getMainImageUrl() {
		return mainImageUrl;
	}

	public String getIconImageUrl() {
		return iconImageUrl;
	}

	public void handleClick(View view) {
		clicks++;
	}

	public void recordImpression(View view) {
		impressions++;
	}

	public void destroy() {
		destroys++;
	}
}
