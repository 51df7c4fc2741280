package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (an ad service that can't be reached here): the banner listener.
 */
public class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
