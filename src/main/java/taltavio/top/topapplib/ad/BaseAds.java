/*
 * Common base for the network wrappers: it holds the activity and a log tag and defines the banner
 * hooks that subclasses and AdsHelper override. Every log line is prefixed with the tag and
 * written only while logEnable is true.
 */
package taltavio.top.topapplib.ad;

import android.app.Activity;
import android.view.ViewGroup;

import taltavio.top.topapplib.utils.Functions;

public abstract class BaseAds {

    public boolean logEnable = true; Activity activity; String tag;
    public BaseAds(Activity activity, String tag) {
        logEnable = true;
        this.tag = tag; this.activity = activity;
        log("init");
    }

    public void log(String message) {
        log(message, false);
    }

    public void log(String message, boolean isLong) {
        if(logEnable) Functions.log(tag + ": " + message, isLong);
    }

    public abstract void showBanner(final ViewGroup group, int sizeType, final int bannerIndex);

    /**
     * Empty by default; AdsHelper's anonymous subclasses override it to move on to the next
     * network.
     */
    public void onBannerError(final ViewGroup group, int currentIndex) {

    }

    public void onBannerSuccess() {
        log("onBannerSuccess");
    }

    public void destroy() {
        log("destroy");
    }

    public void resume() {
    }

    public void pause() {
    }
}
