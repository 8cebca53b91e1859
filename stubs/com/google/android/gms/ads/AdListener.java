/*
 * Stand-in for the ad service's listener (the ad service is not rebuilt here): the callbacks that
 * InterstitialAd makes, each doing nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
