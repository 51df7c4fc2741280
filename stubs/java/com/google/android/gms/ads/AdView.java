package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Stand-in for Google Mobile Ads (an ad service that can't be reached here): a plain view that
 * names the network. A load answers on the main looper after loadAd returns: onAdLoaded, or
 * onAdFailedToLoad while a test has set failLoads.
 */
public class AdView extends TextView {
    public static boolean failLoads = false;
    public boolean paused, destroyed;
    AdListener listener;

    public AdView(Context context) {
        super(context);
        setText("AdMob banner");
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads without ad size or unit ID set; Google Mobile Ads then throws.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failLoads) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                else listener.onAdLoaded();
            }
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }
}
