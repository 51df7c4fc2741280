/*
 * Pages through a top-app listing, appending each page to ObjectList with promoted apps and ad
 * placeholders mixed in. Start resets paging state and requests the first page, and later calls to
 * requestPage or Refresh continue from the current offset. A page with no results marks the end,
 * and asking again for the same URL then finishes at once without a network call. IsRequesting is
 * true while a request is in flight, and the callback reports true or false when it ends.
 */
package com.evvalin.topappsmarket.model;

import taltavio.top.topapplib.ad.Ads;
import taltavio.top.topapplib.utils.Functions;
import taltavio.top.topapplib.utils.HttpRequest;
import taltavio.top.topapplib.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestTopList {
    public interface GetTopListSuccess{
        void OnFinish(boolean result);
    }

    HttpRequest request;
    /**
     * The number of apps asked for per request, sent as num and set to 120 in the constructor.
     */
    int pageSize;
    GetTopListSuccess callback;
    int start;
    String queryString;
    /**
     * lastUrl and reachedEnd together detect a repeat request after an empty page, and Reset
     * clears both.
     */
    String lastUrl = "";
    boolean reachedEnd = false;
    /**
     * Once set by Refresh, it stays true until Reset, and while it is true no promoted apps are
     * inserted.
     */
    boolean refreshing;
    public boolean CanRequest;
    public boolean IsRequesting;

    public ArrayList<AppObject> ObjectList;

    public boolean IsRefresh(){
        return refreshing;
    }

    /**
     * Requests the page at the current start without clearing the list or paging state.
     */
    public void Refresh(){
        refreshing = true;
        requestPage();
    }

    public RequestTopList(GetTopListSuccess callback){

        pageSize = 120;
        start = 0;
        this.callback = callback;
        ObjectList = new ArrayList<>();
    }

    public void Reset() {
        start = 0;
        lastUrl = "";
        reachedEnd = false;
        CanRequest = true;
        refreshing = false;
        ObjectList.clear();
    }

    //start
    public void Start(String queryString) {
        Functions.log("Start queryString: " + queryString);
        Reset();

        this.queryString = queryString;
        requestPage();
    }

    public void Stop(){
        if (request != null) {
            request.Stop();
        }
    }

    void requestPage() {

        // Counted even when the request is cancelled below.
        Ads.count+=2;

        String url = Utils.URL_2 + "api/apps/" + queryString + "&num=" + pageSize + "&start=" + start;

        // An empty page leaves start unchanged, so the next URL equals lastUrl. The callback then
        // gets true, IsRequesting is left as it was, and no request is made.
        if (url.equalsIgnoreCase(lastUrl) && reachedEnd) {
            CanRequest = false;
            Functions.log("#### Complete top list => cancel request");
            callback.OnFinish(true);
            return;
        }

        lastUrl = url;
        CanRequest = true;
        IsRequesting = true;

        request = new HttpRequest(url, new HttpRequest.HttpRequestCallback() {

            @Override
            public boolean OnProcess(String result) {

                try {

                    JSONObject jsonObject = new JSONObject(result);

                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    if (jsonArray == null) {
                        return false;
                    }
                    reachedEnd = (jsonArray.length() < 1);
                    // Records where this page's items begin, before anything is added.
                    int first = ObjectList.size();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        String appId = object.getString("appId");
                        String name = object.getString("title");
                        String icon = object.getString("icon");
                        String summary = object.getString("summary");
                        String price = object.getString("price");
                        String devId = object.getJSONObject("developer").getString("devId");
                        float score = 0;

                        if (object.has("score"))
                            score = (float) object.getDouble("score");

                        ObjectList.add(new AppObject(appId, name, icon, summary, price, devId, score));
                    }

                    //add moreapps
                    if (!refreshing) {

                        for (int i = 0; i < Utils.MoreAppList.size(); i++) {

                            // Inserts at Rank, capped at the list end: with 120 apps, Rank 3 goes
                            // to index 3 and Rank 200 is appended at 120. Each insert shifts the
                            // items after it, including earlier promoted apps.
                            int rank = ObjectList.size() > Utils.MoreAppList.get(i).Rank ? Utils.MoreAppList.get(i).Rank : ObjectList.size();

                            // Promoted entries get price "0", developer "Developer" and score 5,
                            // and they count as non-ads.
                            AppObject appObject = new AppObject(
                                    Utils.MoreAppList.get(i).AppId,
                                    Utils.MoreAppList.get(i).Name,
                                    Utils.MoreAppList.get(i).Icon,
                                    Utils.MoreAppList.get(i).Summary,
                                    "0",
                                    "Developer",
                                    5);

                            ObjectList.add(rank, appObject);
                        }

                    }

                    // Ad slots are skipped, so placeholders keep the default Index 0 and app
                    // ranks run on across pages.
                    int rank = 0;
                    for (int i = 0; i < ObjectList.size(); i++) {
                        if (!ObjectList.get(i).IsAds) ObjectList.get(i).SetIndex(rank++);
                    }


                    //native ads
                    if (Ads.nativeAds) {

                        // Within this page, one placeholder goes two slots ahead at the start of
                        // each run of maxItemOnScreen items, and not near the list end.
                        int offset = 0;
                        // The loop sees the growing size, so inserted placeholders are walked too.
                        // For example, with maxItemOnScreen 5, first 0 and 10 items, placeholders
                        // go in at 2 (size 11) and 7 (size 12), and at i 10 the test 12 < 11
                        // fails.
                        for (int i = first; i < ObjectList.size(); i++) {

                            if (offset == 0 && i + 2 < ObjectList.size() - 1) {

                                AppObject appObject = new AppObject();

                                ObjectList.add(i + 2, appObject);
                            }

                            offset++;
                            if (offset >= Utils.maxItemOnScreen) offset = 0;

                        }
                    }

                    // Next offset counts only the apps the store returned.
                    start += jsonArray.length();

                } catch (Exception ex) {
                    Functions.logEx(ex);
                    return false;
                }

                return true;
            }

            @Override
            public void OnError() {
                // Cleared before OnFinish, so IsRequesting already reads false inside the
                // callback.
                IsRequesting = false;
                callback.OnFinish(false);
            }

            @Override
            public void OnSuccess() {
                IsRequesting = false;
                callback.OnFinish(true);
            }
        });
        request.execute();

    }
}
