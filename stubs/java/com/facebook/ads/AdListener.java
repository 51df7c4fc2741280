package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network (an ad service that can't be reached here): the banner
 * listener.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
