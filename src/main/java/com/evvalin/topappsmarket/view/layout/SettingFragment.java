/*
 * Settings tab: lets the user pick a default country, saving its key and language code to shared
 * preferences, and offers a rate button. On creation the spinner is filled from
 * FilterFragment.CountryList and set to the saved country, or "us" if none is saved. A native ad
 * container is filled on each activation and emptied on deactivation.
 */
package com.evvalin.topappsmarket.view.layout;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import taltavio.top.topapplib.utils.Functions;

import com.evvalin.topappsmarket.R;
import com.evvalin.topappsmarket.controller.SpineHasIconAdapter;
import com.evvalin.topappsmarket.model.Country;
import com.evvalin.topappsmarket.view.tab.TabItemFragment;

@SuppressLint("ValidFragment")
public class SettingFragment extends TabItemFragment {

    /**
     * Preference key for the language code of the chosen country.
     */
    public static final String LANGUAGE_KEY = "default_lang_code";
    /**
     * Preference key for the chosen country's key.
     */
    public static final String COUNTRY_KEY = "default_country_code";

    /**
     * Container for the settings ad; it is found on creation and filled or emptied as the tab is
     * activated or deactivated.
     */
    ViewGroup nativeAdContainer;

    @Override
    public String GetFragmentTitle() {
        return "Settings";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Spinner countrySpinner = (Spinner) getActivity().findViewById(R.id.spinnerSettingCountry);
        Button btnSave = (Button) getActivity().findViewById(R.id.btnSettingSave);
        btnSave.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The spinner position is used directly as an index into CountryList, so the
                // adapter must be built from that same list in the same order. An empty list saves
                // nothing.
                if (countrySpinner.getSelectedItemPosition() < 0) return;
                Country country = (Country) FilterFragment.CountryList.get(countrySpinner.getSelectedItemPosition());
                SharedPreferences prefs = GetActivity().GetSharedPreferences();
                SharedPreferences.Editor editor = prefs.edit();
                // Country key and language are stored together, so the two preferences always come
                // from the same country.
                editor.putString(COUNTRY_KEY, country.Key);
                editor.putString(LANGUAGE_KEY, country.Lang);
                // commit writes synchronously, so the values are stored before the success toast
                // appears.
                editor.commit();
                Functions.Toast(GetActivity(), "Success!", false);
            }
        });
        Button btnRate = (Button) getActivity().findViewById(R.id.btnSettingRate);
        btnRate.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Functions.Rate(GetActivity());
            }
        });
        // Built from the same CountryList that the save handler indexes, which keeps spinner
        // positions and list indices aligned.
        SpineHasIconAdapter cAdapter = new SpineHasIconAdapter(getActivity(), FilterFragment.CountryList);
        countrySpinner.setAdapter(cAdapter);
        String countryCode = GetActivity().GetSharedPreferences().getString(COUNTRY_KEY,"");
        // An empty saved value, meaning nothing stored yet, falls back to "us".
        if(countryCode.equalsIgnoreCase("")) countryCode = "us";
        for(int i =0; i < FilterFragment.CountryList.size(); i++){
            String key = ((Country) FilterFragment.CountryList.get(i)).Key;
            // Keys are compared without case; if no key matches, the spinner keeps its default
            // selection.
            if(countryCode.equalsIgnoreCase(key)) {
                countrySpinner.setSelection(i,true);
                break;
            }
        }

        nativeAdContainer = (ViewGroup) mainActivity.findViewById(R.id.setting_native_ads);
    }

    @Override
    public void onActive() {
        super.onActive();
        // Ads are added each time the tab becomes active.
        mainActivity.addBannerAds(nativeAdContainer, 2);
    }

    @Override
    public void onInActive() {
        super.onInActive();
        // The container is emptied on leaving, so the next activation does not add ads on top of
        // the old ones.
        nativeAdContainer.removeAllViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_layout, container, false);
    }
}
