/*
 * Lists the apps of one developer. Start clears ObjectList, URL-encodes the id and sends one HTTP
 * request. OnProcess turns each entry of the response's "apps" array into an AppObject and numbers
 * them, and the callback then reports true from OnSuccess or false from OnError. Stop cancels the
 * latest request, if there is one.
 */
package com.evvalin.topappsmarket.model;

import android.net.Uri;

import taltavio.top.topapplib.utils.Functions;
import taltavio.top.topapplib.utils.HttpRequest;
import taltavio.top.topapplib.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestDevAppList {

    public interface GetAppOfDevListSuccess{
        void OnFinish(boolean result);
    }

    HttpRequest request;
    String devId;
    GetAppOfDevListSuccess callback;

    public ArrayList<AppObject> ObjectList;

    public RequestDevAppList(GetAppOfDevListSuccess callback){

        this.callback = callback;
        ObjectList = new ArrayList<>();
    }

    public void Reset() {
        ObjectList.clear();
    }

    //start
    public void Start(String devId) {
        Functions.log("Start devId: " + devId);
        Reset();

        // The encoded form is also what each AppObject later stores as DeveloperId.
        this.devId = Uri.encode(devId);
        requestApps();
    }

    public void Stop(){
        if (request != null) {
            request.Stop();
        }
    }

    void requestApps() {

        // For example, the id "A B" is encoded to "A%20B", giving ".../api/developers/A%20B/".
        String url = Utils.URL_2 + "api/developers/" + devId + "/";

        request = new HttpRequest(url, new HttpRequest.HttpRequestCallback() {

            @Override
            public boolean OnProcess(String result) {

                try {

                    JSONObject jsonObject = new JSONObject(result);

                    JSONArray jsonArray = jsonObject.getJSONArray("apps");
                    if (jsonArray == null) {
                        return false;
                    }

                    // A missing required field throws out of the loop. Apps added before it stay
                    // in the list, and OnProcess returns false.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        String appId = object.getString("appId");
                        String name = object.getString("title");
                        String icon = object.getString("icon");
                        String summary = object.getString("summary");
                        String price = object.getString("price");
                        // Score is optional and stays 0 when absent.
                        float score = 0;

                        if (object.has("score"))
                            score = (float) object.getDouble("score");

                        ObjectList.add(new AppObject(appId, name, icon, summary, price, devId, score));
                    }

                    // Index runs from 0 to n-1 in response order.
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
                // OnFinish gets false here and true from OnSuccess. No list data is passed, so
                // callers read ObjectList.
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
