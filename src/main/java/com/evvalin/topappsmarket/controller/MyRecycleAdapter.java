/*
 * Feeds a RecyclerView with AppObject rows of two view types: type 1 for items flagged IsAds,
 * which get a banner from the activity, and type 0 for app rows showing rank, name, developer,
 * price, score and icon. Tapping an app row or its install button opens a ViewAppFragment in the
 * container id given at construction, or the store page when AppUtils.HasDetailApp is off. The
 * more button opens a popup for share, install and favorite. Favorites are kept as a persisted
 * string set that IsItemFavorite reads and Favorite rewrites, and Favorite also drops the row when
 * this adapter shows the bookmark layout.
 */
package com.evvalin.topappsmarket.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import taltavio.top.topapplib.utils.Functions;
import taltavio.top.topapplib.utils.Utils;
import taltavio.top.topapplib.view.BaseActivity;

import com.evvalin.topappsmarket.R;
import com.evvalin.topappsmarket.model.AppObject;
import com.evvalin.topappsmarket.model.AppUtils;
import com.evvalin.topappsmarket.view.layout.ListFavoriteAppFragment;
import com.evvalin.topappsmarket.view.layout.ViewAppFragment;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MyRecycleAdapter extends RecyclerView.Adapter<MyRecycleAdapter.MyViewHolder> {

    /**
     * Public list that callers fill directly; position i maps to ObjectList.get(i) for count, view
     * type and binding alike.
     */
    public ArrayList<AppObject> ObjectList;
    BaseActivity activity;
    /**
     * One layout id serves two roles: it is the fragment container replaced by the detail page,
     * and comparing it with R.id.layout_bookmark tells Favorite that this adapter shows the
     * favorite list.
     */
    int containerId;

    public MyRecycleAdapter(BaseActivity a, int layout)
    {
        activity = a;
        containerId = layout;
        // Starts empty, so getItemCount returns 0 until a caller adds items.
        ObjectList = new ArrayList<AppObject>();
    }

    /**
     * Favorites are stored under "favorite_app" as a set of JSON strings, each a serialized
     * AppObject copy. Removal drops every entry with the same AppId, ignoring case, as
     * IsItemFavorite matches.
     */
    public static void Favorite(BaseActivity activity, AppObject obj, boolean IsRemove, final MyRecycleAdapter adapter)
    {
        final AppObject temp = AppObject.clone(obj);
        // Index is zeroed on the value returned by clone before serializing, so the saved JSON
        // does not carry the row's list position.
        temp.Index = 0; //For reset

        Set<String> savedData = Functions.GetDataStringSet(activity, ListFavoriteAppFragment.FAVORITE_KEY);
        // The loop below iterates savedData while removing from this separate HashSet; removing
        // from the set being iterated inside a for-each would risk
        // ConcurrentModificationException.
        Set<String> newSaveData = new HashSet<>(savedData);
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(temp, AppObject.class);

        if (IsRemove) {
            for (String str : savedData) {
                // Each stored string is parsed back with Gson only to compare its AppId with the
                // target.
                if (gson.fromJson(str, AppObject.class).AppId.equalsIgnoreCase(temp.AppId)) newSaveData.remove(str);
            }
            Functions.log("Remove fav " + temp.AppId);
        }
        else {
            Functions.log("Add fav " + temp.AppId);
            // Set membership is by the whole JSON string. An identical string is not added twice,
            // but a copy differing in any field sits alongside the old one. Removal clears both
            // because it matches on AppId.
            newSaveData.add(json);
        }

        Functions.log("## " + newSaveData.size());
        Functions.SaveDataStringSet(activity, ListFavoriteAppFragment.FAVORITE_KEY, newSaveData);
        // The success toast is shown after saving whether or not any stored entry matched.
        Functions.Toast(activity, IsRemove ? "Remove from Favorite success!" : "Add Favorite success!", false);

        //Refresh favorite list
        if (adapter != null && IsRemove && adapter.containerId == R.id.layout_bookmark) {
            try {
                adapter.ObjectList.remove(obj);
                adapter.notifyDataSetChanged();
            } catch (Exception ex) {
                Functions.logEx(ex);
            }
        }
    }

    /**
     * Matches on AppId ignoring case, as removal does. Every stored entry is parsed on each call.
     */
    public static boolean IsItemFavorite(BaseActivity activity, AppObject item) {
        Set<String> savedData = Functions.GetDataStringSet(activity, ListFavoriteAppFragment.FAVORITE_KEY);
        Gson gson = new Gson();
        for(String str: savedData) {
            AppObject temp = gson.fromJson(str, AppObject.class);
            if (temp.AppId.equalsIgnoreCase(item.AppId))
                return true;
        }

        return false;
    }

    /**
     * Same lookup as the AppObject overload, for when only the id string is at hand.
     */
    public static boolean IsItemFavorite(BaseActivity activity, String appId) {
        Set<String> savedData = Functions.GetDataStringSet(activity, ListFavoriteAppFragment.FAVORITE_KEY);
        Gson gson = new Gson();
        for(String str: savedData) {
            AppObject temp = gson.fromJson(str, AppObject.class);
            if (temp.AppId.equalsIgnoreCase(appId))
                return true;
        }

        return false;
    }

    public void ShowMenu(View v, final AppObject appObject) {

        // Favorite state is read once, when the menu opens. The menu title and the later click
        // both use this snapshot, and Favorite receives it as its IsRemove flag, so a favorite app
        // is removed and any other app is added.
        final boolean IsFavorite = IsItemFavorite(activity, appObject);

        PopupMenu popup = new PopupMenu(v.getContext(), v);
        popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.btnPopupShare:
                        Functions.log("SHare");
                        Functions.Share(activity, "Share App!",
                                appObject.Name +
                                        " for Android. Download here: https://play.google.com/store/apps/details?id=" +
                                        appObject.AppId +
                                        "\n More Top apps free for Android. Download here https://play.google.com/store/apps/details?id=" +
                                        activity.getApplicationInfo().packageName);
                        break;

                    case R.id.btnPopupInstall:
                        Functions.OpenStore(activity, appObject.AppId);
                        break;

                    case R.id.btnPopupFav:
                        Favorite(activity, appObject, IsFavorite, MyRecycleAdapter.this);
                        break;

                    default:
                        break;
                }
                // Returning false tells PopupMenu the click was not consumed.
                return false;
            }
        });
        popup.getMenu().findItem(R.id.btnPopupFav).setTitle(IsFavorite ? "Remove from Favorite" : "Add Favorite");
        popup.show();

    }

    /**
     * The detail fragment replaces whatever is in containerId and is pushed on the back stack, so
     * Back returns to the list. The app id and icon URL are also passed as fragment arguments.
     */
    void openDetail(AppObject obj) {
        if (AppUtils.HasDetailApp) {
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.enter,R.anim.exit,R.anim.pop_enter,R.anim.pop_exit);
            ViewAppFragment view = new ViewAppFragment(obj, containerId);
            Bundle mBundle = new Bundle();
            mBundle.putString("appId", obj.AppId);
            mBundle.putString("appIcon", obj.Icon);
            view.setArguments(mBundle);
            ft.replace(containerId, view, "viewAppFragment");
            ft.addToBackStack(view.getTag());
            ft.commit();
        }
        else {
            Functions.OpenStore(activity, obj.AppId);
        }
    }

    @Override
    public int getItemCount() {
        return ObjectList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // 1 marks an ad slot and 0 an app row; onCreateViewHolder and MyViewHolder branch on the
        // same two codes.
        return ObjectList.get(position).IsAds ? 1 : 0;

    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int i) {
        // appObject is final so the listeners below capture this position's item. Listeners are
        // reassigned on every bind, so a recycled holder never acts on its previous item.
        final AppObject appObject = ObjectList.get(i);

        if(viewHolder.getItemViewType() == 1) {
            // The banner is added on the first bind of this item, and again whenever the holder's
            // container is empty. Other binds leave the container as it is.
            if (!appObject.IsAdsCreated || viewHolder.adsContainer.getChildCount() == 0) {
                viewHolder.adsContainer.removeAllViews();
                // IsAdsCreated is stored on the item, not the holder, so it stays set after the
                // row scrolls away; the empty-container check covers a recycled holder that lost
                // its banner.
                activity.addBannerAds(viewHolder.adsContainer);
                appObject.IsAdsCreated = true;
            }
        }
        else {
            //click item open detail app
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(appObject);
                }
            });
            viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowMenu(v, appObject);
                }
            });

            // Size container item, icon
            int image_width = Functions.DpToPixel(activity, Utils.itemIconHeight);
            // Both sides use itemIconHeight, giving a square icon whose pixel size also drives
            // Picasso's resize below.
            int image_height = Functions.DpToPixel(activity, Utils.itemIconHeight);
            viewHolder.iconImage.getLayoutParams().width = image_width;
            viewHolder.iconImage.getLayoutParams().height = image_height;

            // A price of "0" shows as "Free"; any other string is shown exactly as stored.
            String price = appObject.Price.equalsIgnoreCase("0") ? "Free" : appObject.Price;

            // Index is zero-based and the int addition happens before the string join, so Index 4
            // shows as "5. Name".
            viewHolder.titleText.setText(appObject.Index + 1 + ". " + appObject.Name);
            viewHolder.developerText.setText("" + appObject.DeveloperId);
            viewHolder.priceText.setText("" + price);
            viewHolder.scoreText.setText(appObject.Score + " \u2605");

            // INVISIBLE keeps the button's space in the layout, so rows keep the same width
            // whether or not the button shows.
            viewHolder.installButton.setVisibility(AppUtils.HasButtonInstallOnItem ? View.VISIBLE : View.INVISIBLE);
            viewHolder.installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(appObject);
                }
            });

            // With an empty Icon no load starts; a pending load for the row is cancelled and the
            // default icon shown.
            boolean app_icon_null = appObject.Icon.length() < 1;
            if (!app_icon_null) {
                final String iconUrl = appObject.Icon;
                // resize to the icon's pixel size plus centerCrop fills the square. A failed load
                // shows R.drawable.icon and logs the URL.
                Picasso
                        .with(activity)
                        .load(iconUrl)
                        .resize(image_width, image_height)
                        .error(R.drawable.icon)
                        .centerCrop()
                        .into(viewHolder.iconImage, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Functions.log("Error: " + iconUrl);
                            }
                        });
            } else {
                Picasso.with(activity).cancelRequest(viewHolder.iconImage);
                viewHolder.iconImage.setImageResource(R.drawable.icon);
            }
        }
    }

    @Override
    public MyRecycleAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // The app-row layout is always inflated first and is replaced by the empty ad layout when
        // viewType is 1.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycle_item, viewGroup, false);

        if(viewType == 1) {
            itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.recycle_item_empty, viewGroup, false);
        }

        return new MyRecycleAdapter.MyViewHolder(itemView, viewType);
    }


    /**
     * For type 1 holders only adsContainer is found, and the text, image and button fields stay
     * null, which is why binding an ad row touches nothing else.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView titleText, developerText, priceText, scoreText;
        ImageView iconImage;
        ImageButton moreButton;
        Button    installButton;
        ViewGroup adsContainer;

        public MyViewHolder(View view, int type) {
            super(view);

            // type is the value returned by getItemViewType for this position, so 0 means an app
            // row.
            if(type == 0) {
                titleText = (TextView) view.findViewById(R.id.txt_item_title);
                iconImage = (ImageView) view.findViewById(R.id.image_grid_item);
                developerText = (TextView) view.findViewById(R.id.txt_item_dev);
                priceText = (TextView) view.findViewById(R.id.txt_item_price);
                scoreText = (TextView) view.findViewById(R.id.txt_item_score);
                moreButton = (ImageButton) view.findViewById(R.id.btn_item_more);
                installButton = (Button) view.findViewById(R.id.btn_item_install);
                adsContainer = (ViewGroup) view.findViewById(R.id.item_parent);
            }
            else {
                adsContainer = (ViewGroup) view.findViewById(R.id.view_native_ads);
            }
        }
    }

}
