/*
 * Wraps a single interstitial ad from either the Facebook Audience Network or AdMob behind one
 * load, isLoaded, isLoading and show interface, with the network fixed by the constructor flag.
 * Each load() builds a fresh ad object and attaches a listener that forwards the network's load,
 * close and error events to the onLoad, onClose and onFail callbacks. The listeners read those
 * fields only when an event arrives, so a callback set after load() still fires if it is set
 * before the event. isLoaded, isLoading and showInter use the ad object created by load(), so
 * load() must run before any of them.
 */
package com.elbedex.fromtwitter;

import android.os.Bundle;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import utils.prefloader;

public class interstitial {

    /**
     * Set by loadAdmobInter and replaced with a new instance on every AdMob load.
     */
    private InterstitialAd admobInterAd;
    /**
     * Set by loadFacebookInter, which destroys the previous instance before replacing it.
     */
    private com.facebook.ads.InterstitialAd facebookInterAd;

    public mCallback onLoad;
    public mCallback onClose;
    public mCallback onFail;
    public String id;
    /**
     * True selects the Facebook path and false selects AdMob, for every method below.
     */
    public boolean facebookInter = false;

    /**
     * _id is passed to whichever network is chosen, as the Facebook placement id or the AdMob ad
     * unit id.
     */
    public interstitial(boolean facebook, String _id) {
        this.facebookInter = facebook;
        id = _id;
    }

    public void setOnLoad(mCallback callback) {
        onLoad = callback;
    }

    public void setOnClose(mCallback callback) {
        onClose = callback;
    }

    public void setOnFail(mCallback callback) {
        onFail = callback;
    }

    public void load() {
        if (facebookInter)
            loadFacebookInter();
        else
            loadAdmobInter();

    }

    /**
     * Asks the current ad object directly, so it reflects only the latest load().
     */
    public boolean isLoaded() {
        if (facebookInter) {
            return facebookInterAd.isAdLoaded();
        }
        return admobInterAd.isLoaded();
    }

    /**
     * The Facebook loading state is tracked by hand here: it is set just before loadAd and cleared
     * in both onError and onAdLoaded.
     */
    boolean facebookLoading = false;

    /**
     * For AdMob the SDK reports its own loading state; for Facebook the hand-kept flag is
     * returned.
     */
    public boolean isLoading() {
        if (facebookInter) {
            return facebookLoading;
        }
        return admobInterAd.isLoading();
    }

    /**
     * Meant to be called once onLoad has fired, as splashScreen does.
     */
    void showInter() {
        if (facebookInter) {
            facebookInterAd.show();
        } else {
            admobInterAd.show();
        }
    }

    void loadFacebookInter() {
        // The old Facebook ad is destroyed before a new one replaces it, so the two never overlap.
        if (facebookInterAd != null) {
            facebookInterAd.destroy();
            facebookInterAd = null;
        }

        // Registers two test device hashes with the Facebook SDK, so those devices receive test
        // ads.
        AdSettings.addTestDevice("e4bea307-4bc3-4087-8654-619857342010");
        AdSettings.addTestDevice("c968b43b-082a-4ee9-9528-4c10151defac");
        // Set before loadAd so that isLoading() already returns true while the request is in
        // flight.
        facebookLoading = true;
        facebookInterAd = new com.facebook.ads.InterstitialAd(App.c(), id);
        facebookInterAd.setAdListener(new InterstitialAdExtendedListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (onClose != null)
                    onClose.onCallback();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Clearing the flag here lets isLoading() report false after a failure, so a retry
                // can be made.
                Log.e("tag1", "fb onError " + adError.getErrorMessage());
                facebookLoading = false;
                if (onFail != null)
                    onFail.onCallback();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("tag1", "fb onAdLoaded");
                facebookLoading = false;
                if (onLoad != null)
                    onLoad.onCallback();
            }

            // The remaining events are accepted and ignored.
            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onInterstitialActivityDestroyed() {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onRewardedAdCompleted() {

            }

            @Override
            public void onRewardedAdServerFailed() {

            }

            @Override
            public void onRewardedAdServerSucceeded() {

            }
        });
        facebookInterAd.loadAd();
    }

    void loadAdmobInter() {
        // No destroy is needed here: the old AdMob instance is simply dropped and replaced.
        admobInterAd = new InterstitialAd(App.c());
        admobInterAd.setAdUnitId(id);
        admobInterAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("tag1", "inter closed");
                if (onClose != null)
                    onClose.onCallback();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("tag1", "inter loaded");

                if (onLoad != null)
                    onLoad.onCallback();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e("tag1", "inter failed " + errorCode);
                if (onFail != null)
                    onFail.onCallback();
            }
        });

        // When the stored adsPerso value is 0, the request carries the extra npa set to "1", which
        // AdMob reads as a request for non-personalized ads.
        if (prefloader.LoadPref("adsPerso", App.c()) == 0) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            AdRequest req = new AdRequest.Builder()
                    .addTestDevice("C6F422D1798E7EAE3DCF5A697BA0437F")
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            admobInterAd.loadAd(req);


            Log.e("ads", "show persoAds inter main");
        } else {
            // Any other stored value sends a plain request with no extras.
            Log.e("ads", "show non persoAds inter main");
            AdRequest req = new AdRequest.Builder()
                    .addTestDevice("C6F422D1798E7EAE3DCF5A697BA0437F")
                    .build();
            admobInterAd.loadAd(req);
        }

    }

    /**
     * Behaves exactly like load(), including discarding the current ad.
     */
    public void reload() {
        load();
    }
}
