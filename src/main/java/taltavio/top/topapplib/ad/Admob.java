/*
 * Shows a Google Mobile Ads banner inside a caller-supplied view group and forwards the load
 * outcome to the BaseAds hooks. showBanner takes the ad unit id and size from Ads.admob and the
 * size type, builds the view, starts the load, then adds the view centred in the group. The newest
 * view is kept in adView so destroy, pause and resume act on it, and each showBanner call replaces
 * that reference. A load failure calls onBannerError with the slot index, which AdsHelper's
 * subclass uses to try the next network.
 */
package taltavio.top.topapplib.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import taltavio.top.topapplib.utils.Functions;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public abstract class Admob extends BaseAds {
    AdView adView = null;
    public Admob(Activity activity) {
        super(activity, "## ADMOB");
    }

    @Override
    public void destroy() {
        if(logEnable) log("destroy");
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void showBanner(final ViewGroup group, int sizeType, final int bannerIndex) {
        log("showBannerAds sizeType: " + sizeType);
        // Size types 2 and 3 read index 1, so they need a second id.
        if (Ads.admob.BannerIdList.length < (sizeType == 2 || sizeType == 3 ? 2 : 1)) {
            Functions.log("Ads.facebook.BannerIdList.length  < 1 ", true);
            return;
        }


        // Size types other than 2 and 3, such as 0 or 1, keep the first id and the large banner; 2
        // and 3 switch to the medium rectangle and the second id.
        String bannerId = Ads.admob.BannerIdList[0];
        AdSize size = AdSize.LARGE_BANNER;
        if (sizeType == 2 || sizeType == 3) {
            size = AdSize.MEDIUM_RECTANGLE;
            bannerId = Ads.admob.BannerIdList[1];
        }

        // The view is built on the application context rather than the activity.
        adView = new AdView(activity.getApplicationContext());
        adView.setAdUnitId(bannerId);
        adView.setAdSize(size);

        AdRequest adRequest;
        // Ads.admobTestId is read on every call, so it must be set before the first banner is
        // requested.
        adRequest = new AdRequest.Builder()
                .addTestDevice(Ads.admobTestId)
                .build();
        adView.loadAd(adRequest);

        // The listener goes on after loadAd is called; bannerIndex is the AdsHelper slot index,
        // passed back so the fallback retries that same slot.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                log("Banner Error Code " + errorCode);
                onBannerError(group, bannerIndex);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                onBannerSuccess();
            }
        });

        // The view is attached before any load result arrives, centred in the group through
        // RelativeLayout rules.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        group.addView(adView, p);
        Functions.log("bannerLayout " + group.getChildCount());
    }
}
