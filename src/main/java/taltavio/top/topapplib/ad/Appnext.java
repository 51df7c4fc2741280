/*
 * Shows an Appnext banner in a given view group and passes load errors to onBannerError, so
 * AdsHelper can fall back to the next network. showBanner creates a new BannerView on each call
 * and keeps it in bannerView for destroy, while pause and resume fall through to the empty BaseAds
 * defaults. Unlike the other wrappers, it always uses the first placement id and never calls
 * onBannerSuccess.
 */
package taltavio.top.topapplib.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import taltavio.top.topapplib.utils.Functions;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextError;

public abstract class Appnext extends BaseAds {

    BannerView bannerView = null;

    public Appnext(Activity activity) {
        super(activity, "## APPNEXT");
    }

    @Override
    public void destroy() {
        log("destroy");
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    public void showBanner(final ViewGroup group, int sizeType, final int bannerIndex) {
        log("ShowBanner");

        if (Ads.appnext.BannerIdList.length < 1) {
            Functions.log("Utils.Appnext.BannerId  NULL ", true);
            return;
        }

        // Size types 2 and 3 choose the medium rectangle and the rest the large banner; both use
        // the same placement id, so one id is enough.
        BannerSize size = BannerSize.LARGE_BANNER;
        if (sizeType == 2 || sizeType == 3) {
            size = BannerSize.MEDIUM_RECTANGLE;
        }

        // Built with the activity itself as context.
        bannerView = new BannerView(activity);

        bannerView.setPlacementId(Ads.appnext.BannerIdList[0]);
        bannerView.setBannerSize(size);

        BannerAdRequest adRequest = new BannerAdRequest();
        bannerView.loadAd(adRequest);
        bannerView.setBannerListener(new BannerListener() {
            @Override
            public void onAdLoaded(String bannerId) {
                super.onAdLoaded(bannerId);
            }

            @Override
            public void onError(AppnextError error) {
                super.onError(error);
                Appnext.this.log("Banner Error Code " + error.getErrorMessage());
                Appnext.this.onBannerError(group, bannerIndex);

            }
        });

        RelativeLayout.LayoutParams p;
        p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // Added at once, centred, before the load completes.
        group.addView(bannerView, p);
    }
}
