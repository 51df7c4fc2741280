/*
 * Shows the favorite apps saved in shared storage as a set of JSON strings, in a list that grows
 * one page at a time. loadFavorites rebuilds favoriteApps from storage, inserting empty AppObject
 * placeholders when native ads are on. updateView then copies the next page of favoriteApps into
 * the adapter's ObjectList. Both run in that order whenever the tab becomes active, and a scroll
 * listener calls updateView again near the bottom while CanLoad is set. The offset, dataLimit,
 * CanLoad, adapter and recyclerView members come from the base class and are shared by these
 * methods.
 */
package com.evvalin.topappsmarket.view.layout;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import taltavio.top.topapplib.ad.Ads;
import taltavio.top.topapplib.utils.Functions;
import taltavio.top.topapplib.utils.Utils;

import com.evvalin.topappsmarket.model.AppObject;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Set;

/**
 * Takes its container id through the constructor instead of arguments, so the lint check for
 * fragment constructors is silenced.
 */
@SuppressLint("ValidFragment")
public class ListFavoriteAppFragment extends BaseRecycleFragment {

    /**
     * Every parsed favorite plus any ad placeholders; the adapter list is filled from the front of
     * this list, one page per updateView call.
     */
    ArrayList<AppObject> favoriteApps;

    /**
     * Storage key of the string set that loadFavorites reads, one JSON-encoded AppObject per
     * entry.
     */
    public static final String FAVORITE_KEY = "favorite_app";
    public ListFavoriteAppFragment(int layoutId) {
        super(layoutId);
    }

    @Override
    public String GetFragmentTitle() {
        return "Favorite Apps";
    }

    @Override
    public void onActive() {
        super.onActive();
        // Storage is reloaded before paging so the first page reflects the current favorites.
        this.loadFavorites();
        this.updateView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here so that loadFavorites and updateView, which run only after the view exists,
        // never see a null list.
        favoriteApps = new ArrayList<>();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int offset = recyclerView.computeVerticalScrollOffset();
                int extent = recyclerView.computeVerticalScrollExtent();
                int range = recyclerView.computeVerticalScrollRange() - extent;
                // Scroll position as a percentage of the scrollable distance: with offset 960,
                // extent 500 and total range 1500, range is 1000 and position is 96, which passes
                // the 95 check below.
                int position = (int) (100.0 * offset / (float) range);

                if (position >= 95) {
                    if(CanLoad) {
                        updateView();
                    }
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The favorites screen is refreshed on resume only when it is the selected tab, index 3.
        if(mainActivity.tabBarFragment.getActiveTab() == 3) onActive();
    }

    public void updateView()
    {
        if (adapter == null) return;
        CanLoad = false;
        boolean canLoad = false;
        if(offset < 0) offset = 0;
        // End index of the requested page: with dataLimit 20 and offset 0 it is 20, and the next
        // call asks for 40.
        int end = ( offset + 1) * dataLimit;
        int start = 0;
        // Nothing is added once the adapter already holds every entry, so extra scroll events do
        // no work.
        if (adapter.ObjectList.size() < favoriteApps.size()) canLoad = true;
        if(canLoad) {
            if(end > favoriteApps.size()) end = favoriteApps.size();
            // Paging resumes after the items already shown, so with 20 shown and end 40, items 20
            // to 39 are added.
            start = adapter.ObjectList.size() > 0 ? adapter.ObjectList.size() : 0;
            for (int i = start; i < end; i++) {
                adapter.ObjectList.add(favoriteApps.get(i));
            }
            // CanLoad lets the scroll listener request another page only while favorites remain
            // unshown.
            if(adapter.ObjectList.size() < favoriteApps.size()) CanLoad= true; else CanLoad = false;
            offset++;
            // The change is announced on the RecyclerView's queue rather than directly, so it runs
            // after the current layout or scroll callback.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }});

            Ads.count++;
        }
    }

    void loadFavorites()
    {
        // Clears both lists and the paging offset before reading storage, so a reload never
        // duplicates entries and starts again at the first page.
        adapter.ObjectList.clear();
        favoriteApps.clear();
        offset = 0;
        // The cleared list is shown at once, even if storage holds nothing.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
        }});

        Set<String> appSet = Functions.GetDataStringSet(GetActivity(), FAVORITE_KEY);
        Functions.log("Fav size " + appSet.size());
        int count = 0;
        for(String line : appSet)
        {
            // Each stored entry is parsed into its own new AppObject.
            AppObject app = new Gson().fromJson(line, AppObject.class);
            favoriteApps.add(app);
            app.SetIndex(count++);
            // After every maxItemOnScreen real apps an empty placeholder is put in front of the
            // last one added; if the limit were 5, the list would run app0 to app3, placeholder,
            // app4, and the count starts again.
            if(count >= Utils.maxItemOnScreen && Ads.nativeAds)
            {
                favoriteApps.add(favoriteApps.size() - 1,new AppObject());
                count = 0;
            }
        }
        // A placeholder also heads the list, but only once it holds more than three entries,
        // placeholders included.
        if(Ads.nativeAds && favoriteApps.size() > 3)
            favoriteApps.add(0,new AppObject());

        // The no-data label is shown only when the list holds no entries at all.
        txtNoData.setVisibility(favoriteApps.size() < 1 ? View.VISIBLE : View.GONE);
    }


}
