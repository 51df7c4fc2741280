/*
 * Instrumented tests of the home charts, driving MainActivity against the test server and checking
 * the requests sent, the titles and the rows drawn. openChart and rowTexts give the tests one way
 * to open a chart and one way to read its visible rows, and RowTest and SettingsTest call
 * openChart too. The last two tests drive RequestTopList directly to check how chart apps,
 * promoted apps and ads are merged and paged. Several tests set static state in Ads and Utils
 * before they make a request, because the list is built from those values when the response
 * arrives.
 */
package com.evvalin.topappsmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvalin.topappsmarket.model.AppObject;
import com.evvalin.topappsmarket.model.RequestTopList;
import com.evvalin.topappsmarket.view.MainActivity;
import com.evvalin.topappsmarket.view.layout.ListTopAppFragment;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import taltavio.top.topapplib.ad.Ads;
import taltavio.top.topapplib.model.MoreAppObject;
import taltavio.top.topapplib.utils.Utils;

public class HomeTest extends AppTest {

    /**
     * Clicks a home button and waits for the fragment with the given tag to appear. The extra
     * second of idling lets the first page load and the rows get drawn before the caller reads
     * them.
     */
    static ListTopAppFragment openChart(MainActivity main, int buttonId, String tag) {
        click(main.findViewById(buttonId));
        ListTopAppFragment list = waitFor(() -> (ListTopAppFragment) main.getSupportFragmentManager().findFragmentByTag(tag));
        idle(1000);
        return list;
    }

    /**
     * Reads only the rows that are currently attached to the RecyclerView, not the whole adapter.
     * A row without a title view is taken to be an ad, and its first child must be a TextView or
     * the cast fails. App rows become "title | developer | price | score".
     */
    static List<String> rowTexts(RecyclerView recycler) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            TextView title = (TextView) row.findViewById(R.id.txt_item_title);
            rows.add(title == null ? "ad: " + ((TextView) ((ViewGroup) row).getChildAt(0)).getText() : title.getText() + " | "
                    + ((TextView) row.findViewById(R.id.txt_item_dev)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.txt_item_price)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.txt_item_score)).getText());
        }
        return rows;
    }

    @Test
    public void presetChartsLoadIntoTheHomeTab() {
        MainActivity main = launch();
        // Changing the saved country before opening the chart is why the request below carries
        // country=gb, in lower case, and why the header names the United Kingdom.
        main.GetSharedPreferences().edit().putString("default_country_code", "GB").commit();
        // Requests from launch are cleared so that index 0 is the chart's first request.
        server.requests.clear();
        ListTopAppFragment list = openChart(main, R.id.btnTopPaid, "listTopAppFragment");
        assertEquals("/api/apps/?collection=topselling_paid&country=gb&num=120&start=0", server.requests.get(0));
        assertEquals("Top Paid of store United Kingdom", list.txtListAppInfo.getText().toString().trim());
        assertTrue(main.findViewById(R.id.layout_home).isShown());
        assertEquals("1. Doc Scanner | Blue Fish Studio | $2.99 | 4.6 \u2605", rowTexts(list.recyclerView).get(0));

        // Back should pop the chart off the back stack, so that the home buttons are shown again.
        main.onBackPressed();
        idle(1000);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(main.findViewById(R.id.btnTopGame).isShown());

        server.requests.clear();
        list = openChart(main, R.id.btnTopGame, "listTopAppFragment");
        // The editors' choice chart uses its own path and sends no country parameter.
        assertEquals("/api/apps/editors_choice?collection=promotion_3000d27_editors_choice_games&num=120&start=0", server.requests.get(0));
        assertEquals("Editors' Choice Games", list.txtListAppInfo.getText().toString().trim());
        assertTrue(rowTexts(list.recyclerView).get(0).startsWith("1. Block Puzzle | Blue Fish Studio | Free"));
    }

    @Test
    public void topListShowsRowsPromotedAppsAdsAndPagesOnScroll() {
        MainActivity main = launch();
        ListTopAppFragment list = openChart(main, R.id.btnTopFree, "listTopAppFragment");
        List<String> rows = rowTexts(list.recyclerView);
        assertEquals("1. Quick Notes | Blue Fish Studio | Free | 4.5 \u2605", rows.get(0));
        assertEquals("ad: AdMob banner", rows.get(2));
        ImageView icon = (ImageView) list.recyclerView.getChildAt(0).findViewById(R.id.image_grid_item);
        assertNotNull(waitFor(icon::getDrawable));

        // The adapter's list holds ads and promoted apps as well as chart apps, so its size is not
        // the chart's size.
        List<AppObject> shown = list.adapter.ObjectList;
        assertEquals(16, shown.size());
        assertEquals("Doc Scanner", shown.get(3).Name);
        assertEquals("Developer", shown.get(3).DeveloperId);
        assertEquals("com.nova.editor", shown.get(7).AppId);
        // The requests are cleared only after the first page is scrolled past. Six further scrolls
        // are then expected to cause exactly one API request, which starts at 17, the number of
        // chart apps already loaded.
        scrollPast(list, 16);
        server.requests.clear();
        for (int i = 0; i < 6; i++) {
            list.recyclerView.scrollBy(0, 2000);
            idle(200);
        }
        assertEquals("[/api/apps/?collection=topselling_free&country=us&num=120&start=17]",
                server.requests.stream().filter(r -> r.startsWith("/api/")).collect(Collectors.toList()).toString());
        int apps = 0;
        for (AppObject app : shown) {
            if (!app.IsAds) apps++;
        }
        // 17 chart apps plus the 2 promoted apps. Ads are not counted, but they make the list
        // longer than 19.
        assertEquals(17 + 2, apps);
        assertTrue(shown.size() > 19);
    }

    /**
     * A one-element array lets the lambda set the flag. The helper waits until the callback has
     * reported true.
     */
    static RequestTopList request(String query) {
        boolean[] done = {false};
        RequestTopList topList = new RequestTopList(result -> done[0] = result);
        topList.Start(query);
        waitFor(() -> done[0]);
        return topList;
    }

    @Test
    public void topListRules() {
        launch();
        // Ads are off here, so the first list holds only chart apps and promoted apps.
        Ads.nativeAds = false;
        Utils.MoreAppList.clear();
        Utils.MoreAppList.add(new MoreAppObject(50, "com.promo.far", "Far", "far.png", "Ranked past the end"));
        Utils.MoreAppList.add(new MoreAppObject(1, "com.promo.near", "Near", "near.png", "Ranked second"));
        RequestTopList topList = request("?collection=topselling_new_paid&country=us");
        // The server returns two chart apps and two apps are promoted, which gives 4 entries. The
        // app promoted at position 1 lands at index 1. The one at position 50 lies past the end,
        // so it is appended and takes the next rank, 3.
        assertEquals(4, topList.ObjectList.size());
        assertEquals("com.promo.near", topList.ObjectList.get(1).AppId);
        assertEquals("com.promo.far", topList.ObjectList.get(3).AppId);
        assertEquals(3, topList.ObjectList.get(3).Index);

        Ads.nativeAds = true;
        // With maxItemOnScreen 3 an ad fills every third slot. The 17 chart apps plus 7 ads, at
        // positions 2, 5, 8 and so on up to 20, give 24 entries.
        Utils.maxItemOnScreen = 3;
        Utils.MoreAppList.clear();
        topList = request("?collection=topselling_free&country=us");
        List<Integer> adRows = new ArrayList<>();
        for (int i = 0; i < topList.ObjectList.size(); i++) {
            if (topList.ObjectList.get(i).IsAds) adRows.add(i);
        }
        assertEquals(24, topList.ObjectList.size());
        assertEquals("[2, 5, 8, 11, 14, 17, 20]", adRows.toString());

        int asked = server.requests.size();
        topList = request("?collection=none&country=us");
        // A chart that returns nothing still allows a request after Start.
        assertTrue(topList.CanRequest);
        topList.Refresh();
        // CanRequest has to drop as soon as Refresh is called, before the response comes back. The
        // next line then checks that exactly one more request went out.
        assertFalse(topList.CanRequest);
        idle(200);
        assertEquals(asked + 1, server.requests.size());
    }

    @Test
    public void laterPagesAddOnlyTheirOwnAdsAndRanks() throws Exception {
        launch();
        Utils.maxItemOnScreen = 3;
        boolean[] done = {false};
        RequestTopList topList = new RequestTopList(result -> done[0] = result);
        // pageSize is private, so it is set by reflection. A page size of 5 makes the 17 chart
        // apps span several requests.
        Field pageSize = RequestTopList.class.getDeclaredField("pageSize");
        pageSize.setAccessible(true);
        pageSize.setInt(topList, 5);
        topList.Start("?collection=topselling_free&country=us");
        waitFor(() -> done[0]);
        server.requests.clear();
        // The loop is capped at 8 so that the test ends even if CanRequest never drops.
        for (int i = 0; i < 8 && topList.CanRequest; i++) {
            done[0] = false;
            topList.Refresh();
            waitFor(() -> done[0]);
        }
        assertFalse(topList.CanRequest);
        // Pages start at 5, 10 and 15. The page from 15 returns only 2 apps, so the next request
        // starts at 17, and that empty page ends the paging.
        assertEquals("[5, 10, 15, 17]", server.requests.stream().map(r -> r.replaceAll(".*start=", "")).collect(Collectors.toList()).toString());
        // 19 apps plus 4 ads give 23 entries. The loop below checks that the ranks of the non-ad
        // entries run from 0 to 18 with no gaps, so later pages continue the numbering instead of
        // restarting it.
        assertEquals(23, topList.ObjectList.size());
        int rank = 0;
        for (AppObject app : topList.ObjectList) {
            if (!app.IsAds) assertEquals(rank++, app.Index);
        }
        assertEquals(17 + 2, rank);
    }
}
