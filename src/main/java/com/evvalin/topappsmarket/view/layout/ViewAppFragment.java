/*
 * Shows the details of one app along with lists of similar apps and other apps by the same
 * developer. onCreateView inflates the layout into rootView, which onActivityCreated needs, so the
 * framework's call order matters. onActivityCreated finds the views, reads appId and appIcon from
 * the argument bundle and wires the buttons. It then calls loadAppDetail, which starts a detail
 * request once or reuses the finished one, and bindAppDetail fills the views. bindAppDetail also
 * starts the similar and developer list requests; their callbacks share the finished flags and
 * extraItemAdded through addViewMoreItem. onDestroy stops every request that was created.
 */
package com.evvalin.topappsmarket.view.layout;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import taltavio.top.topapplib.utils.Functions;
import taltavio.top.topapplib.utils.Utils;
import taltavio.top.topapplib.view.BaseFragment;

import com.evvalin.topappsmarket.R;
import com.evvalin.topappsmarket.controller.MyRecycleAdapter;
import com.evvalin.topappsmarket.controller.PageviewAdapter;
import com.evvalin.topappsmarket.model.AppObject;
import com.evvalin.topappsmarket.model.RequestAppDetail;
import com.evvalin.topappsmarket.model.RequestDevAppList;
import com.evvalin.topappsmarket.model.RequestSimilarAppList;
import com.evvalin.topappsmarket.view.MainActivity;
import com.github.clans.fab.FloatingActionButton;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Receives the app and the container id through the constructor instead of the argument bundle,
 * which is what the lint suppression permits; appId and appIcon still come from the bundle.
 */
@SuppressLint("ValidFragment")
public class ViewAppFragment extends BaseFragment {

    /**
     * Set in onCreateView and read by every findViewById in onActivityCreated.
     */
    View rootView;
    TextView nameText, devText, descriptionText, updateText, versionText, androidVersionText, typeText, installText;
    ImageView iconImage;
    RatingBar ratingBar;
    RelativeLayout loadingLayout, fullScreenshotLayout;
    ViewPager screenshotPager, fullScreenshotPager;
    PageviewAdapter screenshotAdapter, fullScreenshotAdapter;
    RecyclerView similarAppRecycler, devAppRecycler;
    MyRecycleAdapter similarAppAdapter, devAppAdapter;
    /**
     * appId and appIcon come from the arguments and stay null when no bundle was set; langCode is
     * the stored language, lowercased.
     */
    String appId, appIcon, langCode;
    LinearLayout moreAppLayout;
    ProgressBar moreAppProgress, similarProgress;
    /**
     * Also acts as a cache: once it is non-null, loadAppDetail binds its fields instead of
     * starting another request.
     */
    RequestAppDetail appDetailRequest;

    RequestSimilarAppList similarAppList;
    RequestDevAppList devAppList;

    /**
     * Passed to the constructor; bindAppDetail overwrites its DeveloperId with the developer
     * returned by the detail request.
     */
    AppObject appObject;
    /**
     * The container whose fragment is replaced when the more-apps button is pressed; it is also
     * passed to both list adapters.
     */
    int containerId;
    /**
     * Guards addViewMoreItem so the placeholder is appended at most once, even though both list
     * callbacks call it.
     */
    boolean extraItemAdded = false;
    /**
     * Each flag is set when its list request reports back, successful or not, so a later
     * bindAppDetail does not show that spinner again.
     */
    boolean similarFinished = false, devAppsFinished = false;

    public ViewAppFragment(AppObject obj, int mainContainerId) {
        containerId = mainContainerId;
        appObject = obj;
    }

    @Override
    public String GetFragmentTitle() {
        // Requires loadAppDetail to have created appDetailRequest, and its Name is only meaningful
        // after the detail has loaded.
        return appDetailRequest.Name;
    }

    public void HideFullScreenshot() {
        fullScreenshotLayout.setVisibility(View.GONE);
    }

    /**
     * The position indexes the same ScreenshotList that feeds the full-screen adapter. The page is
     * selected before the overlay becomes visible, so it appears already on the chosen screenshot.
     */
    public void ShowFullScreenshot(int imagePosition) {
        fullScreenshotPager.setCurrentItem(imagePosition);
        fullScreenshotLayout.setVisibility(View.VISIBLE);
    }

        @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Stays visible until bindAppDetail hides it once detail data is bound.
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.layoutLoading);
        loadingLayout.setVisibility(View.VISIBLE);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            appId = bundle.getString("appId");
            appIcon = bundle.getString("appIcon");
        }
        // Falls back to "en" when no language is stored; lowercasing turns a stored "EN" into "en"
        // for the request query.
        langCode = Functions.GetDataString(GetActivity(), SettingFragment.LANGUAGE_KEY, "en");
        langCode = langCode.toLowerCase();

        fullScreenshotLayout = (RelativeLayout) rootView.findViewById(R.id.layoutFullScreenshot);
        fullScreenshotPager = (ViewPager) rootView.findViewById(R.id.pagerScreenshotFull);
        // With clipping off and a 50 px page margin, neighbouring full-screen pages are spaced
        // apart rather than touching.
        fullScreenshotPager.setClipToPadding(false);
        fullScreenshotPager.setPageMargin(50);

        ImageButton closeBtn = (ImageButton) rootView.findViewById(R.id.btnClose);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreenshotLayout.setVisibility(View.GONE);
            }
        });

        nameText = (TextView) rootView.findViewById(R.id.txtNameDetail);
        devText = (TextView) rootView.findViewById(R.id.txtDev);
        descriptionText = (TextView) rootView.findViewById(R.id.txtDescription);
        updateText = (TextView) rootView.findViewById(R.id.txtUpdate);
        versionText = (TextView) rootView.findViewById(R.id.txtVersion);
        androidVersionText = (TextView) rootView.findViewById(R.id.txtAndroidVersionSupport);
        iconImage = (ImageView) rootView.findViewById(R.id.imgIconDetal);
        ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
        typeText = (TextView) rootView.findViewById(R.id.txtType);
        installText = (TextView) rootView.findViewById(R.id.txtInstall);

        screenshotPager = (ViewPager) rootView.findViewById(R.id.pagerScreenshot);
        screenshotPager.setClipToPadding(false);
        // Clipping is off and there is 10 px of padding on each side, so the edges of adjacent
        // screenshots show inside the padding.
        screenshotPager.setPadding(10, 0, 10, 0);
        screenshotPager.setPageMargin(20);

        similarAppRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view_similar_app);
        // Nested scrolling is disabled so the list scrolls with the page rather than on its own;
        // the developer list below is set up the same way.
        similarAppRecycler.setNestedScrollingEnabled(false);
        similarAppRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        moreAppLayout = (LinearLayout) rootView.findViewById(R.id.layoutMoreApp);
        devAppRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view_more_app_from_dev);
        devAppRecycler.setNestedScrollingEnabled(false);
        devAppRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        moreAppProgress = (ProgressBar) rootView.findViewById(R.id.progressMoreApp);
        similarProgress = (ProgressBar) rootView.findViewById(R.id.progressSimilar);

        // The initial bookmark label reflects the stored favorite state of appId when the view is
        // created.
        boolean isFavorite = MyRecycleAdapter.IsItemFavorite(GetActivity(),appId);
        final MainActivity currentActivity = (MainActivity)GetActivity();

        final FloatingActionButton favButton = (FloatingActionButton) rootView.findViewById(R.id.btnViewFloatFav);
        final FloatingActionButton moreAppButton = (FloatingActionButton) rootView.findViewById(R.id.btnViewMoreApp);
        FloatingActionButton shareButton = (FloatingActionButton) rootView.findViewById(R.id.btnViewShare);

        String favLabel = (isFavorite ? "Remove from bookmark" : "Add to bookmark");
        favButton.setLabelText(favLabel);
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFavorite is the state before the toggle and is passed to Favorite. The new
                // label is therefore its opposite, matching the state after the click.
                boolean isFavorite = MyRecycleAdapter.IsItemFavorite(GetActivity(),appId);
                MyRecycleAdapter.Favorite(GetActivity(), appObject,isFavorite,null);
                String favLabel = (!isFavorite ? "Remove from bookmark" : "Add to bookmark");
                favButton.setLabelText(favLabel);
            }
        });

        moreAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the developer name from the detail request, so appDetailRequest must exist
                // when the button is pressed. The new fragment replaces this one in containerId
                // and is added to the back stack.
                ListMoreAppFragment moreAppFragment = new ListMoreAppFragment(appDetailRequest.Dev,containerId);
                FragmentManager fragmentManager = GetActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                fragmentTransaction.replace(containerId, moreAppFragment,"listMoreAppFragment");
                fragmentTransaction.addToBackStack(moreAppFragment.getTag());
                // Commits even if the activity's state has already been saved; in that case the
                // transaction is not part of the saved state.
                fragmentTransaction.commitAllowingStateLoss();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared link uses appObject.AppId from the constructor, while the install
                // button below uses appId from the arguments.
                Functions.Share(GetActivity(),"Share App!",appObject.Name+" for Android. Download here: https://play.google.com/store/apps/details?id="+appObject.AppId+"\n More Top apps free for Android. ");
            }
        });

        Button installButton = (Button) rootView.findViewById(R.id.btnViewInstall);
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Functions.OpenStore(GetActivity(),appId);
            }
        });

        // Binding happens right away when a finished detail request already exists; otherwise it
        // happens when the request calls back.
        loadAppDetail();

        currentActivity.resetAds();
        currentActivity.addBannerAds((ViewGroup) currentActivity.findViewById(R.id.view_app_native_ads),  2);

        // The root view must be focusable and focused to receive key events. Back is consumed only
        // while the full-screen overlay is open, and it closes the overlay. Any other key returns
        // false and falls through to normal handling.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && fullScreenshotLayout.getVisibility() == View.VISIBLE) {
                    HideFullScreenshot();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.view_app_layout, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each request is stopped only if it was created; devAppList stays null when the developer
        // section was skipped.
        if (similarAppList != null) {
            similarAppList.Stop();
        }
        if (appDetailRequest != null) {
            appDetailRequest.Stop();
        }
        if (devAppList != null) {
            devAppList.Stop();
        }
    }

    void loadAppDetail() {
        // When a request object already exists, its current fields are bound again rather than
        // fetched anew.
        if (appDetailRequest != null) {
            bindAppDetail();
        } else {
            appDetailRequest = new RequestAppDetail(new RequestAppDetail.GetAppDetailSuccess() {
                @Override
                public void OnFinish(boolean success) {
                    if (success) {
                        bindAppDetail();
                    } else {
                        // On failure the loading layout stays visible and only a toast is shown.
                        Functions.Toast(GetActivity(), "Can not get data. Please try again!", true);
                    }
                }
            });
            // The argument combines the id with the language query; appId "com.x" with langCode
            // "en" gives "com.x/?lang=en".
            appDetailRequest.Start(appId + "/?lang=" + langCode);
        }
    }

    void bindAppDetail() {
        try {
            if (GetActivity() != null) {
                GetActivity().onFragmentChanged();
            }
            // This must run before the developer check and the devAppList.Start call further down,
            // since both read DeveloperId.
            appObject.DeveloperId = appDetailRequest.Dev;
            SetFragmentTitle(appDetailRequest.Name);
            loadingLayout.setVisibility(View.GONE);
            nameText.setText(appDetailRequest.Name);
            devText.setText(appDetailRequest.Dev);
            // Html.fromHtml renders markup in the description; the fixed labels below use <br> and
            // <b> so each value appears bold on a second line.
            descriptionText.setText(Html.fromHtml(appDetailRequest.Description));
            updateText.setText(Html.fromHtml(" Update on<br><b>" + appDetailRequest.UpdateDate + "</b>"));
            versionText.setText(Html.fromHtml(" Version<br><b>" + appDetailRequest.Version + "</b>"));
            androidVersionText.setText(Html.fromHtml(" Require Android<br><b>" + appDetailRequest.MinAndroidVersion + "</b>"));
            typeText.setText(Html.fromHtml(" Category<br><b>" + appDetailRequest.Type + "</b>"));
            installText.setText(Html.fromHtml(" <b>Install</b><br>" + appDetailRequest.Install));

            // An empty icon URL skips loading, and the image view keeps whatever the layout gives
            // it.
            boolean empty = appIcon.length() < 1;
            if (!empty) {
                // Converts 80 dp to pixels, resizes and center-crops to a square of that size, and
                // falls back to R.drawable.icon on error.
                int size = Functions.DpToPixel(GetActivity(), 80);
                Picasso.with(GetActivity()).
                        load(appIcon).
                        resize(size, size).
                        error(R.drawable.icon).
                        centerCrop().
                        into(iconImage, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Functions.log("Error: " + appIcon);
                            }
                        });
            }

            // Both pagers share one screenshot list; the final flag separates the inline adapter
            // from the full-screen one. The offscreen limit equals the page count, so every page
            // stays created.
            screenshotAdapter = new PageviewAdapter(GetActivity(),this,appDetailRequest.ScreenshotList,false);
            screenshotPager.setOffscreenPageLimit(screenshotAdapter.getCount());
            screenshotPager.setAdapter(screenshotAdapter);
            screenshotAdapter.notifyDataSetChanged();

            fullScreenshotAdapter = new PageviewAdapter(GetActivity(),this,appDetailRequest.ScreenshotList,true);
            fullScreenshotPager.setOffscreenPageLimit(fullScreenshotAdapter.getCount());
            fullScreenshotPager.setAdapter(fullScreenshotAdapter);
            fullScreenshotAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            Functions.logEx(e);
        }

        // Each spinner shows until its own request callback has run, also on a later bind.
        moreAppProgress.setVisibility(devAppsFinished ? View.GONE : View.VISIBLE);
        similarProgress.setVisibility(similarFinished ? View.GONE : View.VISIBLE);
        // A null adapter marks the first bind, so each list request starts once; later binds only
        // reattach the existing adapter.
        if (similarAppAdapter == null) {
            similarAppAdapter = new MyRecycleAdapter(GetActivity(),containerId);
            similarAppList = new RequestSimilarAppList(new RequestSimilarAppList.GetSimilarAppListSuccess() {
                @Override
                public void OnFinish(boolean success) {
                    similarProgress.setVisibility(View.GONE);
                    similarFinished = true;
                    if (success) {
                        similarAppAdapter.ObjectList.clear();
                        int count = 0;
                        // Skips the current app and stops after five kept items. For [current, B,
                        // C, D, E, F, G] it keeps B through F.
                        for (int i = 0; i < similarAppList.ObjectList.size(); i++) {
                            if (!appId.equalsIgnoreCase(similarAppList.ObjectList.get(i).AppId)) {
                                similarAppAdapter.ObjectList.add(similarAppList.ObjectList.get(i));
                                count++;
                            }
                            if (count >= 5) {
                                break;
                            }
                        }
                        // Runs only when both lists have at least two entries. It inserts one
                        // entry built from a random item of Utils.MoreAppList at a random index
                        // within the current similar list, with fixed filler values for the
                        // remaining fields.
                        if (Utils.MoreAppList.size() >= 2 && similarAppAdapter.ObjectList.size() >= 2){
                            int similarPos = Functions.Random(0,similarAppAdapter.ObjectList.size()-1);
                            int moreAppPos = Functions.Random(0,Utils.MoreAppList.size() -1);
                            AppObject obj = new AppObject(Utils.MoreAppList.get(moreAppPos).AppId, Utils.MoreAppList.get(moreAppPos).Name ,Utils.MoreAppList.get(moreAppPos).Icon,Utils.MoreAppList.get(moreAppPos).Summary,"0","Top Developer",5.0f);
                            similarAppAdapter.ObjectList.add(similarPos,obj);
                        }
                        // Called from both list callbacks, so whichever finishes second sees the
                        // combined size.
                        addViewMoreItem();
                        similarAppAdapter.notifyDataSetChanged();
                    }
                }
            });
            similarAppList.Start(appObject.AppId);
        }
        similarAppRecycler.setAdapter(similarAppAdapter);
        similarAppAdapter.notifyDataSetChanged();

        // The developer section is skipped when DeveloperId equals "Developer" ignoring case;
        // devAppAdapter then stays null, so addViewMoreItem never adds anything.
        if (!"Developer".equalsIgnoreCase(appObject.DeveloperId)) {
            if (devAppAdapter == null) {
                devAppAdapter = new MyRecycleAdapter(GetActivity(),containerId);
                devAppList = new RequestDevAppList(new RequestDevAppList.GetAppOfDevListSuccess() {
                    @Override
                    public void OnFinish(boolean success) {
                        moreAppProgress.setVisibility(View.GONE);
                        devAppsFinished = true;
                        if (success) {
                            devAppAdapter.ObjectList.clear();
                            int count = 0;
                            // A blank AppObject always sits at index 0 ahead of the developer's
                            // apps. After a successful response the list therefore has at least
                            // one item, and the layout is shown.
                            devAppAdapter.ObjectList.add(0,new AppObject());
                            for (int i = 0; i < devAppList.ObjectList.size(); i++) {
                                // Like the similar list, this drops the current app and caps the
                                // real entries at five, for at most six items including the blank
                                // first one.
                                if (!appId.equalsIgnoreCase(devAppList.ObjectList.get(i).AppId)) {
                                    devAppAdapter.ObjectList.add(devAppList.ObjectList.get(i));
                                    count++;
                                }
                                if (count >= 5) {
                                    break;
                                }
                            }
                            addViewMoreItem();
                            devAppAdapter.notifyDataSetChanged();
                            moreAppLayout.setVisibility(devAppAdapter.ObjectList.size() > 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                });
                devAppList.Start(appObject.DeveloperId);
            }
            devAppRecycler.setAdapter(devAppAdapter);
            devAppAdapter.notifyDataSetChanged();
            // On the first bind the adapter is still empty, so the section stays hidden until the
            // callback fills it.
            moreAppLayout.setVisibility(devAppAdapter.ObjectList.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    // Appends one placeholder item once both lists together exceed the on-screen limit.
    void addViewMoreItem(){
        // Both adapters must exist. Each list holds at most six items: five developer apps plus
        // the blank first item, or five similar apps plus the inserted entry. The combined total
        // must exceed Utils.maxItemOnScreen; for example, a limit of 8 with six items in each list
        // gives 12 and adds the item to the similar list.
        if (!extraItemAdded && devAppAdapter != null && similarAppAdapter != null) {
            if (devAppAdapter.ObjectList.size() + similarAppAdapter.ObjectList.size() > Utils.maxItemOnScreen) {
                similarAppAdapter.ObjectList.add(new AppObject());
                extraItemAdded = true;
            }
        }
    }
}
