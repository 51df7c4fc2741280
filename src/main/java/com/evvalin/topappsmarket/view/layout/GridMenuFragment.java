/*
 * Menu of nine chart buttons. Each click builds a top-list query from the button's collection and
 * the saved country setting, then loads it behind a progress dialog. The RequestTopList callback
 * reloads the current ListTopAppFragment or pushes a new one into layout_home, labelled with the
 * button text and country stored at click time. Banner ads are attached when the tab becomes
 * active and removed when it goes inactive.
 */
package com.evvalin.topappsmarket.view.layout;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import taltavio.top.topapplib.utils.Functions;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.evvalin.topappsmarket.R;
import com.evvalin.topappsmarket.model.RequestTopList;
import com.evvalin.topappsmarket.view.tab.TabItemFragment;

@SuppressLint("ValidFragment")
public class GridMenuFragment extends TabItemFragment {

    RelativeLayout nativeAdsContainer;
    ProgressDialog loadingDialog;
    RequestTopList topListRequest;
    ListTopAppFragment listFragment;
    String countryCode, buttonTitle;

    @Override
    public String GetFragmentTitle() {
        return "Settings";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.grid_menu_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        nativeAdsContainer = (RelativeLayout) getActivity().findViewById(R.id.menu_native_ads);

        // btnIds and collectionUrls are parallel, since button i loads collectionUrls[i]. The two
        // orders must change together.
        int[] btnIds = {
                R.id.btnTopFree,
                R.id.btnTopNewFree,
                R.id.btnTopPaid,
                R.id.btnTopNewPaid,
                R.id.btnTopTrending,
                R.id.btnTopGrossing,
                R.id.btnTopApp,
                R.id.btnTopGame,
                R.id.btnTopAward
        };

        // The first six entries end in country=, so the code is appended. The last three are
        // editors' choice paths.
        final String[] collectionUrls = {
                "?collection=topselling_free&country=",
                "?collection=topselling_new_free&country=",
                "?collection=topselling_paid&country=",
                "?collection=topselling_new_paid&country=",
                "?collection=movers_shakers&country=",
                "?collection=topgrossing&country=",
                "editors_choice?collection=promotion_3002800_editors_choice_apps",
                "editors_choice?collection=promotion_3000d27_editors_choice_games",
                "editors_choice?collection=promotion_30028e5_android_excellence_collection"
        };

        // One fade animation shared by all buttons and replayed on whichever one is clicked.
        final AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.7F);

        final Techniques techniques = Techniques.Pulse;

        for (int i = 0; i < btnIds.length; i++) {
            final Button button = (Button) getActivity().findViewById(btnIds[i]);

            // Each button gets a pulse animation once, when the menu is built.
            YoYo.with(techniques).delay(2).duration(500).playOn(button);

            final int index = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(buttonClick);
                    // Read on every click, so a country changed in settings applies at once, with
                    // "us" as the default when none is saved. For example, button 2 with a saved
                    // US loads ?collection=topselling_paid&country=us.
                    String code = Functions.GetDataString(mainActivity, SettingFragment.COUNTRY_KEY, "us").toLowerCase();
                    if (index >= 6) // editors' choice collections take no country parameter
                    {
                        code = "";
                    }
                    loadTopList(v, collectionUrls[index] + code);
                    // Empty for editors' choice, which makes setListAppInfo omit the store part of
                    // the header.
                    countryCode = code;
                    buttonTitle = button.getText().toString();
                }
            });
        }

        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Loading data...");
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setIndeterminate(true);

        topListRequest = new RequestTopList(new RequestTopList.GetTopListSuccess() {
            @Override
            public void OnFinish(boolean isSuccess) {
                loadingDialog.dismiss();
                if (isSuccess) {
                    if (topListRequest.IsRefresh()) {
                        listFragment.GetData();
                    } else {
                        showListApp();
                    }
                } else {
                    Functions.Toast(mainActivity, "Can not get data! Please try again!", true);
                }
            }
        });

        // Attaches the ads as soon as the views and request are set up.
        onActive();
    }

    @Override
    public void onActive() {
        super.onActive();
        mainActivity.resetAds();
        mainActivity.addBannerAds(nativeAdsContainer, 0);
    }

    @Override
    public void onInActive() {
        super.onInActive();
        nativeAdsContainer.removeAllViews();
    }

    void loadTopList(View v, String param) {
        Button btn = (Button) v;
        // The button label becomes the list title and, through showListApp, the header's category
        // text.
        String title = (String) btn.getText();

        if (listFragment != null) {
            listFragment.SetFragmentTitle(title);
            listFragment.Clear();

            Functions.log("RequestNewData " + listFragment.GetFragmentTitle());
        }
        loadingDialog.show();
        topListRequest.Start(param);
    }

    public void showListApp() {
        String titleOld;
        if (listFragment != null) {
            titleOld = listFragment.GetFragmentTitle();
        } else {
            titleOld = getString(R.string.app_name);
        }

        // Same flow as the filter screen, except the new fragment replaces layout_home under its
        // own tag.
        listFragment = new ListTopAppFragment(topListRequest, R.id.layout_home);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                R.anim.enter,
                R.anim.exit,
                R.anim.pop_enter,
                R.anim.pop_exit);
        transaction.replace(R.id.layout_home, listFragment, "listTopAppFragment");
        transaction.addToBackStack(listFragment.getTag());
        transaction.commitAllowingStateLoss();
        if (titleOld != null) {
            listFragment.SetFragmentTitle(titleOld);
        }
        // The collection name is empty, so the header shows only the button label and, when there
        // is one, the store.
        listFragment.setListAppInfo(countryCode, buttonTitle, "");
    }
}
