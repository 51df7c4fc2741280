/*
 * Lists apps similar to one app. Start clears ObjectList, keeps the id unencoded and sends one
 * HTTP request. OnProcess builds an AppObject from each entry of the response's "results" array
 * and numbers them, and the callback then reports true from OnSuccess or false from OnError. Stop
 * cancels the latest request, if there is one.
 */
package com.evvalin.topappsmarket.model;

import taltavio.top.topapplib.utils.Functions;
import taltavio.top.topapplib.utils.HttpRequest;
import taltavio.top.topapplib.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestSimilarAppList {

    public interface GetSimilarAppListSuccess{
        void OnFinish(boolean result);
    }

    HttpRequest request;
    String appId;
    GetSimilarAppListSuccess callback;

    public ArrayList<AppObject> ObjectList;

    public RequestSimilarAppList(GetSimilarAppListSuccess callback){

        this.callback = callback;
        ObjectList = new ArrayList<>();
    }

    public void Reset() {
        ObjectList.clear();
    }

    //start
    public void Start(String appId) {
        Functions.log("Start appId: " + appId);
        Reset();

        this.appId = appId;
        requestSimilar();
    }

    public void Stop(){
        if (request != null) {
            request.Stop();
        }
    }

    void requestSimilar() {

        // For example, the id "x.y" gives URL_2 followed by "api/apps/x.y/similar/".
        String url = Utils.URL_2 + "api/apps/" + appId + "/similar/";

        request = new HttpRequest(url, new HttpRequest.HttpRequestCallback() {

            @Override
            public boolean OnProcess(String result) {

                try {

                    JSONObject jsonObject = new JSONObject(result);

                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    if (jsonArray == null) {
                        return false;
                    }

                    // Apps added before a failing entry stay in the list, while OnProcess then
                    // returns false.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        // This local appId shadows the field, which was already used to build the
                        // URL.
                        String appId = object.getString("appId");
                        String name = object.getString("title");
                        String icon = object.getString("icon");
                        String summary = object.getString("summary");
                        String price = object.getString("price");
                        // Unlike the developer list, each entry names its own developer, read from
                        // a nested object, and a missing object throws.
                        String devId = object.getJSONObject("developer").getString("devId");
                        float score = 0;

                        // An absent score leaves 0.
                        if (object.has("score"))
                            score = (float) object.getDouble("score");

                        ObjectList.add(new AppObject(appId, name, icon, summary, price, devId, score));
                    }

                    // Renumbers from 0 so Index matches list position.
                    for (int i = 0; i < ObjectList.size(); i++) {
                        ObjectList.get(i).SetIndex(i);
                    }


                } catch (Exception ex) {
                    Functions.logEx(ex);
                    return false;
                }

                return true;
            }

            @Override
            public void OnError() {
                // Callers read ObjectList after OnFinish(true), since nothing else is passed.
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
