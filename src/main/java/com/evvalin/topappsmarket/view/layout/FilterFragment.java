/*
 * Search form with four spinners for country, chart, app type and category. It turns the choice
 * into a top-list query string and shows the results in a ListTopAppFragment placed over the form.
 * The country spinner uses the static CountryList filled from the startup config, and the category
 * spinner's data is swapped whenever the app type changes. A search runs RequestTopList behind a
 * progress dialog. Its callback either reloads the current list fragment or opens a new one,
 * labelled with the header values saved at search time.
 */
package com.evvalin.topappsmarket.view.layout;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import taltavio.top.topapplib.utils.Functions;

import com.evvalin.topappsmarket.R;
import com.evvalin.topappsmarket.controller.BaseSpineAdapter;
import com.evvalin.topappsmarket.controller.SpineHasIconAdapter;
import com.evvalin.topappsmarket.controller.SpineNoIconAdapter;
import com.evvalin.topappsmarket.model.AppCategory;
import com.evvalin.topappsmarket.model.BaseObject;
import com.evvalin.topappsmarket.model.Country;
import com.evvalin.topappsmarket.model.RequestTopList;
import com.evvalin.topappsmarket.view.tab.TabItemFragment;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class FilterFragment extends TabItemFragment {

    /**
     * Shared static list that SplashActivity fills from the config and that is handed to the
     * country spinner adapter. It must be loaded before this fragment builds its spinners.
     */
    public static ArrayList<BaseObject> CountryList = new ArrayList<BaseObject>();

    ViewGroup nativeAdsContainer;
    ArrayList<BaseObject> priceTypes, appTypes,
            allCategories,
            storeCategories,
            gameCategories,
            familyCategories;
    ProgressDialog loadingDialog;
    RequestTopList topListRequest;
    ListTopAppFragment listFragment;
    String countryCode, categoryName, subCategoryName;
    /**
     * Parallel to priceCollections: entry i of each makes one chart option. The build loop runs
     * over priceLabels.length, so both arrays must keep the same length and order.
     */
    String[] priceLabels = {
            "New Free",
            "Free",
            "Paid",
            "New Paid",
            "Grossing",
            "Trending"
    };

    String[] priceCollections = {
            "topselling_new_free",
            "topselling_free",
            "topselling_paid",
            "topselling_new_paid",
            "topgrossing",
            "movers_shakers"
    };

    /**
     * The order must match the position checks in the app type listener: 0 is all, 1 applications,
     * 2 games, and anything higher family.
     */
    String[] appTypeLabels = {
            "All Types",
            "Applications",
            "Games",
            "Family"
    };

    /**
     * Keys are made by upper-casing and replacing spaces with underscores, so "Art and Design"
     * becomes ART_AND_DESIGN. A label's spelling therefore also sets its query value.
     */
    String[] storeCategoryLabels = {
            "Art and Design",
            "Auto and Vehicles",
            "Beauty",
            "Books and Reference",
            "Business",
            "Comics",
            "Communication",
            "Dating",
            "Education",
            "Entertainment",
            "Events",
            "Finance",
            "Food and Drink",
            "Health and Fitness",
            "House and Home",
            "Libraries and Demo",
            "Lifestyle",
            "Maps and Navigation",
            "Medical",
            "Music and Audio",
            "News and Magazines",
            "Parenting",
            "Personalization",
            "Photography",
            "Productivity",
            "Shopping",
            "Social",
            "Sports",
            "Tools",
            "Travel and Local",
            "Video Players",
            "Weather"
    };
    /**
     * Index 0 maps to the key GAME, and every other label gets a GAME_ prefix; for example, "Role
     * Playing" becomes GAME_ROLE_PLAYING.
     */
    String[] gameCategoryLabels = {
            "All Categories",
            "Action",
            "Adventure",
            "Arcade",
            "Board",
            "Card",
            "Casino",
            "Casual",
            "Educational",
            "Music",
            "Educational",
            "Puzzle",
            "Racing",
            "Role Playing",
            "Simulation",
            "Sports",
            "Strategy",
            "Trivia",
            "Word"
    };
    String[] familyCategoryLabels = {
            "All Categories",
            "Action and Adventure",
            "Brain Games",
            "Creativity",
            "Education",
            "Music and Video",
            "Pretend Play"
    };
    /**
     * Parallel to familyCategoryLabels and read by the same loop index, so lengths and order must
     * match.
     */
    String[] familyCollections = {
            "FAMILY",
            "FAMILY_ACTION",
            "FAMILY_BRAINGAMES",
            "FAMILY_CREATE",
            "FAMILY_EDUCATION",
            "FAMILY_MUSICVIDEO",
            "FAMILY_PRETEND"
    };

    @Override
    public String GetFragmentTitle() {
        return "Get Top Apps";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.filter_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Spinner priceSpinner = (Spinner) getActivity().findViewById(R.id.spinnerPrice);
        final Spinner appTypeSpinner = (Spinner) getActivity().findViewById(R.id.spinnerAppType);
        final Spinner categorySpinner = (Spinner) getActivity().findViewById(R.id.spinnerCategories);
        final Spinner countrySpinner = (Spinner) getActivity().findViewById(R.id.spinnerCountry);

        // The null check covers a selection event that arrives while no category adapter is set.
        appTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BaseSpineAdapter adapter = (BaseSpineAdapter) categorySpinner.getAdapter();
                if (adapter != null) {
                    if (position == 0) //All types
                    {
                        adapter.SetData(allCategories);
                    } else if (position == 1) //Application
                    {
                        adapter.SetData(storeCategories);
                    } else if (position == 2) //Game
                    {
                        adapter.SetData(gameCategories);
                    } else //Family
                    {
                        adapter.SetData(familyCategories);
                    }
                    // Resetting to row 0 keeps the selected index inside the new list, which may
                    // be shorter; onClick uses that index on GetDataList. Without it, row 20 of
                    // the store list would point past the seven family entries.
                    categorySpinner.setSelection(0, true);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        priceTypes = new ArrayList<>();
        appTypes = new ArrayList<>();
        allCategories = new ArrayList<>();
        storeCategories = new ArrayList<>();
        gameCategories = new ArrayList<>();
        familyCategories = new ArrayList<>();

        for (int i = 0; i < priceLabels.length; i++) {
            priceTypes.add(new AppCategory(priceCollections[i], priceLabels[i]));
        }

        for (int i = 0; i < appTypeLabels.length; i++) {
            // These keys are only upper-cased labels and the search never reads them; only the
            // spinner position matters.
            appTypes.add(new AppCategory(appTypeLabels[i].toUpperCase(), appTypeLabels[i]));
        }

        // Single "all" entry, whose key makes the search leave out the category parameter.
        allCategories.add(new AppCategory("all", "All Categories", ""));

        for (int i = 0; i < storeCategoryLabels.length; i++) {
            storeCategories.add(new AppCategory(storeCategoryLabels[i].toUpperCase().replace(" ", "_"), storeCategoryLabels[i]));
        }

        for (int i = 0; i < gameCategoryLabels.length; i++) {
            String key = "GAME_" + gameCategoryLabels[i].toUpperCase().replace(" ", "_");
            if (i == 0) {
                key = "GAME";
            }
            gameCategories.add(new AppCategory(key, gameCategoryLabels[i]));
        }

        for (int i = 0; i < familyCategoryLabels.length; i++) {
            familyCategories.add(new AppCategory(familyCollections[i], familyCategoryLabels[i]));
        }

        countrySpinner.setAdapter(new SpineHasIconAdapter(getActivity(), CountryList));
        priceSpinner.setAdapter(new SpineNoIconAdapter(getActivity(), priceTypes));
        appTypeSpinner.setAdapter(new SpineNoIconAdapter(getActivity(), appTypes));
        // The category spinner starts on the application list, and the app type listener replaces
        // that list on selection.
        categorySpinner.setAdapter(new SpineNoIconAdapter(getActivity(), storeCategories));

        Button btnSearch = (Button) getActivity().findViewById(R.id.btnFilterSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int countryIndex = countrySpinner.getSelectedItemPosition();
                int priceIndex = priceSpinner.getSelectedItemPosition();
                int categoryIndex = categorySpinner.getSelectedItemPosition();

                // With no country data in the config the list is empty and nothing is searched.
                if (countryIndex < 0) return;
                // The category is taken from whatever list the adapter currently holds, not from
                // storeCategories, because the app type may have swapped it.
                Country country = (Country) CountryList.get(countryIndex);
                AppCategory price = (AppCategory) priceTypes.get(priceIndex);
                BaseSpineAdapter adapter = (BaseSpineAdapter) categorySpinner.getAdapter();
                AppCategory category = (AppCategory) adapter.GetDataList().get(categoryIndex);
                String categoryKey = category.key;
                String CategoryParam = "";
                String subCategory = "";
                // Row 0 leaves the subcategory out of both the title and the header.
                if (categoryIndex == 0) {
                    subCategory = "";
                } else {
                    subCategory = category.value;
                }

                if (!categoryKey.equalsIgnoreCase("all")) {
                    CategoryParam = "&category=" + categoryKey;
                }

                // With chart Free, category key GAME_ACTION and country key us, this gives
                // ?collection=topselling_free&category=GAME_ACTION&country=us. The title is TOP
                // ACTION FREE followed by the upper-cased country name. With the "all" category,
                // the &category part is absent.
                String param = "?collection=" + price.key + CategoryParam + "&country=" + country.Key;
                String title = "Top " + subCategory + (subCategory.length() > 0 ? " " : "") + price.value + " " + country.Name;
                requestNewData(param, title.toUpperCase());

                // Saved so showListApp can label the new list fragment's header with the last
                // search.
                countryCode = country.Key;
                subCategoryName = subCategory;
                categoryName = price.value;
            }
        });

        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Loading data...");
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setIndeterminate(true);

        // On success, IsRefresh reloads the existing list fragment; otherwise a new one is pushed.
        // On failure the dialog closes and only a toast is shown, leaving the form in place.
        topListRequest = new RequestTopList(new RequestTopList.GetTopListSuccess() {
            @Override
            public void OnFinish(boolean isSuccess) {
                loadingDialog.dismiss();
                if (isSuccess) {
                    if (topListRequest.IsRefresh()) {
                        listFragment.GetData();
                    } else {
                        showListApp();
                    }
                } else {
                    Functions.Toast(getActivity(), "Can not get data! Please try again!", true);
                }
            }
        });

        // Assigned only here, so onInActive depends on this having run first.
        nativeAdsContainer = (ViewGroup) mainActivity.findViewById(R.id.filter_native_ads);
    }

    @Override
    public void onActive() {
        super.onActive();
        mainActivity.addBannerAds(nativeAdsContainer, 2);
    }

    @Override
    public void onInActive() {
        super.onInActive();
        nativeAdsContainer.removeAllViews();
    }

    void requestNewData(String param, String title) {
        if (listFragment != null) {
            // Retitles and empties the old list before the request, so stale rows are not shown
            // while it runs. showListApp later copies this title to the new fragment.
            listFragment.SetFragmentTitle(title);
            listFragment.Clear();

            Functions.log("RequestNewData " + listFragment.GetFragmentTitle());
        }
        // The dialog is shown before Start, and the callback dismisses it on both success and
        // failure.
        loadingDialog.show();
        topListRequest.Start(param);
    }

    public void showListApp() {
        String titleOld;
        if (listFragment != null) {
            titleOld = listFragment.GetFragmentTitle();
        } else {
            titleOld = getString(R.string.app_name);
        }

        // A new fragment is created on each non-refresh success. It replaces the form in
        // layout_filter and goes on the back stack, so Back returns to the filter.
        // commitAllowingStateLoss lets the commit go ahead even after the activity state was
        // saved.
        listFragment = new ListTopAppFragment(topListRequest, R.id.layout_filter);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                R.anim.enter,
                R.anim.exit,
                R.anim.pop_enter,
                R.anim.pop_exit);
        transaction.replace(R.id.layout_filter, listFragment, "listTopAppFragment2");
        transaction.addToBackStack(listFragment.getTag());
        transaction.commitAllowingStateLoss();

        // The old fragment's title, set in requestNewData, carries over to the new one. On the
        // first search there is no old fragment, so the app name is used instead.
        if (titleOld != null) {
            listFragment.SetFragmentTitle(titleOld);
        }
        listFragment.setListAppInfo(countryCode, categoryName, subCategoryName);
    }
}
