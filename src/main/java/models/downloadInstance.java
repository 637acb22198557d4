/*
 * Downloads one videoPost's downloadLink with Ion into Constants.savesFolder on external storage.
 * It reports start, progress in steps and the final outcome through the post's callbacks. On
 * success it asks the media scanner to index the file, marks the post as downloaded with its path,
 * and persists it through downloadManager.updatePost. On any outcome it then clears the post's
 * callbacks and unlinks the post from this instance by setting vp.dn to null, which lets
 * videoPost.startDownload create a new one.
 */
package models;

import Adapters.downloadManager;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.elbedex.fromtwitter.App;
import com.elbedex.fromtwitter.Constants;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import java.io.File;

public class downloadInstance {

    public String link;


    Future<File> ionInstance;
    /**
     * The last percentage passed to onProgress; it starts at 0.
     */
    public int lastReportedProgress;

    public videoPost vp;

    /**
     * The link is copied here, so later changes to the post's downloadLink do not affect this
     * download.
     */
    public downloadInstance(videoPost _vp) {
        link = _vp.downloadLink;
        vp = _vp;
    }


    public void start() {

        // onStart is always called with null.
        if (vp != null && vp.onStart != null)
            vp.onStart.onCallback(null);

        File fileDownloadDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "/" + Constants.savesFolder);
        // mkdir creates only the last folder level.
        if (!fileDownloadDirectory.exists())
            fileDownloadDirectory.mkdir();


        // The file name is the post's date followed by its extention; for example, date 1500 with
        // extention .mp4 gives 1500.mp4. Two posts with the same date therefore write to the same
        // file.
        final File downloadFile = new File(fileDownloadDirectory.getPath() + "/" + vp.date + vp.extention);

        Log.e("tag2", "path :" + downloadFile.getPath() + "   <>   " + link);

        ionInstance = Ion.with(App.c()).
                load(link)
                .progress(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {

                        // When total is 0, the ratio is NaN or infinite, and the int cast turns it
                        // into 0 or Integer.MAX_VALUE.
                        float progress = (float) downloaded / (float) total;
                        int int_progress = (int) (progress * 100);

                        Log.e("tag1", "progress " + downloaded + "/" + total + "/" + progress + "/" + int_progress);

                        if (vp != null && vp.onProgress != null) {
                            // A value is reported only when it is more than 3 points above the
                            // last one. Starting from 0, reports go out at 4, 8 and so on; after
                            // 97 is reported, a final 100 is not, since 100 is not greater than
                            // 100.
                            if (int_progress > (lastReportedProgress + 3)) {
                                lastReportedProgress = int_progress;
                                vp.onProgress.onCallback(lastReportedProgress);
                            }
                        }
                    }
                }).write(downloadFile)
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {
                        // A download counts as a success only when there is no exception and the
                        // file is not null.
                        if (e == null && file != null) {

                            Log.e("tag1", "file downloaded " + file.getPath());
                            if (vp != null) {
                                // The scan broadcast lets media apps see the new file.
                                App.c().sendBroadcast(new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(file)));
                                // The post is marked downloaded with its path before updatePost,
                                // so the stored copy includes them.
                                vp.downloadFinished(file.getPath());

                                downloadManager.updatePost(vp);

                                if (vp.onFinish != null) {
                                    vp.onFinish.onCallback(file, vp);
                                }
                            }
                        } else {
                            if (e != null) {
                                if (vp != null && vp.onFail != null)
                                    vp.onFail.onCallback(1);
                                Log.e("tag1", "file download exception " + e.getMessage());
                                e.printStackTrace();
                            } else {
                                if (vp != null && vp.onFail != null)
                                    vp.onFail.onCallback(0);
                                Log.e("tag1", "file downloaded is null");
                            }
                        }
                        // This runs on success and on failure alike.
                        vp.clearCallbacks();
                        ionInstance = null;
                        vp.dn = null;
                        vp = null;
                    }
                });
    }

    /**
     * Does nothing once the download has completed, because the completion handler nulls
     * ionInstance.
     */
    public void stop() {

        if (ionInstance != null) {
            ionInstance.cancel();
            Log.e("tag1", "download stoped");
        }
    }


}
