package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener, which is not served here: what an AdView tells of a load.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
