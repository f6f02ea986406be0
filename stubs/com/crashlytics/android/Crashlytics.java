// Stand-in for the Crashlytics kit (a crash reporting service, not rebuilt): a plain Fabric kit.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Reports no crashes in this stub, unlike the real kit.
 */
public class Crashlytics extends Kit {
}
