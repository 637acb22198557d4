/*
 * Foreground service that watches the clipboard once a second. When the text changes and is a URL
 * whose host contains "twitter", it brings MainActivity forward and hands the link to
 * ServiceUtil.fetchTweet. It keeps the videoPost list loaded from downloadManager. Posts are added
 * via downloadLink and removed via deletePost. gatherData fetches a post's page, and parseResult
 * pulls a video source out of it, starts the download and broadcasts "updateList" so listeners can
 * refresh. onCreate starts the polling and registers the notification's close receiver, and
 * onDestroy undoes both; the static service field exposes the running instance meanwhile.
 */
package com.elbedex.fromtwitter;

import Adapters.downloadManager;

import Interfaces.callback;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import models.videoPost;

import twitterPackage.ServiceUtil;

import utils.ImageUtils;
import utils.prefloader;

public class DownloaderService extends DownloaderBaseService {

    public List<videoPost> posts = new ArrayList<>();
    public static DownloaderService service;
    /**
     * Last clipboard text already handled; it is persisted under the "lastClipBoardFound"
     * preference so a restart does not handle the same text again.
     */
    public String lastClipBoardFound = "";
    String TAG = "downloadService";
    /**
     * Tracks whether a client is bound; set in onBind and cleared in onUnbind.
     */
    boolean binded = false;

    public static boolean backgroundWatching = true;

    private final IBinder binder = new DownloaderBinder();



    void registerNotificationButtonClicks() {


        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("close");

        registerReceiver(notificationClickReceiver, intentFilter);
    }


    private BroadcastReceiver notificationClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "action " + intent.getAction());
            // While MainActivity.main is set, close only shows a toast; otherwise the service
            // leaves the foreground and stops itself.
            if ("close".equals(intent.getAction())) {
                if (MainActivity.main!=null) {

                    Toast.makeText(App.c(), "App is still running", Toast.LENGTH_SHORT).show();
                } else
                    finish();

            }


        }
    };


    public class DownloaderBinder extends Binder {
        public DownloaderService getService() {
            return DownloaderService.this;
        }
    }

    Handler handler = new Handler();
    Runnable checkClipboardTask = new Runnable() {
        @Override
        public void run() {

            checkClipBoard();
            // Reschedules itself, so polling runs every 1000 ms until onDestroy clears the
            // handler's queue.
            handler.postDelayed(this, 1000);
        }
    };

    public String getPassedData() {

        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // Returns null when there is no clipboard, no clip or no text in the first item, and
        // callers treat that as nothing to do.
        if (clipboard == null) return null;

        if (clipboard.getPrimaryClip() == null) return null;

        CharSequence clipText = clipboard.getPrimaryClip().getItemAt(0).getText();

        if (clipText == null) return null;

        return clipText.toString();

    }



    boolean storagePermissionAllowed = false;

    private void checkClipBoard() {

        // A tick that finds the permission missing only updates the flag, so clipboard reading
        // starts one tick after permission is seen.
        if (!storagePermissionAllowed) {
            storagePermissionAllowed = MainActivity.checkPermissionForReadExternalStorage();
            return;
        }

        String passedData = getPassedData();


        if (passedData == null || passedData == "")
            return;

        // Only text that differs from the last handled value goes on, so the same clipboard
        // content is not reprocessed every second.
        if (lastClipBoardFound !=passedData && !lastClipBoardFound.equals(passedData))
            processPassedLink(passedData,true);

    }

    private boolean processPassedLink(String passedData,boolean addNewLinkAlert) {
        lastClipBoardFound = passedData;

        // Saved before the host check, so non-Twitter text is also remembered and skipped on later
        // ticks.
        prefloader.SavePref("lastClipBoardFound",lastClipBoardFound,DownloaderService.this);

        boolean passDataLinkIsTwitter = false;

        // only links whose host contains "twitter" are handled
        try {

            URL ur = new URL(passedData);

            // The host is lowercased first, so "Twitter.com" and "mobile.twitter.com" both match.
            String host = ur.getHost().toLowerCase();

            if (host.contains("twitter")) {
                Log.e("log1", "link is twitter link");
                passDataLinkIsTwitter = true;
            }
        } catch (Exception e) {
            Log.e("log1", "exception while getting host");
            return false;
        }


        if (!passDataLinkIsTwitter) {
            Log.e("log1", "link is not twitter");
            return false;
        }

        Log.e("log1", "final url  :" + passedData);


        checkLink(passedData,addNewLinkAlert);

        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        posts = downloadManager.getVideosList();

        service = this;
        loadClipBoardHistory();


        // The runnable runs on this thread's looper only after onCreate returns, so the saved
        // lastClipBoardFound below is restored before the first check.
        handler.post(checkClipboardTask);

         registerNotificationButtonClicks();

       lastClipBoardFound =  prefloader.LoadPrefString("lastClipBoardFound",this);

       if(lastClipBoardFound == null)
           lastClipBoardFound = "";

    }

    public void checkLink(String url,boolean alertLink) {




        Log.e("log1", "checking link " + url);


        // For links found by polling, MainActivity is started or brought to the front;
        // forcePassedLink passes false and skips this.
        if(alertLink==true)
        {
            Intent i2 = new Intent(this,MainActivity.class);
            i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(i2);

        }


        ServiceUtil.fetchTweet(url, DownloaderService.this);


    }




    /**
     * Downloads the page at post.link as a string. An error, a null body or an empty body reports
     * failure by calling failed with null; otherwise parsing and download start in parseResult.
     */
    public void gatherData(videoPost post, callback failed) {


        Log.e("log1", "gathering data  " + post.link);

        Ion.with(DownloaderService.this)
                .load(post.link)
                .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36")
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {

                        if (e != null || result == null || result.length() <= 0) {

                            if (failed != null)
                                failed.onCallback(null);

                            Log.e("log1", "could not get data for " + post.link + " /// " + result);
                            return;

                        }

                        Log.e("log1", "parsing data  " + result);
                        parseResult(result, post, failed);


                    }
                });


    }


    @Override
    public void onDestroy() {

        super.onDestroy();
        service = null;


        // Undoes the receiver registration and the clipboard polling started in onCreate.
        unregisterReceiver(notificationClickReceiver);
        handler.removeCallbacksAndMessages(null);


        Log.e(TAG, "onDestroy");
    }



    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "onBind");
        binded = true;
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(TAG, "onUnbind");
        binded = false;
        // Returning false means onRebind is not called when a client binds again.
        return false;
    }

    public void finish() {

        stopForeground();
        stopSelf();
    }

    /**
     * Posts are matched by their date value; only the first match is removed, and the remaining
     * list is written to data.json.
     */
    public void deletePost(videoPost post) {

        for (int i = 0; i < posts.size(); i++) {

            videoPost p = posts.get(i);

            if (p.date == post.date) {
                posts.remove(i);
                ImageUtils.saveFile(videoPost.listToString(posts), "data.json", App.c());
                break;
            }
        }
    }

    public void forcePassedLink() {

        String c = getPassedData();
        // A null clipboard becomes an empty string, which fails URL parsing and leads to the toast
        // below.
        if (c == null) c = "";

        boolean linkFound = processPassedLink(c, false);

        if(!linkFound)
        {
            Toast.makeText(this,"No twitter link found",Toast.LENGTH_SHORT).show();
        }

    }


    public void addDirectVideoLink(String c) {

    }


    private void loadClipBoardHistory() {

    }


    public void downloadLink(String name, String title, String downloadUrl, String imgPath, String hd, String quality) {


        // The current time becomes the post's date, which deletePost later uses to find it.
        videoPost post = new videoPost(downloadUrl, title, name, System.currentTimeMillis(), "", "", imgPath, hd, quality);


        posts.add(post);

        downloadManager.saveList(posts);

        post.dataGathered = true;
        post.startDownload();
        sendBroadcast("updateList");
    }

    /**
     * Uses the text after the first hd_src:" up to the next quote, falling back to sd_src. The
     * page title, where there is one, becomes the post title.
     */
    private void parseResult(String result, videoPost post, callback failed) {


        Log.e("tag1", "result : " + result);


        String sRes = null;


        // For a page containing hd_src:"abc", the text between the opening and the next quote
        // gives sRes = "abc"; sd_src is used only when hd_src is absent.
        if (result.indexOf("hd_src:\"") != -1) {

            String res = result.substring(result.indexOf("hd_src:\"") + "hd_src:\"".length(), result.length());

            sRes = res.substring(0, res.indexOf("\""));

            Log.e("tag1", "hd src found " + sRes);

        } else if (result.indexOf("sd_src:") != -1) {
            String res = result.substring(result.indexOf("sd_src:") + "sd_src:\"".length(), result.length());

            sRes = res.substring(0, res.indexOf("\""));

            Log.e("tag1", "sd src found " + sRes);
        } else {

            if (failed != null)
                failed.onCallback(null);

            Log.e("tag1", "no src found");

            return;
        }


        // A source that is present but empty, such as hd_src:"", is reported as a failure like a
        // missing one.
        if (sRes.length() <= 0) {

            if (failed != null)
                failed.onCallback(null);

            return;


        }


        String sResTitle = post.title;
        // For <title id="pageTitle">Clip</title> the text between the first ">" and "</title>"
        // becomes the title "Clip"; without that tag the post keeps its old title.
        if (result.indexOf("<title id=\"pageTitle\">") != -1) {
            String res = result.substring(result.indexOf("<title id=\"pageTitle\">"), result.length());

            sResTitle = res.substring(res.indexOf(">") + 1, res.indexOf("</title>"));
        }

        post.downloadLink = sRes;
        post.title = sResTitle;
        post.dataGathered = true;


        downloadManager.updatePost(post);
        post.startDownload();
        post.startDownload();

        sendBroadcast("updateList");
    }

    /**
     * Sends an Intent whose action is the given string; parseResult and downloadLink use
     * "updateList".
     */
    public void sendBroadcast(String updatelist) {

        final Intent intent = new Intent();

        intent.setAction(updatelist);

        sendBroadcast(intent);

    }
}
