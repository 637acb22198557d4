/*
 * Robolectric tests for the start flow: splash, how-to-use and the main screen, with interstitial
 * ads between them. Ads come from the stub ad libraries, where a load with an id set succeeds on
 * the main looper and a show answers closed at once. That immediate close is what advances each
 * screen. Private ad objects are read through field() to check the requests sent and that a fresh
 * ad is made after each one is shown.
 */
package com.elbedex.fromtwitter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.ads.AudienceNetworkAds;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import utils.Uscreen;
import utils.prefloader;

public class StartTest extends AppTest {

    /**
     * Reads a private field by reflection. getDeclaredField only sees fields declared on the
     * runtime class itself, so a field of a superclass throws NoSuchFieldException.
     */
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * The splash stores the slots, shows the loaded AdMob ad of slot 1 (non-personalized while
     * adsPerso is not 1) and opens how-to-use once it is closed.
     */
    @Test
    public void appStartShowsSlotOneAdThenHowToUse() throws Exception {
        // Launching through the package's launch intent also proves that splashScreen is the
        // launcher activity.
        splashScreen splash = (splashScreen) launch(App.c().getPackageManager().getLaunchIntentForPackage(App.c().getPackageName()));
        assertSame(App.c(), splash.getApplication());
        assertTrue(Uscreen.width > 0);
        // These flags are set by the stub initializers, so they show that both SDKs were
        // initialized.
        assertTrue(MobileAds.initialized && AudienceNetworkAds.initialized);
        assertEquals(App.c().getString(R.string.facebook_default_interstitial_id2), adsManager.getInterId(3));
        // Slot 1 is served by AdMob and slot 2 by Audience Network.
        assertFalse(adsManager.isInterFacebook(1));
        assertTrue(adsManager.isInterFacebook(2));
        // The AdMob ad is private, so it is read by reflection to inspect the last request it
        // loaded.
        InterstitialAd ad = (InterstitialAd) field(splash.inter, "admobInterAd");
        assertEquals("1", ad.request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        // Not loaded any more because the stub's show clears the flag. Its posted onAdClosed is
        // what started how-to-use.
        assertFalse(ad.isLoaded());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(howToUseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // With adsPerso set to "1", the new splash's request carries no AdMob extras bundle, that
        // is, no npa flag.
        prefloader.SavePref("adsPerso", "1", App.c());
        splash = Robolectric.buildActivity(splashScreen.class).setup().get();
        assertNull(((InterstitialAd) field(splash.inter, "admobInterAd")).request.getNetworkExtrasBundle(AdMobAdapter.class));
    }

    /**
     * The splash is only created, not started. Calling the failure callback by hand must still
     * move on to how-to-use and finish the splash.
     */
    @Test
    public void failedSplashAdOpensHowToUse() {
        splashScreen splash = Robolectric.buildActivity(splashScreen.class).create().get();
        splash.inter.onFail.onCallback();
        assertEquals(howToUseActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Start opens the main screen with the small tutorial; back on how-to-use the slot-2 ad is
     * shown, and closing it loads the next one.
     */
    @Test
    public void howToUseStartOpensMainAndShowsAdOnReturn() throws Exception {
        adsManager.initAds();
        ActivityController<howToUseActivity> controller = Robolectric.buildActivity(howToUseActivity.class).setup();
        howToUseActivity howToUse = controller.get();
        howToUse.findViewById(R.id.start).performClick();
        Intent main = shadowOf(howToUse).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is asked to show the small tutorial.
        assertTrue(main.getBooleanExtra("showSmallTuto", false));

        // The ad that will be shown on return is kept, so that a replacement can be told apart
        // from it.
        Object shown = field(howToUse.inter, "facebookInterAd");
        assertTrue(howToUse.inter.isLoaded());
        // Pause then resume shows the loaded ad. idle() runs the stub's posted dismissal and the
        // new ad's load, so the flag is cleared and a different, loaded ad is in place.
        controller.pause().resume();
        idle();
        assertFalse(howToUseActivity.showAdsOnResume);
        assertNotSame(shown, field(howToUse.inter, "facebookInterAd"));
        assertTrue(howToUse.inter.isLoaded());
    }
}
