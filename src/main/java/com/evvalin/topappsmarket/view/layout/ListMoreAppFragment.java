/*
 * Lists the apps of one developer, fetched once from a web API when the view is created.
 * loadDeveloperApps sends the request, and OnProcess parses the response into apps, numbers the
 * real entries and then inserts empty ad placeholders. OnSuccess calls GetData, which copies the
 * next page from apps into the adapter. A scroll listener calls GetData again near the bottom
 * while CanLoad is set. offset, dataLimit, CanLoad, adapter and recyclerView come from the base
 * class.
 */
package com.evvalin.topappsmarket.view.layout;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import taltavio.top.topapplib.ad.Ads;
import taltavio.top.topapplib.utils.Functions;
import taltavio.top.topapplib.utils.HttpRequest;
import taltavio.top.topapplib.utils.Utils;

import com.evvalin.topappsmarket.model.AppObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ListMoreAppFragment extends BaseRecycleFragment {
    /**
     * Developer id from the constructor; it is put into the request URL and the title.
     */
    String developerId;
    /**
     * Every fetched app plus placeholders; the adapter receives it one page at a time.
     */
    ArrayList<AppObject> apps;

    public ListMoreAppFragment(String devId, int layoutId) {
        super(layoutId);
        developerId = devId;
    }

    public void GetData() {
        if (adapter == null) return;

        CanLoad = false;
        boolean canLoad = false;

        if(offset < 0) offset = 0;
        // With dataLimit 20, the first call shows items 0 to 19 and offset becomes 1, so the next
        // call ends at 40.
        int end = ( offset + 1) * dataLimit;
        int start = 0;
        if (adapter.ObjectList.size() < apps.size()) canLoad = true;
        if(canLoad) {
            if(end > apps.size()) end = apps.size();
            // Starts after the items already shown, so pages follow each other with no repeats.
            start = adapter.ObjectList.size() > 0 ? adapter.ObjectList.size() : 0;
            for (int i = start; i < end; i++) {
                adapter.ObjectList.add(apps.get(i));
            }
            // More pages may be requested only while fetched apps remain unshown.
            if(adapter.ObjectList.size() < apps.size()) CanLoad= true; else CanLoad = false;
            offset++;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }});

            Ads.count++;
        }
    }


    @Override
    public String GetFragmentTitle() {
        return "More Apps of " + developerId;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list has to exist before loadDeveloperApps runs below, because the response callback
        // adds to it.
        apps = new ArrayList<>();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int offset = recyclerView.computeVerticalScrollOffset();
                int extent = recyclerView.computeVerticalScrollExtent();
                int range = recyclerView.computeVerticalScrollRange() - extent;
                // Scroll progress in percent of the scrollable distance; 95 or more counts as
                // reaching the bottom.
                int position = (int) (100.0 * offset / (float) range);

                if (position >= 95) {
                    if(CanLoad) GetData();
                }
            }
        });

        loadDeveloperApps();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    void loadDeveloperApps() {
        // Adds 2 to the shared Ads.count counter for each developer request.
        Ads.count += 2;
        // The developer id is URI-encoded so that spaces or slashes in it cannot change the path.
        String url = Utils.URL_2 + "api/developers/" + Uri.encode(developerId) + "/";
        new HttpRequest(url, new HttpRequest.HttpRequestCallback() {
            @Override
            public void OnError() {
            }

            @Override
            public boolean OnProcess(String response) {
                boolean result = false;
                try {
                    JSONObject jObject = new JSONObject(response);
                    JSONArray jArr = jObject.getJSONArray("apps");
                    if (jArr != null) {
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject obj = jArr.getJSONObject(i);
                            // Every app needs these string fields and a developer object; if one
                            // is missing, the JSON library throws, the catch below logs it and the
                            // method returns false, keeping apps already added.
                            String appId = obj.getString("appId");
                            String title = obj.getString("title");
                            String icon = obj.getString("icon");
                            String summary = obj.getString("summary");
                            String price = obj.getString("price");
                            String DevId = obj.getJSONObject("developer").getString("devId");
                            float score = 0;
                            // score is optional and stays 0 when absent.
                            if (obj.has("score")) score = (float) obj.getDouble("score");
                            apps.add(new AppObject(appId, title, icon, summary, price, DevId, score));
                        }
                        // Indices are set before placeholders are inserted, so real apps are
                        // numbered 0 to n-1 and placeholders get no index here.
                        for(int i = 0; i < apps.size(); i++){apps.get(i).SetIndex(i);}

                        if(Ads.nativeAds)
                        {
                            int count = 0;
                            for(int i = 0; i < apps.size(); i++)
                            {
                                // Whenever count is 0, a placeholder goes two places ahead, but
                                // only if that leaves at least one item after it; the loop also
                                // steps over the inserted placeholders, so they count toward
                                // maxItemOnScreen.
                                if(count == 0 && i + 2 < apps.size() - 1)
                                    apps.add(i + 2,new AppObject());
                                count++;
                                if(count >= Utils.maxItemOnScreen)
                                    count = 0;
                            }
                        }

                        // true is reported only when the apps array was read without an exception.
                        result = true;
                    }

                } catch (Exception e) {
                    Functions.logEx(e);
                }
                return result;
            }

            @Override
            public void OnSuccess() {
                // Shows the first page once the response has been processed.
                GetData();
            }
        }).execute();
    }
}
