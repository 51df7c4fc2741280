package com.appnext.banners;

import com.appnext.core.AppnextError;

/**
 * Stand-in for Appnext banners (an ad service that can't be reached here): the banner listener.
 */
public class BannerListener {
    public void onAdLoaded(String bannerId) {
    }

    public void onError(AppnextError error) {
    }
}
