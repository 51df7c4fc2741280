/*
 * Checks the banner slots on several screens against fake ad views whose failLoads flags force
 * load errors, expecting the order AdMob, then Facebook, then Appnext. Also checks that activity
 * pause, resume and destroy reach the banner, and how Ads turns a list of names into a priority
 * list. AppTest clears all three flags before each test. A flag set mid-test is expected to affect
 * only the slot shown next, not banners already on screen.
 */
package com.evvalin.topappsmarket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvalin.topappsmarket.view.MainActivity;
import com.appnext.banners.BannerView;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import taltavio.top.topapplib.ad.Ads;
import taltavio.top.topapplib.model.AdObject;

public class AdsTest extends AppTest {

    /**
     * Returns "" for an empty slot so every assertion is a string compare. When the slot has a
     * child, it must be a TextView.
     */
    static String banner(MainActivity main, int slotId) {
        ViewGroup slot = (ViewGroup) main.findViewById(slotId);
        return slot.getChildCount() == 0 ? "" : ((TextView) slot.getChildAt(0)).getText().toString();
    }

    @Test
    public void slotsShowTheFirstNetworkAndFallBackOnErrors() {
        MainActivity main = launch();
        assertEquals("AdMob banner", banner(main, R.id.menu_native_ads));
        LinearLayout tabs = (LinearLayout) main.tabBarFragment.getView();
        click(tabs.getChildAt(1));
        assertEquals("AdMob banner", banner(main, R.id.filter_native_ads));
        // The home slot is expected to be emptied once its tab is left.
        assertEquals("", banner(main, R.id.menu_native_ads));

        // With AdMob failing, the next slot to load, on the settings tab, should fall back to
        // Facebook.
        AdView.failLoads = true;
        click(tabs.getChildAt(4));
        assertEquals("Facebook banner", banner(main, R.id.setting_native_ads));

        com.facebook.ads.AdView.failLoads = true;
        click(tabs.getChildAt(0));
        DetailTest.openDetail(main, 0);
        assertEquals("Appnext banner", banner(main, R.id.view_app_native_ads));

        com.appnext.banners.BannerView.failLoads = true;
        // Two back presses pop the detail and the chart list that openDetail pushed, returning to
        // the home grid.
        main.onBackPressed();
        main.onBackPressed();
        idle(1000);
        assertEquals("Appnext banner", banner(main, R.id.menu_native_ads));
    }

    @Test
    public void oneBannerIdLeavesRectangleSlotsEmpty() {
        MainActivity main = launch();
        // Each network now has a single-id AdObject. Filter and settings slots are expected to
        // stay empty, while the home slot still gets a Facebook banner after the type switch.
        Ads.admob = new AdObject("admob-banner");
        Ads.facebook = new AdObject("facebook-banner");
        LinearLayout tabs = (LinearLayout) main.tabBarFragment.getView();
        click(tabs.getChildAt(1));
        assertEquals("", banner(main, R.id.filter_native_ads));
        Ads.setAdsType("facebook");
        click(tabs.getChildAt(4));
        assertEquals("", banner(main, R.id.setting_native_ads));
        click(tabs.getChildAt(0));
        assertEquals("Facebook banner", banner(main, R.id.menu_native_ads));
    }

    @Test
    public void activityLifecycleReachesTheBanner() {
        launch();
        // A second activity built straight from Robolectric, skipping the splash, after launch has
        // already loaded the config.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(500);
        AdView banner = (AdView) ((ViewGroup) controller.get().findViewById(R.id.menu_native_ads)).getChildAt(0);
        controller.pause();
        assertTrue(banner.paused);
        controller.resume();
        assertFalse(banner.paused);
        controller.pause().stop().destroy();
        // Destroying the activity is expected to leave the AdMob banner undestroyed, while the
        // Appnext banner below is destroyed once normalAds is set.
        assertFalse(banner.destroyed);

        AdView.failLoads = true;
        com.facebook.ads.AdView.failLoads = true;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(500);
        BannerView appnext = (BannerView) ((ViewGroup) controller.get().findViewById(R.id.menu_native_ads)).getChildAt(0);
        Ads.normalAds = true;
        controller.pause().stop().destroy();
        assertTrue(appnext.destroyed);
    }

    @Test
    public void adRulesPickTheNetworks() {
        Ads.setAdsType("admob", "FACEBOOK", "appnext", "startapp");
        // Worked case: "FACEBOOK" in capitals still maps to FACEBOOK, and "startapp" ends up as
        // ADMOB. getAdsIndex gives 1 for 0, and 0 for both 3 and -2.
        assertArrayEquals(new Ads.Type[]{Ads.Type.ADMOB, Ads.Type.FACEBOOK, Ads.Type.APPNEXT, Ads.Type.ADMOB}, Ads.adsPriorityList);
        assertEquals(1, Ads.getAdsIndex(0));
        assertEquals(0, Ads.getAdsIndex(3));
        assertEquals(0, Ads.getAdsIndex(-2));
        // Called with no names, the priority list becomes empty.
        Ads.setAdsType();
        assertEquals(0, Ads.adsPriorityList.length);
    }
}
