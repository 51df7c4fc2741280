/*
 * Splash screen that registers ad placement identifiers, parses the downloaded config into shared
 * static state, and opens MainActivity one second after proceed is called. Init, onConfigLoaded
 * and proceed override BaseSplash hooks. The config fills FilterFragment.CountryList and two
 * AppUtils flags, which other screens read later.
 */
package com.evvalin.topappsmarket.view;

import android.content.Intent;
import android.os.Handler;

import taltavio.top.topapplib.ad.Ads;
import taltavio.top.topapplib.model.AdObject;
import taltavio.top.topapplib.utils.Functions;
import taltavio.top.topapplib.view.BaseSplash;

import com.evvalin.topappsmarket.R;
import com.evvalin.topappsmarket.model.AppUtils;
import com.evvalin.topappsmarket.model.Country;
import com.evvalin.topappsmarket.view.layout.FilterFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseSplash {

    /**
     * Set only when the delayed navigation actually runs, so proceed calls made after that point
     * post nothing.
     */
    boolean hasNavigated = false;

    @Override
    public void Init() {
        hasNavigated = false;

        setTheme(R.style.splashScreenTheme);

        // Each ad network gets its placement identifiers through the shared Ads holder. The
        // appnext object is built with three arguments where the others use two.
        Ads.facebook = new AdObject(
                "YOUR_FACEBOOK_PLACEMENT_ID_1",
                "YOUR_FACEBOOK_PLACEMENT_ID_2");

        Ads.admob = new AdObject(
                "YOUR_ADMOB_AD_UNIT_ID_1",
                "YOUR_ADMOB_AD_UNIT_ID_2");

        Ads.appnext = new AdObject
                ("YOUR_APPNEXT_PLACEMENT_ID", "", "");
    }

    @Override
    public void proceed() {
        if (!hasNavigated) {
            // Handler() binds to the calling thread's looper, so the runnable runs on that thread
            // about one second later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hasNavigated = true;
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    // finish takes the splash off the back stack, so Back from MainActivity does
                    // not return here.
                    finish();
                }
            }, 1000); //Delay 1s
        }
    }

    @Override
    public void onConfigLoaded(String result) {
        try {
            // Invalid JSON throws here and skips both parsers, which leaves the country list and
            // flags unchanged.
            JSONObject json = new JSONObject(result);

            getData(json);
            getSetting(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getSetting(JSONObject json) {
        try {
            if (json.has("setting")) {
                JSONObject settingData = json.getJSONObject("setting");

                // has_view_detail_app is applied only when server_url is also present. A missing
                // key keeps the AppUtils default. A non-boolean value throws and is logged, which
                // skips any setting after it.
                if (settingData.has("server_url") && settingData.has("has_view_detail_app")) {
                    AppUtils.HasDetailApp = settingData.getBoolean("has_view_detail_app");
                }

                if (settingData.has("has_button_install_on_item_list")) {
                    AppUtils.HasButtonInstallOnItem = settingData.getBoolean("has_button_install_on_item_list");
                }
            }
        } catch (Exception e) {
            Functions.logEx(e);
        }
    }

    private void getData(JSONObject json) {
        try {
            // The list is cleared first. A missing data object or country_data array throws and is
            // caught below, leaving the list empty rather than stale.
            FilterFragment.CountryList.clear();

            JSONObject jData = json.optJSONObject("data");
            JSONArray countryData = jData.getJSONArray("country_data");
            if (countryData != null) {
                for (int i = 0; i < countryData.length(); i++) {
                    if (!countryData.isNull(i)) {
                        String country = countryData.getString(i);
                        // Each entry is a comma-separated string. Entries with fewer than four
                        // fields are skipped and extra fields are ignored. For example, "US,a,b,c"
                        // becomes Country("us", "a", "b", "c").
                        String[] values = country.split(",");
                        if (values.length >= 4) {
                            FilterFragment.CountryList.add(new Country(values[0].toLowerCase(),
                                    values[1], values[2], values[3]));
                        }
                    }
                }
            }

        } catch (Exception e) {
            Functions.logEx(e);
        }
    }
}
