/*
 * Covers bookmarks end to end: adding and removing through a row's popup menu, toggling from the
 * detail's floating button, paging a long bookmark list, and matching a bookmark by app id alone.
 * Bookmarks are stored through MyRecycleAdapter.Favorite and checked with IsItemFavorite on the
 * activity. The bookmarks tab is tab 3, following MainActivity's order.
 */
package com.evvalin.topappsmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evvalin.topappsmarket.controller.MyRecycleAdapter;
import com.evvalin.topappsmarket.model.AppObject;
import com.evvalin.topappsmarket.view.MainActivity;
import com.evvalin.topappsmarket.view.layout.ListFavoriteAppFragment;
import com.evvalin.topappsmarket.view.layout.ListTopAppFragment;
import com.evvalin.topappsmarket.view.layout.ViewAppFragment;
import com.github.clans.fab.FloatingActionButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BookmarkTest extends AppTest {

    /** Opens the row's menu and picks the item titled title; fails if the menu has none. */
    static void menuItem(RecyclerView recycler, int row, String title) {
        // The row's more button opens a PopupWindow; the shadow application hands back the latest
        // one shown.
        click(recycler.getChildAt(row).findViewById(R.id.btn_item_more));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content is expected to be a ListView whose items' toString gives the shown
        // titles.
        ListView menu = (ListView) popup.getContentView();
        ListAdapter items = menu.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i).toString().equals(title)) {
                // No row view is passed; position and id are both i.
                menu.performItemClick(null, i, i);
                idle(200);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void bookmarkFromARowListAndRemove() {
        MainActivity main = launch();
        ListTopAppFragment list = HomeTest.openChart(main, R.id.btnTopFree, "listTopAppFragment");
        menuItem(list.recyclerView, 0, "Add Favorite");
        assertEquals("Add Favorite success!", ShadowToast.getTextOfLatestToast());

        // Switching to tab 3 makes the favorites fragment active, so the cast below holds.
        click(((LinearLayout) main.tabBarFragment.getView()).getChildAt(3));
        idle(500);
        ListFavoriteAppFragment bookmarks = (ListFavoriteAppFragment) main.tabBarFragment.getActiveFragment();
        assertEquals(1, bookmarks.adapter.getItemCount());
        // The bookmarked row 0 of the top free chart is expected to be named "Quick Notes" in the
        // stub data.
        assertEquals("Quick Notes", bookmarks.adapter.ObjectList.get(0).Name);
        menuItem(bookmarks.recyclerView, 0, "Remove from Favorite");
        assertEquals(0, bookmarks.adapter.getItemCount());
    }

    @Test
    public void detailButtonTogglesTheBookmark() {
        MainActivity main = launch();
        ViewAppFragment detail = DetailTest.openDetail(main, 1);
        // Row 1 of the top free chart is the app with id com.bluefish.flashlight.
        FloatingActionButton button = (FloatingActionButton) detail.getView().findViewById(R.id.btnViewFloatFav);
        assertEquals("Add to bookmark", button.getLabelText());
        click(button);
        assertEquals("Remove from bookmark", button.getLabelText());
        // The bookmark is looked up by package id, while the label text follows each click.
        assertTrue(MyRecycleAdapter.IsItemFavorite(main, "com.bluefish.flashlight"));
        click(button);
        assertEquals("Add to bookmark", button.getLabelText());
        assertFalse(MyRecycleAdapter.IsItemFavorite(main, "com.bluefish.flashlight"));
    }

    @Test
    public void manyBookmarksPageOnScroll() {
        MainActivity main = launch();
        LinearLayout tabs = (LinearLayout) main.tabBarFragment.getView();
        click(tabs.getChildAt(3));
        ListFavoriteAppFragment bookmarks = (ListFavoriteAppFragment) main.tabBarFragment.getActiveFragment();
        // With no bookmarks the empty-state text is shown.
        assertEquals(View.VISIBLE, bookmarks.txtNoData.getVisibility());
        click(tabs.getChildAt(0));
        // Twenty bookmarks are added while the home tab is active; the list only shows them once
        // tab 3 is shown again. False here adds, and true in the last test is followed by the
        // bookmark being gone.
        for (int i = 0; i < 20; i++) {
            MyRecycleAdapter.Favorite(main, new AppObject("app.n" + i, "App " + i, "//img/" + i + ".png", "", "0", "dev", 4f), false, null);
        }
        click(tabs.getChildAt(3));
        idle(500);
        assertEquals(View.GONE, bookmarks.txtNoData.getVisibility());
        // The first page holds 16 rows; scrollPast loads more until the count moves off 16.
        assertEquals(16, bookmarks.adapter.getItemCount());
        scrollPast(bookmarks, 16);
        int apps = 0;
        for (AppObject app : bookmarks.adapter.ObjectList) {
            // Ads are mixed into the list, so only non-ad rows are counted to reach all 20
            // bookmarks.
            if (!app.IsAds) apps++;
        }
        assertEquals(20, apps);
        click(tabs.getChildAt(0));
        click(tabs.getChildAt(3));
        idle(500);
        // Leaving and re-entering the tab is expected to bring the list back to a first page of
        // 16.
        assertEquals(16, bookmarks.adapter.getItemCount());
    }

    @Test
    public void bookmarksMatchWhateverTheRowIndex() {
        MainActivity main = launch();
        AppObject app = new AppObject("com.x.app", "X", "http://img/x.png", "", "0", "dev", 4.5f);
        app.SetIndex(3);
        MyRecycleAdapter.Favorite(main, app, false, null);
        // Favorite leaves the row index of the passed object unchanged.
        assertEquals(3, app.Index);
        // "COM.X.APP" matches while the prefix "com.x" does not: the id is compared whole,
        // regardless of case.
        assertTrue(MyRecycleAdapter.IsItemFavorite(main, "COM.X.APP"));
        assertFalse(MyRecycleAdapter.IsItemFavorite(main, "com.x"));

        AppObject sameApp = AppObject.clone(app);
        sameApp.SetIndex(9);
        sameApp.Score = 3f;
        MyRecycleAdapter.Favorite(main, sameApp, true, null);
        // A clone with a different index (9) and score (3) still removes the original's bookmark,
        // so matching ignores both fields.
        assertFalse(MyRecycleAdapter.IsItemFavorite(main, app));
    }
}
