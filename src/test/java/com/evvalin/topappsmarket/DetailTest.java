/*
 * Opens an app's detail from the top free chart and checks the request it makes and what it shows:
 * text fields, icon, a screenshot pager with a full-screen view, the similar and same-developer
 * lists with their ads, and the install and share intents. Also checks the developer's full list
 * with paging, and parsing of a minimal detail reply from a one-off server. openDetail and the
 * list helpers are used by other tests too.
 */
package com.evvalin.topappsmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvalin.topappsmarket.model.AppObject;
import com.evvalin.topappsmarket.view.MainActivity;
import com.evvalin.topappsmarket.model.RequestAppDetail;
import com.evvalin.topappsmarket.view.layout.ListMoreAppFragment;
import com.evvalin.topappsmarket.view.layout.ListTopAppFragment;
import com.evvalin.topappsmarket.view.layout.ViewAppFragment;
import com.github.clans.fab.FloatingActionButton;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import taltavio.top.topapplib.utils.Utils;

public class DetailTest extends AppTest {

    /** Opens the top free chart and taps its row at position; returns the detail it opens. */
    static ViewAppFragment openDetail(MainActivity main, int position) {
        // openChart pushes the top free list; position picks which row's detail opens.
        ListTopAppFragment list = HomeTest.openChart(main, R.id.btnTopFree, "listTopAppFragment");
        click(list.recyclerView.getChildAt(position));
        // Polls until the detail fragment exists, then idles long enough for its text, images and
        // side lists to load.
        ViewAppFragment detail = waitFor(() -> (ViewAppFragment) main.getSupportFragmentManager().findFragmentByTag("viewAppFragment"));
        idle(1500);
        return detail;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void detailShowsTheAppAndItsActions() {
        MainActivity main = launch();
        // Cleared so the detail request made next can be found on its own.
        server.requests.clear();
        ViewAppFragment detail = openDetail(main, 1);
        View root = detail.getView();
        assertTrue(server.requests.contains("/api/apps/com.bluefish.flashlight/?lang=en"));
        assertEquals("Bright Flashlight", main.getSupportActionBar().getTitle());
        assertEquals("Bright Flashlight", text(root, R.id.txtNameDetail));
        assertEquals("Blue Fish Studio", text(root, R.id.txtDev));
        assertEquals("A simple and bright flashlight.", text(root, R.id.txtDescription));
        // Each label sits on its own line above its value.
        assertEquals("Update on\nJune 2, 2026", text(root, R.id.txtUpdate));
        assertEquals("Version\n2.1", text(root, R.id.txtVersion));
        assertEquals("Require Android\n5.0 and up", text(root, R.id.txtAndroidVersionSupport));
        assertEquals("Category\nTools", text(root, R.id.txtType));
        assertEquals("Install\n100,000 - 500,000", text(root, R.id.txtInstall));
        assertEquals(View.GONE, root.findViewById(R.id.layoutLoading).getVisibility());
        // The method reference is polled until the image loader has set a drawable.
        assertNotNull(waitFor(((ImageView) root.findViewById(R.id.imgIconDetal))::getDrawable));

        ViewPager screenshots = (ViewPager) root.findViewById(R.id.pagerScreenshot);
        assertEquals(3, screenshots.getAdapter().getCount());
        View fullScreen = root.findViewById(R.id.layoutFullScreenshot);
        // Tapping screenshot 1 should open the full-screen pager on the same index.
        click(screenshots.getChildAt(1).findViewById(R.id.imgView));
        assertEquals(View.VISIBLE, fullScreen.getVisibility());
        assertEquals(1, ((ViewPager) root.findViewById(R.id.pagerScreenshotFull)).getCurrentItem());
        click(root.findViewById(R.id.btnClose));
        assertEquals(View.GONE, fullScreen.getVisibility());
        click(screenshots.getChildAt(0).findViewById(R.id.imgView));
        // A back key while full screen is open only closes it; the detail stays the active
        // fragment.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(100);
        assertEquals(View.GONE, fullScreen.getVisibility());
        assertEquals(detail, main.GetActiveFragment());

        List<AppObject> similar = new ArrayList<>(adapterItems(root, R.id.recycler_view_similar_app));
        // Seven entries, the last an ad. One entry with DeveloperId "Top Developer" is a promoted
        // app, and either of two apps is accepted as that entry.
        assertEquals(7, similar.size());
        assertTrue(similar.get(6).IsAds);
        AppObject promoted = null;
        for (AppObject app : similar) {
            if ("Top Developer".equals(app.DeveloperId)) promoted = app;
        }
        assertTrue(promoted.AppId.equals("com.bluefish.scanner") || promoted.AppId.equals("com.nova.editor"));
        // With the promoted entry removed, the remaining order is fixed. com.bluefish.scanner can
        // still appear once more, since it can also be the promoted one.
        similar.remove(promoted);
        assertEquals("com.bluefish.scanner, com.greenleaf.maps, com.polar.vpn, com.polar.keyboard, com.polar.launcher, [ad], ", names(similar));
        // The same-developer list starts with an ad.
        assertEquals("[ad], com.bluefish.notes, com.bluefish.scanner, com.bluefish.puzzle, com.bluefish.weather, ",
                names(adapterItems(root, R.id.recycler_view_more_app_from_dev)));
        assertEquals(View.VISIBLE, root.findViewById(R.id.layoutMoreApp).getVisibility());

        click(root.findViewById(R.id.btnViewInstall));
        // Install opens the store URI for the app id.
        assertEquals("market://details?id=com.bluefish.flashlight", shadowOf(main).getNextStartedActivity().getDataString());
        click(root.findViewById(R.id.btnViewShare));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Share goes through a chooser; the real share intent sits in its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Bright Flashlight for Android. Download here: https://play.google.com/store/apps/details?id=com.bluefish.flashlight"));
    }

    @Test
    @Config(qualifiers = "h300dp")
    public void developersAppsOpenFromTheDetailAndPage() {
        MainActivity main = launch();
        ViewAppFragment detail = openDetail(main, 1);
        server.requests.clear();
        // Clicked directly and then the pending transactions run, so the developer list can be
        // found by tag at once.
        detail.getView().findViewById(R.id.btnViewMoreApp).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        ListMoreAppFragment more = (ListMoreAppFragment) main.getSupportFragmentManager().findFragmentByTag("listMoreAppFragment");
        // Set before idling, so the first page holds 4 rows; after paging the list holds six
        // entries, one of them an ad.
        more.dataLimit = 4;
        idle(1000);
        // The developer name goes into the path with its space encoded as %20.
        assertEquals("/api/developers/Blue%20Fish%20Studio/", server.requests.get(0));
        assertEquals("More Apps of Blue Fish Studio", main.getSupportActionBar().getTitle());
        assertEquals(4, more.adapter.getItemCount());
        scrollPast(more, 4);
        assertEquals("com.bluefish.notes, com.bluefish.flashlight, [ad], com.bluefish.scanner, com.bluefish.puzzle, com.bluefish.weather, ",
                names(more.adapter.ObjectList));

        main.onBackPressed();
        idle(1000);
        // After going back, the detail's two side-list spinners are expected to be hidden.
        assertEquals(View.GONE, detail.getView().findViewById(R.id.progressSimilar).getVisibility());
        assertEquals(View.GONE, detail.getView().findViewById(R.id.progressMoreApp).getVisibility());
    }

    @Test
    public void detailReadsAPlainDeveloperName() throws Exception {
        launch();
        // The reply has no version, screenshots or developer object. The expected defaults are
        // Version "1.0", Install "10 - 50" built from min and max installs, an empty screenshot
        // list, and the developer read as a plain string.
        Utils.URL_2 = serve("{\"title\": \"Plain\", \"developer\": \"Plain Dev\", \"descriptionHTML\": \"\", \"score\": 4, "
                + "\"price\": \"0\", \"genre\": \"Tools\", \"updated\": \"May 1, 2026\", \"androidVersionText\": \"Varies\", "
                + "\"minInstalls\": 10, \"maxInstalls\": 50}");
        boolean[] done = {false};
        // The callback writes into a one-item array, since the lambda cannot assign a local;
        // waitFor polls it until it turns true.
        RequestAppDetail request = new RequestAppDetail(result -> done[0] = result);
        request.Start("plain/?lang=en");
        waitFor(() -> done[0]);
        assertEquals("Plain Dev", request.Dev);
        assertEquals("1.0", request.Version);
        assertEquals("10 - 50", request.Install);
        assertEquals(0, request.ScreenshotList.size());
    }

    static List<AppObject> adapterItems(View root, int id) {
        // Assumes the RecyclerView's adapter is a MyRecycleAdapter.
        return ((com.evvalin.topappsmarket.controller.MyRecycleAdapter) ((RecyclerView) root.findViewById(id)).getAdapter()).ObjectList;
    }

    static String names(List<AppObject> apps) {
        StringBuilder b = new StringBuilder();
        // Ads are written as "[ad]" so the expected strings don't depend on ad content.
        for (AppObject a : apps) b.append(a.IsAds ? "[ad]" : a.AppId).append(", ");
        return b.toString();
    }
}
