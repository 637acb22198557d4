/*
 * Application subclass that stores itself in a static field so App.c() can return the application
 * context anywhere. On startup it sets that field, initializes Uscreen, Stetho and two ad SDKs,
 * and starts OneSignal push handling with an opened-notification handler.
 */
package com.elbedex.fromtwitter;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.stetho.Stetho;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;

import utils.Uscreen;

public class App  extends Application {

    public static App app;

    public static App c()
    {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before any other setup, so code run during it can already call App.c().
        app = this;
        Uscreen.Init(this);

        Stetho.initializeWithDefaults(this);

        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this);

        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new MyNotificationOpenedHandler(this))
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

}
