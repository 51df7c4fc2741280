/*
 * Base list screen for tab fragments. It inflates a shared recycler layout, builds a
 * MyRecycleAdapter with the row layout given to the constructor, and shows an optional HTML header
 * line above the list. The header text may be set before or after the views exist, because title
 * keeps it for onActivityCreated to apply. Clear resets paging and empties the adapter before a
 * new request.
 */
package com.evvalin.topappsmarket.view.layout;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvalin.topappsmarket.R;
import com.evvalin.topappsmarket.controller.MyRecycleAdapter;
import com.evvalin.topappsmarket.model.Country;
import com.evvalin.topappsmarket.view.MainActivity;
import com.evvalin.topappsmarket.view.tab.TabItemFragment;

@SuppressLint("ValidFragment")
public class BaseRecycleFragment extends TabItemFragment {

    public MyRecycleAdapter adapter;
    public View view;
    public RecyclerView recyclerView;
    public TextView txtListAppInfo, txtNoData;
    /**
     * Paging state kept for subclasses: offset, dataLimit and CanLoad. Clear resets offset to 0.
     */
    public int offset;
    public int dataLimit = 16;
    public boolean CanLoad = false;
    public MainActivity activity;
    public String title = "";
    public int layoutId;

    /**
     * layoutId is the per-row layout passed to the adapter, not the fragment layout, which is
     * always recycle_layout.
     */
    public BaseRecycleFragment(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.recycle_layout, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast assumes the host is MainActivity; any other host throws ClassCastException.
        activity = (MainActivity) GetActivity();

        adapter = new MyRecycleAdapter(GetActivity(), layoutId);

        txtNoData = (TextView) view.findViewById(R.id.txtNoData);

        txtListAppInfo = (TextView) view.findViewById(R.id.txtListAppInfo);
        txtListAppInfo.setText(Html.fromHtml(title));
        // An empty title hides the header entirely instead of leaving a blank line.
        txtListAppInfo.setVisibility(title.length() > 0 ? View.VISIBLE : View.GONE);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    public void Clear() {
        offset = 0;
        // adapter is null until onActivityCreated, so an earlier Clear only resets offset.
        if (adapter != null) {
            adapter.ObjectList.clear();
            adapter.notifyDataSetChanged();
        }
    }

    public void setListAppInfo(String country, String categoryName, String collectionName) {
        // Falls back to the raw code when fromCode finds no country. Any part of one character or
        // less is dropped, so an empty code gives just the bolded category name. collectionName
        // must not be null.
        Country c = Country.fromCode(country);
        String outputText = "";
        if (c != null) {
            outputText = c.Name;
        } else {
            outputText = country;
        }

        String text = " <b>" + categoryName + "</b> ";
        if (outputText.length() > 1) {
            text += " of store <b>" + outputText + "</b>";
        }
        if (collectionName.length() > 1) {
            text += "   (category: <b>" + collectionName + "</b>)";
        }

        title = text;

        // Before the view exists only title is stored, and onActivityCreated applies it later.
        if (txtListAppInfo != null) {
            txtListAppInfo.setText(Html.fromHtml(text));
            txtListAppInfo.setVisibility(title.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
