// Stand-in for AdMob's InterstitialAd: no ad network is reachable here. A load answers on the main
// thread, loaded when an ad unit id is set and failed when it is empty; show answers closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loaded, loading;
    /** The last request loaded. */
    public AdRequest request;

    public InterstitialAd(Context context) { }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        loading = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                // An unset or empty ad unit id fails with code 3 here, where the real loadAd
                // throws IllegalStateException.
                loaded = adUnitId != null && adUnitId.length() > 0;
                if (listener == null) return;
                if (loaded) listener.onAdLoaded();
                else listener.onAdFailedToLoad(3);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdClosed();
            }
        });
    }
}
