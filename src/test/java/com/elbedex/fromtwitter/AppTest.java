/*
 * Base class for the Robolectric tests. Each test gets a new temp folder of tweet files, served
 * over HTTP on loopback, with ServiceUtil pointed at that server and stopped afterwards. Helpers
 * add tweets, run queued work, follow started intents, grant storage and register the downloader
 * service. Tests typically call grantStorage and createService before building activities, and
 * call idle after anything asynchronous.
 */
package com.elbedex.fromtwitter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import twitterPackage.ServiceUtil;
import twitterapi.TwitterApiServer;

/**
 * Does the host's part: keeps every host but loopback off the network, serves the Twitter API
 * stand-in on loopback and creates the service that the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        // Installed once, when the class loads. Loopback goes direct so the local server is
        // reachable, and every other host is sent to a proxy address on loopback. Requests that
        // consult the default selector therefore stay on this machine.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                boolean loopback = "127.0.0.1".equals(uri.getHost()) || "localhost".equals(uri.getHost());
                return Collections.singletonList(loopback ? Proxy.NO_PROXY : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) { }
        });
    }

    File tweets;
    HttpServer twitterApi;

    @Before
    public void startTwitterApi() throws IOException {
        // A new folder per test keeps one test's tweet files from being served to another.
        tweets = Files.createTempDirectory("tweets").toFile();
        twitterApi = TwitterApiServer.start(tweets);
        // The port is whatever the server bound, read back from its address, so tests never depend
        // on a fixed port.
        ServiceUtil.showStatusUrl = "http://127.0.0.1:" + twitterApi.getAddress().getPort() + "/1.1/statuses/show.json";
    }

    @After
    public void stopTwitterApi() {
        // A delay of 0 means stop doesn't wait for open exchanges to finish.
        twitterApi.stop(0);
    }

    /**
     * Gives the stand-in a tweet whose mp4 variants are 64 and 832 kbit/s, and the 832 one's file.
     */
    String tweet(String id, byte[] video) throws IOException {
        String base = served("");
        // Only the 832 file is written, and the 64 and m3u8 urls have no file behind them. A
        // download that succeeds therefore shows that the highest-bitrate mp4 was picked.
        Files.write(new File(tweets, id + "-832.mp4").toPath(), video);
        try (PrintWriter out = new PrintWriter(new File(tweets, id + ".json"))) {
            out.print("{\"full_text\":\"A tweet " + id + "\",\"user\":{\"name\":\"Someone\",\"profile_image_url_https\":\"" + base + "me.png\"},"
                    + "\"extended_entities\":{\"media\":[{\"video_info\":{\"variants\":[{\"content_type\":\"video/mp4\",\"bitrate\":64,\"url\":\"" + base + id + "-64.mp4\"},"
                    + "{\"content_type\":\"application/x-mpegURL\",\"url\":\"" + base + id + ".m3u8\"},"
                    + "{\"content_type\":\"video/mp4\",\"bitrate\":832,\"url\":\"" + base + id + "-832.mp4\"}]}}]}}");
        }
        // The link carries a query after the id, as a shared link does. fetchTweet's pattern still
        // pulls out only the id.
        return "https://twitter.com/someone/status/" + id + "?s=20";
    }

    String served(String name) {
        return "http://127.0.0.1:" + twitterApi.getAddress().getPort() + "/" + name;
    }

    /**
     * Runs what the main looper has, and gives Ion's threads a moment.
     */
    static void idle() {
        // Work that a background thread posts during the sleep is left for the next idle call, so
        // tests call idle after each asynchronous step.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) { }
    }

    /**
     * Creates, starts and resumes the activity that the intent names, as the system would.
     */
    static Activity launch(Intent intent) throws ClassNotFoundException {
        // Class.forName on the intent's component lets a test follow an intent the app started,
        // such as one from getNextStartedActivity, without naming the class.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Creates the service as the system does when the main screen starts and binds it.
     */
    DownloaderService createService() {
        DownloaderService service = Robolectric.buildService(DownloaderService.class).create().get();
        // The shadow ActivityManager lists the service as running, and a bindService to its
        // component receives this instance's own binder. Code that checks for or binds the service
        // finds this object.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(App.c(), DownloaderService.class);
        shadowOf((ActivityManager) App.c().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(running.service, service.onBind(null));
        return service;
    }
}
