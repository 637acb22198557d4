// Stand-in for Audience Network's InterstitialAdExtendedListener.
package com.facebook.ads;

/**
 * Extends no other listener, unlike the library's, which builds on InterstitialAdListener.
 */
public interface InterstitialAdExtendedListener {
    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onInterstitialActivityDestroyed();

    void onInterstitialDisplayed(Ad ad);

    void onLoggingImpression(Ad ad);

    void onRewardedAdCompleted();

    void onRewardedAdServerFailed();

    void onRewardedAdServerSucceeded();
}
