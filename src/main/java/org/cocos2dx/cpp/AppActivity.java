/*
 * Main activity of a cocos2d-x game: it hooks native helper services to itself at creation and
 * forwards Android lifecycle events to them. onCreate registers the share, ad, analytics, billing
 * and utility helpers, then starts Fabric with Twitter and Crashlytics and registers for push
 * notifications. The other callbacks pass start and stop, resume and pause, destroy and activity
 * results on to the matching helpers, each after calling super.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.pushwoosh.Pushwoosh;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

import jp.evredex.inc.nagisagamecore.AdUtils;
import jp.evredex.inc.nagisagamecore.GoogleAnalyticsService;
import jp.evredex.inc.nagisagamecore.IABService;
import jp.evredex.inc.nagisagamecore.NativeUtils;
import jp.evredex.inc.nagisagamecore.ShareUtils;
import jp.evredex.inc.raindrops.Utility;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Static reference to the running instance, set in onCreate.
     */
    private static AppActivity _mine = null;
    private final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _mine = this;
        NativeUtils.register(this);
        ShareUtils.register(this);
        AdUtils.setActivity(this);
        AdUtils.register();
        GoogleAnalyticsService.register(this);
        // As with the ad helper above, the billing helper is given the activity before register()
        // is called.
        IABService.setActivity(this);
        IABService.register();
        Utility.register(this);

        // Twitterの初期化
        TwitterAuthConfig authConfig =  new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Fabric.with(this, new Twitter(authConfig), new Crashlytics());
        // PushWooshの初期化
        Pushwoosh.getInstance().registerForPushNotifications();
    }
    
    @Override
    protected void onStart() {
       super.onStart();
       // Analytics is paired with onStop, while ads follow the resume and pause callbacks instead.
       GoogleAnalyticsService.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShareUtils.onResume();
        AdUtils.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdUtils.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalyticsService.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IABService.unregister();
        AdUtils.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share and billing helpers both receive every result, whatever the request code.
        ShareUtils.onActivityResult(requestCode, resultCode, data);
        IABService.onActivityResult(requestCode, resultCode, data);
    }
}
