/*
 * Base activity that sets up private shared preferences, back-stack tracking and an AdsHelper
 * whose lifecycle follows the activity. onCreate builds the preferences, registers a listener that
 * calls the subclass's onFragmentChanged on every back-stack change, and creates the AdsHelper
 * last. The pause, resume, reset, destroy and banner methods all use that helper, so they depend
 * on onCreate having run. The global flags Ads.nativeAds and Ads.normalAds, which BaseSplash sets
 * from remote config, decide whether banners are shown and whether the helper is destroyed.
 */
package taltavio.top.topapplib.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import taltavio.top.topapplib.ad.Ads;
import taltavio.top.topapplib.ad.AdsHelper;
import taltavio.top.topapplib.utils.Functions;
import taltavio.top.topapplib.utils.Utils;

public abstract class BaseActivity extends AppCompatActivity {
    protected AdsHelper adsHelper;
    protected SharedPreferences preferences;

    /**
     * Reads the name of the top back-stack entry and looks up the fragment with that tag; it
     * returns null when the stack is empty or when no fragment carries a tag equal to that name.
     */
    public BaseFragment GetActiveFragment() {
        BaseFragment fragment = null;
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count != 0) {
            String fragmentTag = getSupportFragmentManager().getBackStackEntryAt(count - 1).getName();
            fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
        }

        return fragment;
    }

    public SharedPreferences GetSharedPreferences() {
        return preferences;
    }

    public abstract void onFragmentChanged();

    public void SetTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void addBannerAds(ViewGroup container) {
        addBannerAds(container, 0);
    }

    public void addBannerAds(ViewGroup container, int height) {
        // Banners appear only when the config ad type was "native"; any other type skips the call
        // entirely.
        if (Ads.nativeAds) {
            adsHelper.showBannerAds(container, height);
        }
    }

    protected void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit!");
        builder.setMessage("Are you want to exit?");
        builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setNegativeButton("Rate App!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the store entry for this app's own package name.
                Functions.OpenStore(BaseActivity.this, getApplicationInfo().packageName);
            }
        });

        // A null listener means Cancel only dismisses the dialog and keeps the activity open.
        builder.setNeutralButton("Cancel", null);
        builder.show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences file is named after the package and opened in MODE_PRIVATE.
        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                onFragmentChanged();
            }
        });

        Utils.calculatorMaxItemOnScreen(this);
        // The helper is created after the listener and screen calculation, and onPause,
        // onPostResume and onDestroy all dereference it.
        adsHelper = new AdsHelper(this);
    }

    public void resetAds() {
        adsHelper.reset();
    }

    @Override
    public void onDestroy() {
        // Ads are destroyed only when the config type was "normal"; with native ads the helper is
        // left alone here.
        if (Ads.normalAds) {
            adsHelper.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adsHelper.pause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        adsHelper.resume();
    }
}
