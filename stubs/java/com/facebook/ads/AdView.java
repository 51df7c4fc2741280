package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Stand-in for Facebook Audience Network (an ad service that can't be reached here): a plain view
 * that names the network. A load answers on the main looper after loadAd returns: onAdLoaded, or
 * onError while a test has set failLoads.
 */
public class AdView extends TextView implements Ad {
    public static boolean failLoads = false;
    public boolean destroyed;
    AdListener listener;

    /**
     * Placement and size are ignored, unlike Facebook's AdView.
     */
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        setText("Facebook banner");
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failLoads) listener.onError(AdView.this, new AdError("No fill"));
                else listener.onAdLoaded(AdView.this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
