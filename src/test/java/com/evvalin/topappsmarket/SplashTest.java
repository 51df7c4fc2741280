/*
 * Tests of SplashActivity: it loads the app's config from the test server, applies it to static
 * ad, feature and country state, and then starts MainActivity. Other tests change the server's
 * config for one case and restore it in a finally block, so that later tests get the defaults.
 * PACKAGE keys that config, and other test classes use it as well.
 */
package com.evvalin.topappsmarket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import android.content.Intent;

import com.evvalin.topappsmarket.model.AppUtils;
import com.evvalin.topappsmarket.model.Country;
import com.evvalin.topappsmarket.view.MainActivity;
import com.evvalin.topappsmarket.view.SplashActivity;
import com.evvalin.topappsmarket.view.layout.FilterFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import taltavio.top.topapplib.ad.Ads;
import taltavio.top.topapplib.utils.Utils;

public class SplashTest extends AppTest {
    static final String PACKAGE = "com.evvalin.topappsmarket";

    @Test
    public void configLandsAndMainScreenOpens() {
        // The flag is set to false first, so the later assertion that it is true shows that the
        // config set it.
        AppUtils.HasButtonInstallOnItem = false;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        assertTrue(Ads.nativeAds);
        assertFalse(Ads.normalAds);
        assertEquals(5, Ads.maxCount);
        assertArrayEquals(new Ads.Type[]{Ads.Type.ADMOB, Ads.Type.FACEBOOK, Ads.Type.APPNEXT}, Ads.adsPriorityList);
        assertTrue(AppUtils.HasDetailApp);
        assertTrue(AppUtils.HasButtonInstallOnItem);
        assertEquals(4, FilterFragment.CountryList.size());
        Country france = (Country) FilterFragment.CountryList.get(2);
        assertEquals("fr", france.Key);
        assertEquals("fr", france.Lang);
        assertEquals("France", france.Name);
        assertEquals(2, Utils.MoreAppList.size());
        assertEquals("com.bluefish.scanner", Utils.MoreAppList.get(0).AppId);
        // The icon of a promoted app is resolved against the server's base address.
        assertEquals(server.url + "icon/editor.png", Utils.MoreAppList.get(1).Icon);
    }

    static void installedVersion(String versionName) {
        // Changes the version name that the shadow package manager reports for the app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(PACKAGE).versionName = versionName;
    }

    @Test
    public void newerConfigVersionAsksToUpdateFirst() {
        JsonObject config = server.configs.getAsJsonObject(PACKAGE);
        // Versions are expected to be compared part by part as numbers, so 1.10 is newer than 1.9
        // even though it sorts lower as text.
        config.addProperty("version", "1.10");
        installedVersion("1.9");
        try {
            server.requests.clear();
            ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
            SplashActivity splash = controller.get();
            AlertDialog dialog = (AlertDialog) waitFor(() -> ShadowDialog.getLatestDialog());
            idle(1500);
            assertEquals("Please update new version!", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            assertNull(shadowOf(splash).getNextStartedActivity());
            // Pausing and resuming must not fetch the config again, which is why only one
            // getConfig request is counted.
            controller.pause().resume();
            idle(500);
            assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/api/getConfig")).count());

            // The neutral button lets the user go on to the main screen without updating.
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            idle(1500);
            assertNotNull(shadowOf(splash).getNextStartedActivity());

            config.addProperty("version", "1.2");
            // 1.2 and 1.2.0 count as the same version, so no second update dialog appears.
            installedVersion("1.2.0");
            SplashActivity upToDate = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertNotNull(waitFor(() -> shadowOf(upToDate).getNextStartedActivity()));
            assertEquals(1, ShadowDialog.getShownDialogs().size());
        } finally {
            config.addProperty("version", "1.0");
        }
    }

    @Test
    public void failedLoadsProceedAfterFiveTries() {
        // With the package's config removed, every config load fails. The splash screen is
        // expected to try 5 times and then open the main screen anyway.
        JsonElement config = server.configs.remove(PACKAGE);
        try {
            server.requests.clear();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
            assertNotNull(next);
            assertEquals(5, server.requests.stream().filter(r -> r.startsWith("/api/getConfig")).count());
        } finally {
            server.configs.add(PACKAGE, config);
        }
    }
}
