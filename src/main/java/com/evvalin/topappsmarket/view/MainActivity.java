/*
 * Builds the main screen by adding one fragment per tab container, plus the tab bar, in a single
 * transaction, then keeps the action bar title in step with whichever fragment is current. The tab
 * bar gets the same container and fragment arrays, so index i in both must mean the same tab. It
 * calls onFragmentChanged after each tab switch. Back presses pop pushed fragments first and only
 * offer to exit once nothing is left to pop.
 */
package com.evvalin.topappsmarket.view;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import taltavio.top.topapplib.view.BaseActivity;
import taltavio.top.topapplib.view.BaseFragment;

import com.evvalin.topappsmarket.R;
import com.evvalin.topappsmarket.view.layout.FilterFragment;
import com.evvalin.topappsmarket.view.layout.GridMenuFragment;
import com.evvalin.topappsmarket.view.layout.ListFavoriteAppFragment;
import com.evvalin.topappsmarket.view.layout.SearchFragment;
import com.evvalin.topappsmarket.view.layout.SettingFragment;
import com.evvalin.topappsmarket.view.tab.TabBarFragment;
import com.evvalin.topappsmarket.view.tab.TabItemFragment;

/**
 * The main screen: five tabs (home, filter, search, bookmarks, settings), each in its own
 * container, and the tab bar below them.
 */
public class MainActivity extends BaseActivity {

    /**
     * Tests read this to reach the tab buttons and the active fragment; it stays null until
     * onCreate runs.
     */
    public TabBarFragment tabBarFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);

        // These two arrays and the five titles are parallel: TabBarFragment uses one index to show
        // a container, toggle a button and notify a fragment, so reordering one array means
        // reordering all three.
        int[] containerIds = {R.id.layout_home, R.id.layout_filter, R.id.layout_search, R.id.layout_bookmark, R.id.layout_setting};
        TabItemFragment[] fragments = {
                new GridMenuFragment(),
                new FilterFragment(),
                new SearchFragment(),
                new ListFavoriteAppFragment(R.id.layout_bookmark),
                new SettingFragment()
        };
        tabBarFragment = new TabBarFragment(new String[]{"Home", "Filter", "Search", "Bookmarks", "Settings"}, containerIds, fragments);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // All five fragments are added here at once. setActiveTab only changes container
            // visibility and never adds or removes fragments.
            transaction.add(containerIds[i], fragments[i]);
        }
        transaction.add(R.id.tab_bar, tabBarFragment);
        // One commit, so the tab contents and the bar are attached together.
        transaction.commit();
    }

    /**
     * The title comes from the fragment on top of the back stack, or from the active tab's
     * fragment when the stack is empty.
     */
    @Override
    public void onFragmentChanged() {
        BaseFragment fragment = GetActiveFragment();
        if (fragment == null) {
            fragment = tabBarFragment.getActiveFragment();
        }
        SetTitle(fragment.GetFragmentTitle());
    }

    @Override
    public void onBackPressed() {
        // With one pushed screen (say a chart opened from home) the count is 1 and the default
        // back pops it; at 0 the exit dialog is shown instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }
}
