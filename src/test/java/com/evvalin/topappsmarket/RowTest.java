/*
 * Tests of the per-row menu and of the two config flags that hide the install button and the
 * detail screen. Both tests open the free chart through HomeTest.openChart.
 */
package com.evvalin.topappsmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evvalin.topappsmarket.view.MainActivity;
import com.evvalin.topappsmarket.view.layout.ListTopAppFragment;
import com.google.gson.JsonObject;

import org.junit.Test;

public class RowTest extends AppTest {

    @Test
    public void rowMenuSharesAndInstalls() {
        MainActivity main = launch();
        ListTopAppFragment list = HomeTest.openChart(main, R.id.btnTopFree, "listTopAppFragment");
        View row = list.recyclerView.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_item_install).getVisibility());

        // Install should open the store page for the first row's app.
        BookmarkTest.menuItem(list.recyclerView, 0, "Install");
        assertEquals("market://details?id=com.bluefish.notes", shadowOf(main).getNextStartedActivity().getDataString());
        BookmarkTest.menuItem(list.recyclerView, 0, "Share");
        // Share starts a chooser that wraps the text intent as EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "Quick Notes for Android. Download here: https://play.google.com/store/apps/details?id=com.bluefish.notes"));
    }

    @Test
    public void configTurnsDetailAndInstallButtonOff() {
        // This edits the server's config object in place. The finally block turns both flags back
        // on so that later tests see the default config.
        JsonObject setting = server.configs.getAsJsonObject(SplashTest.PACKAGE).getAsJsonObject("setting");
        setting.addProperty("has_view_detail_app", false);
        setting.addProperty("has_button_install_on_item_list", false);
        try {
            MainActivity main = launch();
            ListTopAppFragment list = HomeTest.openChart(main, R.id.btnTopFree, "listTopAppFragment");
            // The second row is used here, so the store page expected below belongs to that row's
            // app.
            View row = list.recyclerView.getChildAt(1);
            assertEquals(View.INVISIBLE, row.findViewById(R.id.btn_item_install).getVisibility());
            // With the detail screen off, tapping a row goes straight to the store page, and no
            // detail fragment is added.
            click(row);
            assertEquals("market://details?id=com.bluefish.flashlight", shadowOf(main).getNextStartedActivity().getDataString());
            assertNull(main.getSupportFragmentManager().findFragmentByTag("viewAppFragment"));
        } finally {
            setting.addProperty("has_view_detail_app", true);
            setting.addProperty("has_button_install_on_item_list", true);
        }
    }
}
