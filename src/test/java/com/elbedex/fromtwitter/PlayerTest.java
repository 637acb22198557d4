/*
 * Tests the video player screen, the push-notification tap handler the app gave OneSignal, and
 * MyVideoView's aspect-fit measuring. The player test also checks that the main screen's first
 * resume after the player loads the interstitial. The push test takes the handler out of OneSignal
 * by reflection and feeds it built open results.
 */
package com.elbedex.fromtwitter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import Views.MyVideoView;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdView;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.universalvideoview.UniversalVideoView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

public class PlayerTest extends AppTest {

    /**
     * The player plays the path with its banner, and the main screen's next resume loads the
     * slot-3 ad.
     */
    @Test
    public void playerPlaysFileAndMainShowsAdOnNextResume() {
        grantStorage();
        adsManager.initAds();
        createService();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Right after setup the main screen has no interstitial yet. It appears only on the resume
        // after the player.
        assertNull(main.get().inter);
        main.pause();
        videoPlayer player = Robolectric.buildActivity(videoPlayer.class,
                new Intent(App.c(), videoPlayer.class).putExtra("file", "/videos/11.mp4")).setup().get();
        ShadowVideoView video = shadowOf((UniversalVideoView) player.findViewById(R.id.videoView));
        assertEquals("/videos/11.mp4", video.getVideoPath());
        // START means the player called start after setting the path.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertTrue(((ViewGroup) player.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);

        main.resume();
        idle();
        // showAdOnResume is false after the resume that loaded the ad.
        assertFalse(main.get().showAdOnResume);
        assertTrue(main.get().inter.isLoaded());
    }

    static OSNotificationOpenResult tap(JSONObject data) {
        // Builds an Opened action whose payload carries the given additionalData. A null data
        // object stands for a push with no extra data.
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.action = new OSNotificationAction();
        result.action.type = OSNotificationAction.ActionType.Opened;
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = data;
        return result;
    }

    /**
     * The handler that the app gave OneSignal opens a "link", the store page for a "packageName"
     * (its web page when no store app answers), and otherwise the splash screen.
     */
    @Test
    public void pushTapOpensLinkStorePageOrSplash() throws Exception {
        // mInitBuilder is a static field, hence get(null). The handler is taken from its
        // mNotificationOpenedHandler.
        java.lang.reflect.Field builder = OneSignal.class.getDeclaredField("mInitBuilder");
        builder.setAccessible(true);
        OneSignal.NotificationOpenedHandler handler = (OneSignal.NotificationOpenedHandler) StartTest.field(builder.get(null), "mNotificationOpenedHandler");
        handler.notificationOpened(tap(new JSONObject().put("link", "https://twitter.com/someone")));
        Intent opened = shadowOf(App.c()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://twitter.com/someone", opened.getDataString());

        handler.notificationOpened(tap(new JSONObject().put("packageName", "com.elbedex.fromtwitter")));
        // Activity checks are off here, so the market: intent starts even though nothing resolves
        // it.
        assertEquals("market://details?id=com.elbedex.fromtwitter", shadowOf(App.c()).getNextStartedActivity().getDataString());
        String web = "https://play.google.com/store/apps/details?id=com.elbedex.fromtwitter";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Only the web address now has a handler, and checkActivities makes an unresolved start
        // throw. The market: attempt fails and the handler falls back to the web page.
        shadowOf(App.c().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(App.c()).checkActivities(true);
        handler.notificationOpened(tap(new JSONObject().put("packageName", "com.elbedex.fromtwitter")));
        assertEquals(web, shadowOf(App.c()).getNextStartedActivity().getDataString());

        // With no data, neither key is present and the splash screen opens.
        handler.notificationOpened(tap(null));
        assertEquals(splashScreen.class.getName(), shadowOf(App.c()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoViewKeepsAspectRatioInsideBounds() {
        MyVideoView view = new MyVideoView(App.c());
        // EXACTLY 1000 for both specs bounds the view to a 1000 by 1000 box.
        int bounds = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        view.setVideoSize(1920, 1080);
        view.measure(bounds, bounds);
        // Landscape 1920x1080 fills the width: 1000 * 1080 / 1920 = 562.5, kept as 562. Portrait
        // swaps the same numbers onto the width.
        assertEquals(1000, view.getMeasuredWidth());
        assertEquals(562, view.getMeasuredHeight());
        view.setVideoSize(1080, 1920);
        view.measure(bounds, bounds);
        assertEquals(562, view.getMeasuredWidth());
        assertEquals(1000, view.getMeasuredHeight());
    }
}
