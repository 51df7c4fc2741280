package com.evvalin.topappsmarket.view.tab;

import android.os.Bundle;

import taltavio.top.topapplib.view.BaseFragment;

import com.evvalin.topappsmarket.view.MainActivity;

/**
 * A fragment shown in one of MainActivity's tabs; the tab bar calls onActive and onInActive when
 * the tab is switched to and away from.
 */
public class TabItemFragment extends BaseFragment {

    public MainActivity mainActivity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Null until the activity is created; the cast fails if the host is not MainActivity.
        mainActivity = (MainActivity) GetActivity();
    }

    /**
     * Both hooks do nothing by default; subclasses override what they need.
     */
    public void onActive() {
    }

    public void onInActive() {
    }
}
