/*
 * Tutorial screen whose start button opens MainActivity with showSmallTuto=true and sets the
 * static showAdsOnResume flag. When the user comes back, onResume consumes the flag and shows the
 * slot 2 interstitial if it is loaded; otherwise it loads or reloads it. Closing the ad reloads it
 * for the next time.
 */
package com.elbedex.fromtwitter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class howToUseActivity extends AppCompatActivity {

    interstitial inter;

    /**
     * Static, so whichever instance of this screen resumes next consumes it.
     */
    public static boolean showAdsOnResume = false;
    boolean openMainWhenClosing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        getSupportActionBar().setElevation(0);
        setContentView(R.layout.activity_how_to_use);
        try {
            // An intent without extras makes getExtras() return null. The exception is swallowed
            // and the flag stays false.
            openMainWhenClosing = getIntent().getExtras().getBoolean("openMain");
        }catch (Exception e){}

        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mainIntent = new Intent(howToUseActivity.this, MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainIntent.putExtra("showSmallTuto",true);
                startActivity(mainIntent);
                showAdsOnResume = true;
            }
        });
        loadInter();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (showAdsOnResume){
            showAdsOnResume = false;
            if (inter!=null && inter.isLoaded())inter.showInter();
            else if (inter == null)loadInter();
            else if (!inter.isLoading())inter.reload();

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    void loadInter(){
        inter = new interstitial(adsManager.isInterFacebook(2),adsManager.getInterId(2));
        inter.setOnClose(new mCallback() {
            @Override
            public void onCallback() {
                inter.reload();
            }
        });
        inter.load();
    }
}
