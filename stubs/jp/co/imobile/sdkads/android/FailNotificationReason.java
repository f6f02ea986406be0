// Stand-in for the i-mobile ad SDK's reason for a failed load.
package jp.co.imobile.sdkads.android;

public enum FailNotificationReason {
	NOT_DELIVERY_AD
}
