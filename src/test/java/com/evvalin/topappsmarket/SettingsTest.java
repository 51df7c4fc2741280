/*
 * Saves a country from the settings tab and follows it through: it is written to preferences, used
 * by chart and detail requests, and restored when a new MainActivity is built.
 */
package com.evvalin.topappsmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.evvalin.topappsmarket.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

    @Test
    public void savedCountryIsUsedByChartsAndDetail() {
        MainActivity main = launch();
        LinearLayout tabs = (LinearLayout) main.tabBarFragment.getView();
        click(tabs.getChildAt(4));
        Spinner countries = (Spinner) main.findViewById(R.id.spinnerSettingCountry);
        assertEquals(0, countries.getSelectedItemPosition());
        // Position 2 in the country list is France, so both the saved country code and the saved
        // language code become "fr".
        FilterTest.select(countries, 2);
        click(main.findViewById(R.id.btnSettingSave));
        assertEquals("Success!", ShadowToast.getTextOfLatestToast());
        assertEquals("fr", main.GetSharedPreferences().getString("default_country_code", ""));
        assertEquals("fr", main.GetSharedPreferences().getString("default_lang_code", ""));

        click(main.findViewById(R.id.btnSettingRate));
        // The rate link carries a time parameter after the package id.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://details?id=com.evvalin.topappsmarket&time="));

        click(tabs.getChildAt(0));
        server.requests.clear();
        DetailTest.openDetail(main, 0);
        assertEquals("/api/apps/?collection=topselling_free&country=fr&num=120&start=0", server.requests.get(0));
        assertTrue(server.requests.contains("/api/apps/com.bluefish.notes/?lang=fr"));

        // A fresh activity has to read the saved preference back, so its spinner starts at
        // position 2.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        idle(500);
        assertEquals(2, ((Spinner) again.findViewById(R.id.spinnerSettingCountry)).getSelectedItemPosition());
    }
}
