// Stand-in for AdMob's AdListener: the events that the stand-in InterstitialAd reports.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() { }

    public void onAdLoaded() { }

    public void onAdFailedToLoad(int errorCode) { }
}
