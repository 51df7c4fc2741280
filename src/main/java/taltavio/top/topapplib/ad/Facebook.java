/*
 * Shows an Audience Network banner in a given view group, reporting loads to onBannerSuccess and
 * failures to onBannerError with the slot index. It follows the Admob flow: ids come from
 * Ads.facebook, size types 2 and 3 pick the 250-high rectangle and the second id, and other types
 * pick the 90-high banner and the first id. The most recently created view is kept in adView so
 * destroy can release it.
 */
package taltavio.top.topapplib.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import taltavio.top.topapplib.utils.Functions;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public abstract class Facebook extends BaseAds {
    AdView adView = null;

    public Facebook(Activity activity) {
        super(activity, "## FACEBOOK");
        // The test device is registered when the instance is built, so Ads.facebookTestId must be
        // set before AdsHelper is created.
        AdSettings.addTestDevice(Ads.facebookTestId);
    }

    @Override
    public void destroy() {
        log("destroy");
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void showBanner(final ViewGroup group, int sizeType, final int bannerIndex) {
        log("showBannerAds sizeType: " + sizeType);
        // Size types 2 and 3 read index 1, so they need a second id.
        if (Ads.facebook.BannerIdList.length < (sizeType == 2 || sizeType == 3 ? 2 : 1)) {
            Functions.log("Ads.facebook.BannerIdList.length  < 1 ", true);
            return;
        }


        String bannerId = Ads.facebook.BannerIdList[0];
        AdSize size = AdSize.BANNER_HEIGHT_90;
        if (sizeType == 2 || sizeType == 3) {
            size = AdSize.RECTANGLE_HEIGHT_250;
            bannerId = Ads.facebook.BannerIdList[1];
        }

        // Created with the activity as context and loaded before the listener is attached.
        adView = new AdView(activity, bannerId, size);
        adView.loadAd();


        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                onBannerSuccess();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                log("Banner Error message: " + adError.getErrorMessage());
                onBannerError(group, bannerIndex);

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        RelativeLayout.LayoutParams p;
        p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // Added at once, centred in the group, while the load is still pending.
        group.addView(adView, p);
    }
}
