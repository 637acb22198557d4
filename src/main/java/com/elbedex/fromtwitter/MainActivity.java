/*
 * Main screen of the app. It starts and binds DownloaderService, lists the video posts in a
 * RecyclerView, and hosts the banner, the interstitial, and the consent, permission, tutorial and
 * rate-us dialogs. onCreate sets up the Twitter kit, asks for ad consent, binds the service,
 * builds the layout and registers a receiver for "updateList" broadcasts. Each broadcast rebuilds
 * the list from the static service instance or, when none exists, from downloadManager. The
 * consent results are stored under adsPerso and consentAsked and lead to loadInter, and onResume
 * later shows that interstitial when showAdOnResume is set. onDestroy undoes the binding, the
 * receiver and the banner, and clears the static main reference.
 */
package com.elbedex.fromtwitter;

import Adapters.downloadManager;
import Adapters.postsAdapter;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import models.videoPost;

import utils.AppConfig;
import utils.Uscreen;
import utils.prefloader;

public class    MainActivity extends AppCompatActivity{

    /**
     * Registered in onCreate and unregistered in onDestroy, so each must run exactly once per
     * instance.
     */
    MyBroadCastReceiver myBroadCastReceiver;
    RecyclerView recyclerView;
    boolean   Bound;
    /**
     * Set from the binder in onServiceConnected and cleared on disconnect. The list and menu code
     * read the static DownloaderService.service instead of this field.
     */
    DownloaderService service;
    /**
     * Replaced by a new adapter on every non-empty rebuild. It stays null until the first one,
     * which is why onResume checks it before notifying.
     */
    postsAdapter     adapter;
    /**
     * Points at the live activity from onCreate until onDestroy sets it back to null.
     */
    public static  MainActivity main;
    /**
     * Kept in a field because the load callback shows the form once loading finishes.
     */
    ConsentForm form;
    /**
     * firstResume skips the onResume that comes straight after onCreate, so the ad and permission
     * checks run only when the user returns to this screen. showAdOnResume asks the next such
     * return to show the interstitial.
     */
    boolean showAdOnResume=false,firstResume=false;

    /**
     * Created by loadInter once consent is known, and null until then.
     */
    interstitial inter;
    private AdView adView;

    /**
     * Adds a 90dp-high banner to banner_container and requests an ad. It looks up the container in
     * the content view, so it must run after setContentView; the view is destroyed in onDestroy.
     */
    void loadBanner() {
        // Instantiate an AdView object.
        adView = new AdView(this, getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_90);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);



        // Request an ad
        adView.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        TwitterAuthConfig authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        // Sets up the Twitter kit before anything else in the activity runs.
        Fabric.with(this, new Twitter(authConfig));

        main = this;
        getSupportActionBar().setElevation(0);
        // Starts the asynchronous consent request. Its callbacks, not onCreate, decide when
        // loadInter runs.
        initGdpr();
        // The list below reads the static service instance, which may still be null here. In that
        // case it falls back to downloadManager.
        doBindService();

        setContentView(R.layout.activity_main);
        loadBanner();

        findViewById(R.id.openTwitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTwitter();
            }
        });

        // A missing storage permission takes priority: the permission dialog is shown, and the
        // tutorial then follows from askForPermissions. With the permission granted, the tutorial
        // shows only when the launching intent carries showSmallTuto=true. An intent without
        // extras makes getExtras() return null, and the exception is swallowed.
        if (!checkPermissionForReadExternalStorage()) showPermissionDialog();
        else try { if (getIntent().getExtras().getBoolean("showSmallTuto"))showTutoDialog(); } catch (Exception e) { }


        recyclerView = findViewById(R.id.recyclerView);
        registerReceiver();
        fullRecyclerView();
        findViewById(R.id.howToUse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(MainActivity.this, howToUseActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
            }
        });


        findViewById(R.id.whatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the app's store page link, built from the package name, through
                // shareViaWhatsApp.
                shareViaWhatsApp("https://play.google.com/store/apps/details?id=" + getPackageName());
            }
        });
        findViewById(R.id.facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOnFacebook("https://play.google.com/store/apps/details?id=" + getPackageName());
            }
        });



    }



    /**
     * Sends the link as plain text to one fixed package through setPackage. When that app is
     * missing, startActivity throws ActivityNotFoundException, which the empty catch swallows, so
     * nothing happens.
     */
    void shareOnFacebook(String appLink){
        try {
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, appLink);
            intent.setType("text/plain");
            intent.setPackage("com.facebook.orca");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } catch (Exception e) { }
    }
    /**
     * Same as shareOnFacebook but for another package, and failures are also dropped silently.
     */
    public void shareViaWhatsApp(String appLink) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, appLink);
            intent.setType("text/plain");
            intent.setPackage("com.whatsapp");
            startActivity(intent);
        } catch (Exception e) { }
    }



    /**
     * Returns at once when smallTuto is saved as 1. The checkbox starts checked. Unchecking it and
     * then pressing open or close saves smallTuto=1, so the tutorial stops appearing. The link
     * button opens howToUseActivity without saving the preference.
     */
    void showTutoDialog(){

        if (prefloader.LoadPref("smallTuto",this) == 1) return;
            final Dialog d = new Dialog(this);
            d.setContentView(R.layout.small_tuto);
            d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            d.show();
            Uscreen.Init(MainActivity.this);
            View v = d.findViewById(R.id.bg);
            ViewGroup.LayoutParams params = v.getLayoutParams();
            // The width is 80% of the screen width read by Uscreen.Init, e.g. 1080 px gives 864
            // px. Init must run first so that the width is current.
            params.width = (int) (Uscreen.width * 0.8);
            final CheckBox checkBox = d.findViewById(R.id.checkBox);
            checkBox.setChecked(true);
            d.findViewById(R.id.link).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mainIntent = new Intent(MainActivity.this, howToUseActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mainIntent);
                    d.dismiss();


                }
            });
            d.findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!checkBox.isChecked())prefloader.SavePref("smallTuto","1",MainActivity.this);
                    d.dismiss();
                    openTwitter();




                }
            });
            d.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (!checkBox.isChecked())prefloader.SavePref("smallTuto","1",MainActivity.this);
                    d.dismiss();


                }
            });


    }


    void registerReceiver(){

        myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updateList");
        registerReceiver(myBroadCastReceiver,intentFilter);
        Log.e("main ","Receiver Registred");
    }
    /**
     * Runs on the main thread for each updateList broadcast. It rebuilds the list from scratch
     * rather than notifying the existing adapter.
     */
    class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("main ","onReceive() called");
            fullRecyclerView();

        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back is consumed while the rate-us dialog is shown, which happens unless rateUsNever or
        // rated is 1. The activity then finishes from the never, later or cancel handling; a
        // rating only closes the dialog. Back goes ahead normally only when no dialog is shown.
        if (!showRateUsDialog(true,false))super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.rateUs){
            // force=true shows the dialog even after the user rated or chose never. finish=false
            // keeps the activity open whatever the choice.
            showRateUsDialog(false,true);
        }else if (item.getItemId() == R.id.help){
            Intent mainIntent = new Intent(this, howToUseActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
        }else if (item.getItemId() == R.id.past){

          // Calls the service through its static instance, so this item relies on that instance
          // being set.
          DownloaderService.service.forcePassedLink();

        }else if (item.getItemId() == R.id.twitterApp)openTwitter();


        return super.onOptionsItemSelected(item);

    }
    /**
     * Launches the Twitter app when its package has a launch intent. Otherwise it shows a toast
     * and opens the website through postsAdapter.openLink.
     */
    public void openTwitter(){
    Intent intent = getPackageManager().getLaunchIntentForPackage("com.twitter.android");
    if(intent != null) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    else{
        Toast.makeText(this, "Twitter app not found", Toast.LENGTH_SHORT).show();
        postsAdapter.openLink("http://www.Twitter.com");
    }

}

    /**
     * Takes the list from the static service instance when one exists, else from downloadManager.
     * An empty list hides the RecyclerView and shows howToUseHolder. Otherwise a new postsAdapter
     * and layout manager are attached on every call.
     */
    void fullRecyclerView(){


        List<videoPost> posts = null;
        if (DownloaderService.service != null)   posts = DownloaderService.service.posts;
        else posts = downloadManager.getVideosList();



        if (posts.size()==0){
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.howToUseHolder).setVisibility(View.VISIBLE);
        } else { recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.howToUseHolder).setVisibility(View.GONE);
            adapter = new postsAdapter(posts);
            recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this));
            recyclerView.setAdapter(adapter);

        }



    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate already did the permission check, so this first resume only sets the flag.
        if (!firstResume)firstResume = true;
        else {

            if (adapter!=null){
                // Redraws the current rows against the adapter's list without building a new
                // adapter.
                adapter.notifyDataSetChanged();
            }
            // Checks the permission again on every later return, so declining brings the dialog
            // back each time.
            if (!checkPermissionForReadExternalStorage())showPermissionDialog();

            // The flag is consumed before showing, so one request gives at most one attempt. A
            // ready interstitial is shown. Otherwise the same one is loaded again, destroying its
            // old Facebook ad, unless a load is already running.
            if (showAdOnResume){
                showAdOnResume = false;
                if (inter!=null && inter.isLoaded())inter.showInter();
                else if (inter == null)loadInter();
                else if (!inter.isLoading())inter.reload();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared so that the static reference does not outlive this instance.
        main = null;
        doUnbindDownloaderService();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(myBroadCastReceiver);

        if (adView!=null)adView.destroy();
        super.onDestroy();
    }

    /**
     * Starts the service and then closes this activity right away.
     */
    private void startDownloaderService(){
        Intent intent = new Intent(this,DownloaderService.class);
        startService(intent);
        finish();
    }


    private void parseResult(String result){

        Log.e("tag1","result : "+result);

        String src ="";

        // The value starts 8 characters after the marker's index: 7 for sd_src: plus the opening
        // quote. For sd_src:"abc.mp4",x the first cut gives abc.mp4",x and the second stops at the
        // next quote, giving abc.mp4. The value must be followed by a quote.
        if (result.indexOf("sd_src:") != -1){
            src = result.substring(result.indexOf("sd_src:")+8,result.length());
            src = src.substring(0,src.indexOf("\""));
            Log.e("tag1","sd src found "+src);
        }else Log.e("tag1","no src found");


        if (src.length()>0){



        }

    }


    /**
     * Bound records whether unbindService is needed in onDestroy. It stays true after the service
     * disconnects, since the binding itself remains until unbindService.
     */
    private ServiceConnection downloaderConnection = new ServiceConnection(){

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Requires the bound service to hand out a DownloaderService.DownloaderBinder; any
            // other binder makes this cast throw.
            DownloaderService.DownloaderBinder binder = (DownloaderService.DownloaderBinder)service;
            //get service
            MainActivity.this.service = binder.getService();
            Bound = true;
            Log.e("ServiceConnection","onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            MainActivity.this.service = null;
            Log.e("ServiceConnection","onServiceDisconnected");
        }
    };

    public void doBindService(){
        Intent intent = new Intent(this, DownloaderService.class);

        // Starting the service as well as binding it keeps it running after unbindService in
        // onDestroy, because a started service runs until it is stopped.
        startService(intent);
        // Bound takes bindService's own result instead of waiting for onServiceConnected. A bind
        // that is still connecting is therefore also unbound in onDestroy.
        Bound = bindService(intent, downloaderConnection, Context.BIND_AUTO_CREATE);
        Log.e("tag1","doBindService entred");
    }
    /**
     * Unbinds only when bindService succeeded. Otherwise nothing happens.
     */
    void doUnbindDownloaderService(){

        if (Bound){
            unbindService(downloaderConnection);
            Log.e("tag1","doUnbindDownloaderService entred");
        }else Log.e("tag1","doUnbindDownloaderService not entred");



    }
    /**
     * Shows permission_dialog at 80% of the screen width. allow runs askForPermissions; later only
     * closes the dialog, so the next onResume check shows it again.
     */
    void showPermissionDialog(){
        final Dialog d = new Dialog(this);
        d.setContentView(R.layout.permission_dialog);
        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);        d.show();
        Uscreen.Init(MainActivity.this);

        View v = d.findViewById(R.id.bg);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = (int) (Uscreen.width * 0.8);

        d.findViewById(R.id.allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askForPermissions();
                d.dismiss();
            }
        });

        d.findViewById(R.id.later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                d.dismiss();
            }
        });


    }

    /**
     * Builds the interstitial for slot 3, taking its network and ID from adsManager. It reloads
     * the ad each time it is closed, so a fresh ad is ready for the next showAdOnResume. Each call
     * replaces any earlier instance.
     */
    void loadInter(){
        inter = new interstitial(adsManager.isInterFacebook(3),adsManager.getInterId(3));
        inter.setOnClose(new mCallback() {
            @Override
            public void onCallback() {
                inter.reload();
            }
        });
        inter.load();
    }

    /**
     * Asks for both storage permissions through Dexter. The tutorial follows whatever the user
     * answered, since onPermissionsChecked never reads the report. A rationale request just
     * continues to the system prompt.
     */
    void askForPermissions(){


        Dexter.withActivity(MainActivity.this)
                .withPermissions(
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                showTutoDialog();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
            token.continuePermissionRequest();
            }
        }).check();

    }

    /**
     * Static and based on App.c(), so it needs no activity. Both read and write must be granted.
     * Below Android M there are no runtime checks, so it returns true.
     */
    public static boolean checkPermissionForReadExternalStorage() {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readpermission = App.c().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
            int writerpermission = App.c().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");


            result =readpermission == PackageManager.PERMISSION_GRANTED && writerpermission == PackageManager.PERMISSION_GRANTED;

        }else {
            result = true;
        }

        return result;
    }

    boolean showRateUsDialog(boolean finish,boolean force){

        // Because && binds tighter than ||, this reads as (not never and not rated) or force, so
        // force shows the dialog whatever choices are saved.
        if (prefloader.LoadPref("rateUsNever",this) != 1 && prefloader.LoadPref("rated",this) != 1  || force  ){

            final Dialog d = new Dialog(this);
            d.setContentView(R.layout.rate_us_layout);
            d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            d.show();
            Uscreen.Init(this);

            View v = d.findViewById(R.id.bg);
            ViewGroup.LayoutParams params = v.getLayoutParams();
            // The width is 85% of the screen width, e.g. 1080 px becomes 918 px.
            params.width = (int) (Uscreen.width * 0.85);

            d.findViewById(R.id.never).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prefloader.SavePref("rateUsNever","1",MainActivity.this);
                    d.dismiss();
                    // never saves rateUsNever=1, so back presses stop showing the dialog. It
                    // finishes the activity only when called from back.
                    if (finish) MainActivity.this.finish();
                }
            });
            d.findViewById(R.id.later).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                    // later closes the dialog without saving anything, so it returns on the next
                    // back press.
                    if (finish)rateUsDialogClosed();
                }
            });
            RatingBar ratingBar = d.findViewById(R.id.ratingBar);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                    // A rating of 4 or more made by the user calls AppConfig.OpenAppForRating. A
                    // lower rating, or a change not made by the user, only shows a thanks toast.
                    // In both cases rated=1 is saved and the dialog closes without finishing the
                    // activity.
                    if (rating >= 4 && fromUser)AppConfig.OpenAppForRating(MainActivity.this);
                    else Toast.makeText(MainActivity.this,"Thanks for your rating",Toast.LENGTH_LONG).show();

                    prefloader.SavePref("rated","1",MainActivity.this);
                    d.dismiss();
                }
            });
            // Cancelling the dialog behaves like later.
            d.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (finish)rateUsDialogClosed();
                }
            });

            // true tells onBackPressed that the dialog has taken over the back press.
            return true;
        }else return false;


    }

    void rateUsDialogClosed(){

        finish();
    }

    private void initGdpr(){

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.admobPublisherId)};
        ConsentInformation.getInstance(this).addTestDevice("YOUR_TEST_DEVICE_ID");
        consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);// forces EEA geography for testing
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                Log.e("consentForm","onConsentInfoUpdated "+consentStatus.name());
                // PERSONALIZED and NON_PERSONALIZED store adsPerso as 1 or 0, set consentAsked and
                // load the interstitial. UNKNOWN inside the EEA, or with an unknown location,
                // hands over to the consent form, whose close handler loads the ad. Outside the
                // EEA, UNKNOWN defaults to personalised ads and leaves consentAsked unset.
                switch (consentStatus){
                    case PERSONALIZED:
                        prefloader.SavePref("adsPerso","1",MainActivity.this);
                        prefloader.SavePref("consentAsked","1",MainActivity.this);
                        loadInter();
                        break;
                    case NON_PERSONALIZED:
                        prefloader.SavePref("consentAsked","1",MainActivity.this);
                        prefloader.SavePref("adsPerso","0",MainActivity.this);
                        loadInter();
                        break;
                    case UNKNOWN:
                        if (ConsentInformation.getInstance(MainActivity.this).isRequestLocationInEeaOrUnknown()){
                            displayConsentForm();
                        }else{

                            prefloader.SavePref("adsPerso","1",MainActivity.this);
                            loadInter();
                        }
                        break;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {

                // A failed update only logs, so this activity loads no interstitial in that case.
                Log.e("consentForm","onFailedToUpdateConsentInfo "+errorDescription);
            }
        });

    }

    void displayConsentForm(){
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://www.google.com");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

            // The form is assigned to the field before load(), so onConsentFormLoaded can show it.
            // Both the personalised and the non-personalised options are offered.
            form = new ConsentForm.Builder(this, privacyUrl)
                    .withListener(new ConsentFormListener() {
                        @Override
                        public void onConsentFormLoaded() {
                            Log.e("consentForm","onConsentFormLoaded");
                            form.show();
                        }

                        @Override
                        public void onConsentFormOpened() {
                            Log.e("consentForm","onConsentFormOpened");
                        }

                        @Override
                        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            Log.e("consentForm","onConsentFormClosed");
                            // Same mapping as in initGdpr. UNKNOWN falls back to personalised ads
                            // and leaves consentAsked unset.
                            switch (consentStatus){
                                case PERSONALIZED:
                                    prefloader.SavePref("adsPerso","1",MainActivity.this);
                                    prefloader.SavePref("consentAsked","1",MainActivity.this);
                                    loadInter();
                                    break;
                                case NON_PERSONALIZED:
                                    prefloader.SavePref("adsPerso","0",MainActivity.this);
                                    prefloader.SavePref("consentAsked","1",MainActivity.this);
                                    loadInter();
                                    break;
                                case UNKNOWN:
                                    prefloader.SavePref("adsPerso","1",MainActivity.this);
                                    loadInter();
                                    break;
                            }
                        }

                        @Override
                        public void onConsentFormError(String errorDescription) {
                            // Errors only log, and loadInter is not called.
                            Log.e("consentForm","onConsentFormError "+errorDescription);
                        }
                    })
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()

                    .build();
            form.load();
    }


}
