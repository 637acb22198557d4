/*
 * Robolectric tests that drive DownloaderService as a user would. Text is put on the clipboard,
 * and the main looper's clock is moved on so that the service's periodic check sees it. Each test
 * then waits on the service's posts list until an entry is marked downloaded. The tests cover the
 * foreground notification's close button, bringing the main screen forward, the fields and saved
 * file of a finished download, and the list after a restart, compared against the list saved by
 * downloadManager. Setup helpers such as grantStorage, createService, tweet, served, idle and the
 * tweets folder come from AppTest.
 */
package com.elbedex.fromtwitter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import Adapters.downloadManager;

import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.time.Duration;

import models.videoPost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import utils.prefloader;

public class ServiceTest extends AppTest {

    /**
     * Payload for every fixture video. Only its bytes matter, because the tests compare each saved
     * file against it byte for byte.
     */
    static final byte[] VIDEO = "not really an mp4, but bytes all the same".getBytes();

    /**
     * Replaces the primary clip on the application context's clipboard, which is where the
     * service's check looks.
     */
    void clip(String text) {
        ((ClipboardManager) App.c().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }

    /** Lets the service's clipboard check run once more. */
    static void tick() {
        // Moves Robolectric's main-looper clock forward one second and runs every task that
        // becomes due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Polls for up to 500 idle() rounds until posts has an entry at index whose downloaded flag is
     * set, then returns that entry either way. On a timeout the caller's assertions fail, or get
     * throws IndexOutOfBoundsException if the list is still too short.
     */
    static videoPost downloaded(DownloaderService service, int index) {
        for (int i = 0; i < 500 && (service.posts.size() <= index || !service.posts.get(index).downloaded); i++) idle();
        return service.posts.get(index);
    }

    /**
     * The close button of the foreground notification only toasts while a MainActivity is alive.
     * Once the main screen is destroyed, the same click stops the service and drops it out of the
     * foreground.
     */
    @Test
    public void foregroundNotificationCloseStopsServiceUnlessMainScreenExists() {
        grantStorage();
        DownloaderService service = createService();
        // The service's foreground notification must use id 1 and the tooltip layout, whose close
        // view is clicked below.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(R.layout.tooltip_notification_layout, notification.contentView.getLayoutId());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // apply inflates the notification's RemoteViews into a real view tree, so that the close
        // view's click handler can actually run.
        notification.contentView.apply(App.c(), null).findViewById(R.id.close).performClick();
        idle();
        assertEquals("App is still running", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(service).isStoppedBySelf());

        // Destroying the main screen is what switches the next click from the toast to stopping
        // the service.
        main.destroy();
        notification.contentView.apply(App.c(), null).findViewById(R.id.close).performClick();
        idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    /**
     * A copied tweet link brings the main screen forward, lists and saves the post, downloads the
     * best mp4 into "twitter videos/<date>.mp4", saves it as downloaded and refreshes the list; the
     * service and the main screen list it again, every field kept, when they start anew.
     */
    @Test
    public void copiedTweetLinkIsDownloadedAndListed() throws Exception {
        grantStorage();
        DownloaderService service = createService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tweet returns the link that the post must keep, and it sets up id 1001's fixture with
        // VIDEO as the video bytes.
        String link = tweet("1001", VIDEO);
        clip(link);
        tick();
        Intent forward = shadowOf(App.c()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), forward.getComponent().getClassName());
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings the existing main screen forward instead of
        // stacking a second one.
        assertTrue((forward.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        videoPost post = downloaded(service, 0);
        assertEquals(link, post.link);
        assertEquals("A tweet 1001", post.title);
        assertEquals("Someone", post.user);
        assertTrue(post.userImage.endsWith("/me.png"));
        // The fixture's chosen mp4 variant for id 1001 is expected to be named 1001-832.mp4.
        assertTrue(post.downloadLink.endsWith("/1001-832.mp4"));
        // The file name comes from post.date. For example, a date of X gives <external
        // storage>/twitter videos/X.mp4.
        File file = new File(Environment.getExternalStorageDirectory(), "twitter videos/" + post.date + ".mp4");
        assertEquals(file.getPath(), post.pathLink);
        assertArrayEquals(VIDEO, Files.readAllBytes(file.toPath()));
        // The stored list must hold the same post with downloaded set and the same path, not just
        // the in-memory one.
        videoPost saved = downloadManager.getVideosList().get(0);
        assertTrue(saved.downloaded);
        assertEquals(post.pathLink, saved.pathLink);
        assertEquals(1, main.recyclerView.getAdapter().getItemCount());

        // The list is serialized before the service is destroyed, so that the restarted service's
        // list can be compared as text. Equal strings mean every field came back.
        String listed = videoPost.listToString(service.posts);
        service.onDestroy();
        service = createService();
        assertEquals(listed, videoPost.listToString(service.posts));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, main.recyclerView.getAdapter().getItemCount());
    }

    /**
     * Other text is remembered and ignored; a link is fetched once, also after the service restarts.
     */
    @Test
    public void sameClipIsNotFetchedTwiceAndOtherTextIsIgnored() throws Exception {
        grantStorage();
        DownloaderService service = createService();
        clip("just some text");
        tick();
        // Plain text is still remembered under lastClipBoardFound, yet no activity is started for
        // it.
        assertEquals("just some text", prefloader.LoadPrefString("lastClipBoardFound", App.c()));
        assertNull(shadowOf(App.c()).getNextStartedActivity());
        clip(tweet("1002", VIDEO));
        tick();
        downloaded(service, 0);
        // One more tick with the same clip after the download must not add a second post.
        tick();
        service.onDestroy();

        // The restarted service sees the unchanged clip again. After two ticks and 20 idle rounds,
        // its list must hold only the one restored post, so no refetch happened.
        service = createService();
        tick();
        tick();
        for (int i = 0; i < 20; i++) idle();
        assertEquals(1, service.posts.size());
    }

    /** An empty clipboard or other text is told to the user; later clips are still watched. */
    @Test
    public void pasteFetchesTheClipOnDemand() throws Exception {
        grantStorage();
        DownloaderService service = createService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The paste menu item with nothing on the clipboard answers with the toast.
        shadowOf(main).clickMenuItem(R.id.past);
        assertEquals("No twitter link found", ShadowToast.getTextOfLatestToast());
        clip("no link here");
        tick();
        shadowOf(main).clickMenuItem(R.id.past);
        assertEquals("No twitter link found", ShadowToast.getTextOfLatestToast());
        clip(tweet("1003", VIDEO));
        // No tick follows this clip, so the download is started by the paste action rather than by
        // the periodic check.
        shadowOf(main).clickMenuItem(R.id.past);
        assertEquals("A tweet 1003", downloaded(service, 0).title);
    }

    /**
     * A link without a status id, an unknown tweet and a tweet without a video each end in a toast.
     */
    @Test
    public void tweetWithoutVideoToldToUser() throws Exception {
        grantStorage();
        DownloaderService service = createService();
        // A status JSON with text and a user but no media, so id 1004 exists yet has no video.
        Files.write(new File(tweets, "1004.json").toPath(), "{\"full_text\":\"No video\",\"user\":{\"name\":\"Someone\"}}".getBytes());
        for (String link : new String[]{"https://twitter.com/someone", "https://twitter.com/someone/status/404", "https://twitter.com/someone/status/1004"}) {
            // The toast is cleared so that the wait below stops only on the toast for this link.
            ShadowToast.reset();
            clip(link);
            // The fetch is started directly rather than by a clock tick.
            service.forcePassedLink();
            // Waits up to 500 idle rounds for any toast to appear.
            for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) idle();
            assertEquals("No video found in this tweet", ShadowToast.getTextOfLatestToast());
        }
        // None of the three failures may leave a post in the list.
        assertTrue(service.posts.isEmpty());
    }

    /**
     * gatherData takes hd_src, else sd_src, and the page title if there is one, then saves and
     * downloads.
     */
    @Test
    public void gatherDataDownloadsThePageSource() throws Exception {
        grantStorage();
        DownloaderService service = createService();
        String base = served("");
        // Called for its side effect: it makes <base>1005-832.mp4 answer with VIDEO, which the
        // pages below link to.
        tweet("1005", VIDEO);
        try (PrintWriter out = new PrintWriter(new File(tweets, "hd.html"))) {
            // sd_src comes first and points to none.mp4, so a successful download shows that
            // hd_src wins by preference, not by position.
            out.print("<title id=\"pageTitle\">HD page</title> sd_src:\"" + base + "none.mp4\" hd_src:\"" + base + "1005-832.mp4\"");
        }
        try (PrintWriter out = new PrintWriter(new File(tweets, "sd.html"))) {
            out.print("<title id=\"pageTitle\">SD page</title> sd_src:\"" + base + "1005-832.mp4\"");
        }
        try (PrintWriter out = new PrintWriter(new File(tweets, "bare.html"))) {
            // No title element, so the title stays empty.
            out.print("sd_src:\"" + base + "1005-832.mp4\"");
        }
        for (String page : new String[]{"hd", "sd", "bare"}) {
            // The fourth argument differs per page: "hd" gives 2 + 'h' = 106, "sd" gives 2 + 's' =
            // 117, and "bare" gives 4 + 'b' = 102.
            videoPost post = new videoPost("", base + page + ".html", "", page.length() + page.charAt(0), "", "", "", "", ".mp4");
            service.posts.add(post);
            // All three fetches are started before any wait, and each post is already in posts so
            // that downloaded can find it by index.
            service.gatherData(post, null);
        }
        assertEquals("HD page", downloaded(service, 0).title);
        assertEquals("SD page", downloaded(service, 1).title);
        assertTrue(service.posts.get(1).downloadLink.endsWith("/1005-832.mp4"));
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(service.posts.get(1).pathLink).toPath()));
        // The saved list at index 1 must carry the SD page's title as well.
        assertEquals("SD page", downloadManager.getVideosList().get(1).title);
        assertEquals("", downloaded(service, 2).title);
    }
}
