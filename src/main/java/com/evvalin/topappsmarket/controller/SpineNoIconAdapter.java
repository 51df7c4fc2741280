/*
 * Builds text-only spinner rows showing each AppCategory's value. Every item in the shared list is
 * cast to AppCategory, so the list must hold only that type.
 */
package com.evvalin.topappsmarket.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvalin.topappsmarket.R;
import com.evvalin.topappsmarket.model.AppCategory;
import com.evvalin.topappsmarket.model.BaseObject;

import java.util.ArrayList;

public class SpineNoIconAdapter extends BaseSpineAdapter {

    public SpineNoIconAdapter(Context c, ArrayList<BaseObject> list) {
        super(c, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppCategory category = (AppCategory) dataList.get(position);

        // A new row is inflated on every call with no parent, and convertView is not reused.
        View rowView = inflater.inflate(R.layout.spinner_item_no_icon, null);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.textView);

        txtTitle.setText(category.value);

        return rowView;
    }
}
