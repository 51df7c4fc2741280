package com.appnext.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.appnext.core.AppnextError;

/**
 * Stand-in for Appnext banners (an ad service that can't be reached here): a plain view that
 * names the network. A load answers on the main looper after loadAd returns: onAdLoaded, or
 * onError while a test has set failLoads.
 */
public class BannerView extends TextView {
    public static boolean failLoads = false;
    public boolean destroyed;
    String placementId;
    BannerListener listener;

    public BannerView(Context context) {
        super(context);
        setText("Appnext banner");
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Ignored in this stub; Appnext's banner uses the given size.
     */
    public void setBannerSize(BannerSize size) {
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(BannerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failLoads) listener.onError(new AppnextError("No Ads"));
                else listener.onAdLoaded(placementId);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
