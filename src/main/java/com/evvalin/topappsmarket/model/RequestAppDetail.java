/*
 * Fetches the store detail record for one app and copies its fields into public strings and a
 * screenshot list. Start stores the id and issues one HTTP request. The response is parsed in
 * OnProcess, and the callback then reports true from OnSuccess or false from OnError. Stop cancels
 * the latest request, if there is one, and each request adds one to the shared Ads.count.
 */
package com.evvalin.topappsmarket.model;

import taltavio.top.topapplib.ad.Ads;
import taltavio.top.topapplib.utils.Functions;
import taltavio.top.topapplib.utils.HttpRequest;
import taltavio.top.topapplib.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestAppDetail {

    public interface GetAppDetailSuccess {
        void OnFinish(boolean result);
    }

    /**
     * Holds only the latest request, and calling Start again replaces it without stopping the
     * earlier one.
     */
    HttpRequest request;
    String appId;
    GetAppDetailSuccess callback;

    public String Dev;
    public String Name = "";
    public String Description = "";
    public String Score = "";
    public String Price = "";
    public String Version = "";
    public String Type = "";
    public String UpdateDate = "";
    public String MinAndroidVersion = "";
    public String Install = "";
    public ArrayList<String> ScreenshotList;

    public RequestAppDetail(GetAppDetailSuccess callback) {

        this.callback = callback;
        ScreenshotList = new ArrayList<>();
    }

    //start
    public void Start(String appId) {
        Functions.log("Start query: " + appId);

        this.appId = appId;
        requestDetail();
    }

    public void Stop() {
        if (request != null) {
            request.Stop();
        }

    }

    void requestDetail() {
        Ads.count++;

        // The id is appended as given, without URL encoding.
        String url = Utils.URL_2 + "api/apps/" + appId;
        request = new HttpRequest(url, new HttpRequest.HttpRequestCallback() {

            @Override
            public boolean OnProcess(String result) {

                try {

                    JSONObject jsonObject = new JSONObject(result);

                    Name = jsonObject.getString("title");

                    try {
                        // The developer field may be an object carrying devId or a plain string.
                        // The fallback reads it as a string, and if that also fails, the outer
                        // catch stops parsing.
                        JSONObject jsonObjectDev = jsonObject.getJSONObject("developer");
                        Dev = jsonObjectDev.getString("devId");
                    } catch (Exception ex) {
                        Dev = jsonObject.getString("developer");
                    }

                    Description = jsonObject.getString("descriptionHTML");
                    Score = jsonObject.getString("score");
                    Price = jsonObject.getString("price");


                    //missing version data
                    Version = "1.0";
                    if (jsonObject.has("version")) {
                        Version = jsonObject.getString("version");
                    }

                    Type = jsonObject.getString("genre");
                    UpdateDate = jsonObject.getString("updated");
                    MinAndroidVersion = jsonObject.getString("androidVersionText");

                    // Joins the two formatted counts as "min - max".
                    Install = Functions.FormatNumber(jsonObject.getString("minInstalls")) + " - " + Functions.FormatNumber(jsonObject.getString("maxInstalls"));

                    // Each response gets a fresh list, so a reference to the earlier list is not
                    // updated.
                    ScreenshotList = new ArrayList<>();
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("screenshots");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            String url = jsonArray.getString(i);
                            // Scheme-relative screenshot URLs get the same "http:" prefix as app
                            // icons.
                            if (!url.toLowerCase().contains("http")) url = "http:" + url;

                            ScreenshotList.add(url);
                        }
                    } catch (Exception ex) {
                        // A bad screenshot entry only ends the screenshot loop, and URLs read
                        // before it are kept.
                        Functions.logEx(ex);
                    }

                } catch (Exception ex) {
                    Functions.logEx(ex);
                }
                // Returns true even when parsing threw, so fields read before the exception keep
                // their new values and the rest keep whatever they held before.
                return true;
            }

            @Override
            public void OnError() {
                callback.OnFinish(false);
            }

            @Override
            public void OnSuccess() {
                callback.OnFinish(true);
            }

        });
        request.execute();

    }
}
