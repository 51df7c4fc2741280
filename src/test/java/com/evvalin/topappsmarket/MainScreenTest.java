/*
 * Checks that each tab of the bottom bar sets the action bar title, and that pressing back on the
 * main screen opens a dialog asking to exit. The loop starts at tab 1 so that tab 0 is clicked
 * last, after another tab has become active.
 */
package com.evvalin.topappsmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evvalin.topappsmarket.view.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppTest {

    @Test
    public void tabsSwitchTitleAndBackAsksToExit() {
        MainActivity main = launch();
        LinearLayout bar = (LinearLayout) main.tabBarFragment.getView();
        String[] titles = {"Settings", "Get Top Apps", "Search Apps", "Favorite Apps", "Settings"};
        for (int i = 1; i < 5; i++) {
            click(bar.getChildAt(i));
            assertEquals(i, main.tabBarFragment.getActiveTab());
            assertEquals(titles[i], main.getSupportActionBar().getTitle());
        }
        click(bar.getChildAt(0));
        assertEquals(titles[0], main.getSupportActionBar().getTitle());

        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Exit", ((Button) dialog.getButton(AlertDialog.BUTTON_POSITIVE)).getText().toString());
    }
}
