/*
 * Shows the launch screen, starts AppsFlyer tracking with IMEI and Android ID collection turned
 * off, and initializes ads. It then loads interstitial slot 1, shows it as soon as it loads, and
 * moves on to howToUseActivity when the ad is closed or fails to load.
 */
package com.elbedex.fromtwitter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.appsflyer.AppsFlyerLib;

public class splashScreen extends AppCompatActivity {


    interstitial inter;

    /**
     * Slot 1 is passed to adsManager to choose both the network and the id.
     */
    void loadInter() {
        inter = new interstitial(adsManager.isInterFacebook(1), adsManager.getInterId(1));
        inter.setOnClose(new mCallback() {
            @Override
            public void onCallback() {
                nextActivity();
            }
        });
        inter.setOnFail(new mCallback() {
            @Override
            public void onCallback() {
                nextActivity();
            }
        });
        inter.setOnLoad(new mCallback() {
            @Override
            public void onCallback() {
                // The ad is shown the moment it loads; closing it then triggers nextActivity
                // through onClose.
                inter.showInter();
            }
        });
        inter.load();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both collection switches are set before startTracking, so that tracking starts with them
        // already off.
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setCollectAndroidID(false);
        AppsFlyerLib.getInstance().startTracking(this.getApplication(), "YOUR_APPSFLYER_DEV_KEY");
        setContentView(R.layout.splahs_activity);
        // Ads are initialized before loadInter requests an interstitial.
        adsManager.initAds();

        loadInter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * finish() removes the splash screen, so pressing back from the next screen does not return
     * here.
     */
    private void nextActivity() {
        Intent homeActivity = new Intent(this, howToUseActivity.class);
        homeActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeActivity);
        finish();
    }

}
