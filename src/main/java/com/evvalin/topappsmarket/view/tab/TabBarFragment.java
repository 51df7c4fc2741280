/*
 * Switches tabs by index: a button click calls setActiveTab, which notifies the old fragment,
 * hides its container and re-enables its button, then shows the new container, disables its
 * button, notifies the new fragment and asks the activity to refresh the title. titles,
 * containerIds and fragments are parallel arrays indexed by tab number. buttons is built from
 * titles in onCreateView, so setActiveTab needs the view to exist first.
 */
package com.evvalin.topappsmarket.view.tab;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import taltavio.top.topapplib.view.BaseFragment;

/**
 * A row of tab buttons. Each tab has a container in the activity, shown only while its tab is
 * active; the active tab's button is disabled.
 */
@SuppressLint("ValidFragment")
public class TabBarFragment extends BaseFragment {

    String[] titles;
    int[] containerIds;
    TabItemFragment[] fragments;
    Button[] buttons;
    int activeTab = 0;

    public TabBarFragment(String[] titles, int[] containerIds, TabItemFragment[] fragments) {
        this.titles = titles;
        this.containerIds = containerIds;
        this.fragments = fragments;
    }

    public int getActiveTab() {
        return activeTab;
    }

    public TabItemFragment getActiveFragment() {
        return fragments[activeTab];
    }

    public void setActiveTab(int index) {
        // Choosing the current tab does nothing, so onInActive and onActive are never fired for a
        // tab that stays active.
        if (index == activeTab) return;
        fragments[activeTab].onInActive();
        getActivity().findViewById(containerIds[activeTab]).setVisibility(View.GONE);
        buttons[activeTab].setEnabled(true);
        // activeTab changes only after the old tab is fully put away, so the lines above act on
        // the old index and those below on the new one.
        activeTab = index;
        getActivity().findViewById(containerIds[activeTab]).setVisibility(View.VISIBLE);
        buttons[activeTab].setEnabled(false);
        fragments[activeTab].onActive();
        // Runs last so the activity sees the new activeTab; MainActivity uses it to set the title
        // from the new tab's fragment.
        GetActivity().onFragmentChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout bar = new LinearLayout(getActivity());
        buttons = new Button[titles.length];
        for (int i = 0; i < titles.length; i++) {
            // A final copy per loop pass, so each listener keeps its own tab number rather than
            // the loop counter.
            final int index = i;
            buttons[i] = new Button(getActivity());
            buttons[i].setText(titles[i]);
            // With activeTab at 0, only button 0 starts disabled.
            buttons[i].setEnabled(i != activeTab);
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setActiveTab(index);
                }
            });
            // Zero width with weight 1 splits the bar evenly; with five titles each button takes a
            // fifth.
            bar.addView(buttons[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return bar;
    }
}
