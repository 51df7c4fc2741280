/*
 * Shows a ranked app list held by a RequestTopList, paging its ObjectList into the adapter.
 * GetData copies the next page, and a scroll listener near the bottom either pages more local
 * items or asks topList to Refresh when all held items are shown and no request is running.
 * endReached stops repeated Refresh calls until GetData runs again. The initial page is shown when
 * the view is created.
 */
package com.evvalin.topappsmarket.view.layout;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import taltavio.top.topapplib.ad.Ads;

import com.evvalin.topappsmarket.model.RequestTopList;

@SuppressLint("ValidFragment")
public class ListTopAppFragment extends BaseRecycleFragment {

    /**
     * Set when a Refresh has been asked for at the bottom; cleared on every GetData call so the
     * next bottom can ask again.
     */
    boolean endReached;
    RequestTopList topList;

    public ListTopAppFragment(RequestTopList requestTopList, int layoutId){
        super(layoutId);
        topList = requestTopList;
    }


    @Override
    public void Clear()
    {
        // Paging restarts from the first page on the next GetData.
        offset = 0;
        if(adapter != null){
            adapter.ObjectList.clear();
            adapter.notifyDataSetChanged();
        }
    }

    public void GetData() {

        if (adapter == null) return;

        // Clearing the flag allows one more Refresh after new items have been paged in.
        endReached = false;
        CanLoad = false;
        boolean canLoad = false;

        if(offset < 0) offset = 0;
        // With dataLimit 20 and offset 1, the page ends at 40 or at the list size, whichever is
        // smaller.
        int end = ( offset + 1) * dataLimit;
        int start = 0;
        if (adapter.ObjectList.size() < topList.ObjectList.size()) canLoad = true;
        if(canLoad) {
            if(end > topList.ObjectList.size()) end = topList.ObjectList.size();
            // Resumes after the items already shown, so each call appends only new ones.
            start = adapter.ObjectList.size() > 0 ? adapter.ObjectList.size() : 0;
            for (int i = start; i < end; i++) {
                adapter.ObjectList.add(topList.ObjectList.get(i));
            }
            if(adapter.ObjectList.size() < topList.ObjectList.size()) CanLoad = true; else CanLoad = false;
            offset++;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();}});

            Ads.count++;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int offset = recyclerView.computeVerticalScrollOffset();
                int extent = recyclerView.computeVerticalScrollExtent();
                int range = recyclerView.computeVerticalScrollRange() - extent;
                int position = (int) (100.0 * offset / (float) range);
                if (position >= 95) {
                    boolean canDo = false;
                    // The end is marked, and the next page asked for, only when no request is
                    // running and every held item is already shown.
                    if(!topList.IsRequesting &&!endReached && adapter.ObjectList.size() >= topList.ObjectList.size()) canDo = true;
                    // Paging already-held items comes first; Refresh is asked for only once
                    // nothing local is left to show.
                    if(CanLoad) GetData(); else {
                        if(canDo) {
                            endReached = true;
                            topList.Refresh();
                        }
                    }
                }
            }
        });

        // Steps offset back one page before the first GetData; at 0 it becomes -1, which GetData
        // resets to 0, so a fresh fragment shows items from the first page.
        offset--;
        GetData();
    }
}
