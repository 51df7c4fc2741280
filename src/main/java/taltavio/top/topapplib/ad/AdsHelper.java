/*
 * Coordinates banner slots across the three networks with fallback on failure. Each showBannerAds
 * call appends a slot to bannerIndexList that records its size type and the Ads.adsPriorityList
 * position to try next, then shows it. showBannerAtCurrentIndex clears the group, asks the network
 * at that position to show a banner and advances the slot. When that network reports an error, its
 * overridden onBannerError calls back here with the same slot, so the next network is tried until
 * the list runs out. Lifecycle calls go to all three networks, and reset drops every slot so new
 * slots count from zero again.
 */
package taltavio.top.topapplib.ad;

import android.app.Activity;
import android.view.ViewGroup;

import taltavio.top.topapplib.utils.Functions;

import java.util.ArrayList;
import java.util.List;

public class AdsHelper {

    Admob admobAds;
    Facebook facebookAds;
    Appnext appnextAds;
    Activity activity;
    /**
     * A slot's index is its position in this list, and network callbacks keep those indexes; after
     * reset, a late callback with an old index hits the size check and is dropped.
     */
    public List<AdsType> bannerIndexList;

    public AdsHelper(Activity activity) {
        this.activity = activity;
        bannerIndexList = new ArrayList<AdsType>();
        // Each anonymous subclass routes its network's banner failures back into this helper's
        // fallback.
        this.facebookAds = new Facebook(activity) {
            @Override
            public void onBannerError(ViewGroup group, int currentIndex) {
                showBannerAtCurrentIndex(group, currentIndex);
            }
        };
        this.admobAds = new Admob(activity) {
            @Override
            public void onBannerError(ViewGroup group, int currentIndex) {
                showBannerAtCurrentIndex(group, currentIndex);
            }
        };
        this.appnextAds = new Appnext(activity) {
            @Override
            public void onBannerError(ViewGroup group, int currentIndex) {
                showBannerAtCurrentIndex(group, currentIndex);
            }
        };
    }

    public void destroy() {
        admobAds.destroy();
        facebookAds.destroy();
        appnextAds.destroy();
    }

    public void pause() {
        admobAds.pause();
        facebookAds.pause();
        appnextAds.pause();
    }
    public void reset() {
        Functions.log("ADS CLEAR");
        bannerIndexList.clear();
    }

    public void resume() {
        admobAds.resume();
        facebookAds.resume();
        appnextAds.resume();
    }

    private void showBannerAds(ViewGroup group) {
        showBannerAds(group, 0);
    }

    public void showBannerAds(ViewGroup group, int sizeType) {
        // A new slot starts at priority position 0 and its index is the last list position, so the
        // third call gets slot 2.
        bannerIndexList.add(new AdsType(0, sizeType));
        showBannerAtCurrentIndex(group, bannerIndexList.size() - 1);
    }

    public void showBannerAtCurrentIndex(ViewGroup group, int currentIndex) {
        if (group == null) return;

        if(bannerIndexList.size() <= currentIndex){
            Functions.log("#### Error banner index currentIndex: " + currentIndex);
            return;
        }

        int bannerIndex = bannerIndexList.get(currentIndex).indexType;
        int sizeType = bannerIndexList.get(currentIndex).sizeType;

        // With three networks, a slot whose indexType has reached 3 after three tries stops here
        // and shows nothing.
        if (bannerIndex > Ads.adsPriorityList.length - 1 || currentIndex < 0) {
            Functions.log("#### Can not show any banner");
            return;
        }

        Functions.log("Show banner currentIndex: " + currentIndex + " bannerIndex: " + bannerIndex);
        // Clears whatever an earlier attempt added before the next network adds its own view.
        group.removeAllViews();
        switch (Ads.adsPriorityList[bannerIndex]) {
            case ADMOB:
                admobAds.showBanner(group, sizeType, currentIndex);
                break;
            case APPNEXT:
                appnextAds.showBanner(group, sizeType, currentIndex);
                break;
            case FACEBOOK:
                facebookAds.showBanner(group, sizeType, currentIndex);
                break;
        }
        // next attempt for this slot falls back to the next network in priority order
        bannerIndexList.get(currentIndex).indexType = bannerIndex + 1;
    }

    public class AdsType {

        public int indexType = 0;
        public int sizeType = 0;

        public AdsType(int indexType, int size) {
            this.indexType = indexType;
            this.sizeType = size;
        }
    }
}
