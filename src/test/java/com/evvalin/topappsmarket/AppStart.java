package com.evvalin.topappsmarket;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvalin.topappsmarket.view.MainActivity;

import org.junit.Test;

/**
 * The README's start: with the stub server, launches the splash as Android would, lets it hand
 * over to MainActivity, and prints what the main screen shows. Not one of the tests: run it with
 * -Dtest=AppStart.
 */
public class AppStart extends AppTest {

    /**
     * Only prints; beyond what launch itself asserts, nothing is checked.
     */
    @Test
    public void start() {
        MainActivity main = launch();
        System.out.println("Stub server: " + server.url);
        System.out.println("Title: " + main.getSupportActionBar().getTitle());
        ViewGroup bar = (ViewGroup) main.tabBarFragment.getView();
        StringBuilder tabs = new StringBuilder("Tabs:");
        for (int i = 0; i < bar.getChildCount(); i++) {
            Button tab = (Button) bar.getChildAt(i);
            // The active tab is the disabled button.
            tabs.append(" [").append(tab.getText()).append(tab.isEnabled() ? "" : " (active)").append("]");
        }
        System.out.println(tabs);
        System.out.println("Home grid:");
        for (int id : new int[]{R.id.btnTopFree, R.id.btnTopNewFree, R.id.btnTopPaid, R.id.btnTopNewPaid, R.id.btnTopTrending,
                R.id.btnTopGrossing, R.id.btnTopApp, R.id.btnTopGame, R.id.btnTopAward}) {
            System.out.println("  " + ((Button) main.findViewById(id)).getText());
        }
        ViewGroup ads = (ViewGroup) main.findViewById(R.id.menu_native_ads);
        // The banner child is read as a TextView.
        System.out.println("Banner: " + (ads.getChildCount() > 0 ? ((TextView) ads.getChildAt(0)).getText() : "none"));
    }
}
