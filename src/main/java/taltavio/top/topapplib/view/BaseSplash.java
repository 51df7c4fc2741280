/*
 * Splash activity that resets Utils, runs the subclass's Init, and then fetches this app's remote
 * config over HTTP. The OnProcess callback parses the response into the global Ads settings, the
 * configVersion field and Utils.MoreAppList, and passes the raw text to onConfigLoaded. OnSuccess
 * compares the config version with the installed versionName and either prompts for an update or
 * calls proceed. Subclasses supply Init, onConfigLoaded and proceed. Every path ends in proceed:
 * the fifth error, a success, and both buttons of the update dialog.
 */
package taltavio.top.topapplib.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import taltavio.top.topapplib.ad.Ads;
import taltavio.top.topapplib.model.MoreAppObject;
import taltavio.top.topapplib.utils.Functions;
import taltavio.top.topapplib.utils.HttpRequest;
import taltavio.top.topapplib.utils.Utils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseSplash extends Activity {

    int retryCount;
    String configVersion;

    public abstract void Init();

    public abstract void onConfigLoaded(String value);

    public abstract void proceed();

    /**
     * Config is fetched once per onCreate; each error retries immediately, and after five failures
     * in total the splash proceeds without config.
     */
    public void GetConfig() {
        String url = Utils.URL + "api/getConfig?package=" + getApplicationInfo().packageName;
        new HttpRequest(url, new HttpRequest.HttpRequestCallback() {
            @Override
            public void OnError() {
                // retryCount is reset in onCreate, where the fetch starts.
                retryCount++;
                // Errors one to four each start a new request, and the fifth calls proceed, so at
                // most five requests run.
                if (retryCount >= 5) {
                    proceed();
                } else {
                    GetConfig();
                }
            }

            @Override
            public boolean OnProcess(String value) {
                // The three readers catch their own exceptions, so a bad section is skipped while
                // the others still load; false is returned only for unparsable text or an
                // exception from onConfigLoaded.
                try {
                    JSONObject json = new JSONObject(value);
                    getAdsSetting(json);
                    getAppSetting(json);
                    getMoreApp(json);
                    onConfigLoaded(value);
                    return true;
                } catch (Exception e) {
                    Functions.logEx(e);
                    return false;
                }
            }

            @Override
            public void OnSuccess() {
                String packageVersion = "";
                // Both start at 1, so the loop condition holds on entry. If the comparison is
                // skipped, or throws before any part is read, they stay equal and proceed runs
                // without a prompt.
                float version = 1f;
                float packageVer = 1f;
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    packageVersion = pInfo.versionName;
                    Functions.log("version " + packageVersion + " config version " + configVersion);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (packageVersion.length() > 0 && configVersion != null && configVersion.length() > 0) {
                    try {
                        // Versions compare part by part as numbers, so "1.10" ranks above "1.9"
                        // and "1.2.0" equals "1.2"; the first part that differs decides, and a
                        // part that fails to parse leaves the parts before it to decide.
                        String[] configParts = configVersion.split("\\."), packageParts = packageVersion.split("\\.");
                        // Example: config "1.3" and package "1.2". At i=0 both parts are 1. At i=1
                        // the parts are 3 and 2, so the loop stops and 3 > 2 shows the update
                        // dialog.
                        for (int i = 0; version == packageVer && i < Math.max(configParts.length, packageParts.length); i++) {
                            float configPart = i < configParts.length ? Integer.parseInt(configParts[i]) : 0;
                            packageVer = i < packageParts.length ? Integer.parseInt(packageParts[i]) : 0;
                            version = configPart;
                        }
                    } catch (Exception e) {
                        Functions.logEx(e);
                    }
                    if (version > packageVer) {
                        Functions.log("Update version");
                        // Both buttons call proceed; the positive one then also calls
                        // Functions.Rate.
                        Functions.ShowOkCancelDialog(BaseSplash.this, "Version Update", "Please update new version!", false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                proceed();
                                Functions.Rate(BaseSplash.this);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                proceed();
                            }
                        });
                    } else {
                        proceed();
                    }
                } else {
                    proceed();
                }
            }
        }).execute();
    }

    private void getAdsSetting(JSONObject json) {
        try {
            if (json.has("ads")) {
                JSONObject ads = json.getJSONObject("ads");
                String type = ads.getString("type");
                // Exactly one of the two flags is true for "native" or "normal", and any other
                // type clears both, which turns off banners and ad teardown in BaseActivity.
                Ads.nativeAds = "native".equalsIgnoreCase(type);
                Ads.normalAds = "normal".equalsIgnoreCase(type);
                // A missing type, max_event or priority key throws and skips the assignments after
                // it. For example, without max_event the new flags stay set but maxCount and the
                // priority list keep their old values.
                Ads.maxCount = ads.getInt("max_event");
                // The count starts two below the maximum, so a max_event of 5 gives 3.
                Ads.count = Ads.maxCount - 2;
                JSONArray array = ads.getJSONArray("priority");
                String[] adTypes = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    // The priority entries are copied in order, and getString turns non-string
                    // entries into text.
                    adTypes[i] = array.getString(i);
                }
                Ads.setAdsType(adTypes);
                Functions.log("Utils.adsHelper " + Ads.normalAds);
                Functions.log("Utils.nativeAds " + Ads.nativeAds);
                Functions.log("ADS " + Arrays.toString(adTypes));
            }
        } catch (Exception e) {
            Functions.logEx(e);
        }
    }

    private void getAppSetting(JSONObject json) {
        try {
            if (json.has("version")) {
                // When the key is absent, configVersion stays null and OnSuccess skips the version
                // check.
                configVersion = json.getString("version");
            }
            if (json.has("setting")) {
                //ignore
            }
        } catch (Exception e) {
            Functions.logEx(e);
        }
    }

    private void getMoreApp(JSONObject json) {
        // The list is cleared first, so a missing or unparsable more_app section leaves it empty;
        // a throw midway keeps only the entries added before it.
        Utils.MoreAppList.clear();
        try {
            JSONArray array = json.optJSONArray("more_app");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    if (!array.isNull(i)) {
                        JSONObject obj = array.getJSONObject(i);
                        // Null entries and entries without a true enable are skipped. An enabled
                        // entry missing rank, app_id, name, icon or summary throws and drops every
                        // entry after it.
                        if (obj.has("enable") && obj.getBoolean("enable")) {
                            MoreAppObject moreApp = new MoreAppObject(obj.getInt("rank"), obj.getString("app_id"), obj.getString("name"), obj.getString("icon"), obj.getString("summary"));
                            Utils.MoreAppList.add(moreApp);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Functions.logEx(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The counter is reset and Utils.Reset and Init run before the fetch starts, so subclass
        // setup comes before any callback.
        retryCount = 0;
        Utils.Reset();
        Init();
        GetConfig();
    }
}
