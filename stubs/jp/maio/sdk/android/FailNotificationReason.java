// Stand-in for the maio ad SDK's reason for a failure.
package jp.maio.sdk.android;

public enum FailNotificationReason {
	VIDEO
}
