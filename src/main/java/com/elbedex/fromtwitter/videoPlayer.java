/*
 * Plays the local video path passed in the "file" intent extra, using a UniversalVideoView linked
 * to its media controller, and shows a 90dp Facebook banner above or below it. It also sets
 * showAdOnResume on the running MainActivity, when one exists, before playback starts.
 */
package com.elbedex.fromtwitter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

public class videoPlayer extends AppCompatActivity {

    private AdView adView;

    UniversalVideoView mVideoView;
    UniversalMediaController mMediaController;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        // MainActivity.main is static and may be null when no main screen exists, hence the check.
        if (MainActivity.main != null) {
            MainActivity.main.showAdOnResume = true;
        }
        String file = getIntent().getStringExtra("file");
        Log.e("tag1", "file " + file);
        loadBanner();

        mVideoView = findViewById(R.id.videoView);
        mMediaController = findViewById(R.id.media_controller);
        // The controller is attached before the path is set and start() is called, so playback
        // begins with its controls in place.
        mVideoView.setMediaController(mMediaController);

        mVideoView.setVideoPath(file);
        mVideoView.start();

    }

    void loadBanner() {
        // The layout must contain banner_container as a LinearLayout, the type it is read as below.
        adView = new AdView(this, getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_90);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
    }

    @Override
    protected void onDestroy() {
        // adView is null only if loadBanner never ran; the banner is destroyed before the activity
        // itself is torn down.
        if (adView!=null)adView.destroy();
        super.onDestroy();
    }

}
