/*
 * Drives the filter tab's four spinners and its search button and checks the query built from
 * their positions. Also checks that the category spinner is refilled per app type, that nothing is
 * sent or saved with an empty country list, and the search tab's keyword check and store link.
 * search sets the spinners in a fixed order and clears the request log, so the first logged
 * request is the search itself.
 */
package com.evvalin.topappsmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvalin.topappsmarket.model.AppCategory;
import com.evvalin.topappsmarket.view.MainActivity;
import com.evvalin.topappsmarket.view.layout.FilterFragment;
import com.evvalin.topappsmarket.view.layout.ListTopAppFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FilterTest extends AppTest {

    static void select(Spinner spinner, int position) {
        // Idles after selecting so the selection listener and any refill it causes have run.
        spinner.setSelection(position);
        idle(200);
    }

    static MainActivity openTab(int index) {
        MainActivity main = launch();
        click(((LinearLayout) main.tabBarFragment.getView()).getChildAt(index));
        return main;
    }

    /** Sets the four spinners, searches and returns the list shown in the filter tab. */
    static ListTopAppFragment search(MainActivity main, int country, int price, int type, int category) {
        select((Spinner) main.findViewById(R.id.spinnerCountry), country);
        select((Spinner) main.findViewById(R.id.spinnerPrice), price);
        // Type is set before category, because the category list is rebuilt for each type.
        select((Spinner) main.findViewById(R.id.spinnerAppType), type);
        select((Spinner) main.findViewById(R.id.spinnerCategories), category);
        server.requests.clear();
        // The result opens inside the filter tab under its own tag.
        return HomeTest.openChart(main, R.id.btnFilterSearch, "listTopAppFragment2");
    }

    @Test
    public void filterBuildsTheQueryAndListsInItsTab() {
        MainActivity main = openTab(1);
        Spinner countries = (Spinner) main.findViewById(R.id.spinnerCountry);
        // Four countries; position 2 is France, and its flag is fetched from the stub server.
        assertEquals(4, countries.getAdapter().getCount());
        ViewGroup row = (ViewGroup) countries.getAdapter().getView(2, null, countries);
        assertEquals("France", ((TextView) row.findViewById(R.id.textView)).getText());
        assertNotNull(waitFor(((ImageView) row.findViewById(R.id.imageView))::getDrawable));
        assertTrue(server.requests.contains("/data/top_app_store/flag/fr.png"));

        // Worked case: country 2 gives fr, price 1 gives topselling_free, and type 2 with category
        // 11 gives GAME_PUZZLE; num is 120 and start is 0.
        ListTopAppFragment list = search(main, 2, 1, 2, 11);
        assertEquals("/api/apps/?collection=topselling_free&category=GAME_PUZZLE&country=fr&num=120&start=0", server.requests.get(0));
        assertTrue(main.findViewById(R.id.layout_filter).isShown());
        assertEquals("Free of store France (category: Puzzle)", list.txtListAppInfo.getText().toString().replaceAll("\\s+", " ").trim());
        assertEquals(3, list.adapter.getItemCount());
        assertEquals("Block Puzzle", list.adapter.ObjectList.get(0).Name);
    }

    @Test
    public void categoriesFollowTheAppType() {
        MainActivity main = openTab(1);
        Spinner types = (Spinner) main.findViewById(R.id.spinnerAppType);
        Spinner categories = (Spinner) main.findViewById(R.id.spinnerCategories);
        String[] firstKeys = {"all", "ART_AND_DESIGN", "GAME", "FAMILY"};
        int[] counts = {1, 32, 19, 7};
        // Going from 3 down to 0 changes the position on every setSelection, so the spinner
        // reports each one. The category counts for types 0 to 3 are 1, 32, 19 and 7.
        for (int type = 3; type >= 0; type--) {
            select(types, type);
            assertEquals(counts[type], categories.getAdapter().getCount());
            assertEquals(firstKeys[type], ((AppCategory) categories.getAdapter().getItem(0)).key);
        }

        search(main, 0, 5, 0, 0);
        // With category "all", the query has no category parameter; price 5 gives movers_shakers.
        assertEquals("/api/apps/?collection=movers_shakers&country=us&num=120&start=0", server.requests.get(0));
        // Back pops the result list so the filter form is usable again.
        main.onBackPressed();
        idle(1000);
        search(main, 0, 0, 3, 0);
        // Price 0 gives topselling_new_free, and type 3 makes FAMILY the first category.
        assertEquals("/api/apps/?collection=topselling_new_free&category=FAMILY&country=us&num=120&start=0", server.requests.get(0));
    }

    @Test
    public void noCountriesLeaveSearchAndSaveUndone() {
        MainActivity main = openTab(1);
        // The static country list is emptied and the spinner refreshed; the search button must
        // then send no request.
        FilterFragment.CountryList.clear();
        ((BaseAdapter) ((Spinner) main.findViewById(R.id.spinnerCountry)).getAdapter()).notifyDataSetChanged();
        idle(200);
        server.requests.clear();
        click(main.findViewById(R.id.btnFilterSearch));
        assertEquals(0, server.requests.size());

        click(((LinearLayout) main.tabBarFragment.getView()).getChildAt(4));
        ((BaseAdapter) ((Spinner) main.findViewById(R.id.spinnerSettingCountry)).getAdapter()).notifyDataSetChanged();
        idle(200);
        click(main.findViewById(R.id.btnSettingSave));
        assertEquals("", main.GetSharedPreferences().getString("default_country_code", ""));
    }

    @Test
    public void searchOpensTheStoreOrAsksForAKeyword() {
        MainActivity main = openTab(2);
        EditText input = (EditText) main.findViewById(R.id.input_search);
        // An empty keyword shows a dialog and starts nothing.
        click(main.findViewById(R.id.btnSearch));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please enter keyword!", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        input.setText("photo editor & more");
        click(main.findViewById(R.id.btnSearch));
        // The keyword is URL-encoded into the store search: spaces become + and & becomes %26.
        assertEquals("market://search?q=photo+editor+%26+more", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
