/*
 * Declares the no-argument callback that interstitial fires when an ad loads, closes or fails.
 */
package com.elbedex.fromtwitter;

public interface mCallback {
    void onCallback();
}
