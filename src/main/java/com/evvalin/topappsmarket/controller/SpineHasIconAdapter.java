/*
 * Builds spinner rows of a flag image and a country name. Every item in the shared list is cast to
 * Country, so the list must hold only Country objects. The flag URL is built from Utils.URL and
 * the country's Icon code and loaded with Picasso. A failed load shows the default icon and logs
 * the URL.
 */
package com.evvalin.topappsmarket.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import taltavio.top.topapplib.utils.Functions;
import taltavio.top.topapplib.utils.Utils;

import com.evvalin.topappsmarket.R;
import com.evvalin.topappsmarket.model.BaseObject;
import com.evvalin.topappsmarket.model.Country;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SpineHasIconAdapter extends BaseSpineAdapter {

    public SpineHasIconAdapter(Context c, ArrayList<BaseObject> list) {
        super(c, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Country country = (Country) dataList.get(position);

        // A new row is inflated on every call with no parent, and convertView is not reused.
        View rowView = inflater.inflate(R.layout.spinner_item_has_icon, null);

        ImageView imgIcon = (ImageView) rowView.findViewById(R.id.imageView);
        TextView txtSub = (TextView) rowView.findViewById(R.id.textView);

        // For an Icon code of "us", the URL is Utils.URL followed by
        // "data/top_app_store/flag/us.png".
        final String iconUrl = Utils.URL + "data/top_app_store/flag/" + country.Icon + ".png";
        Picasso
                .with(context)
                .load(iconUrl)
                .error(R.drawable.icon)
                .into(imgIcon, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Functions.log("Error: " + iconUrl);
                    }
                });
        txtSub.setText(country.Name);
        return rowView;
    }
}
