/*
 * Search tab: reads a keyword from the text field and opens a store search for it. An empty
 * keyword shows an error dialog instead.
 */
package com.evvalin.topappsmarket.view.layout;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import taltavio.top.topapplib.utils.Functions;

import com.evvalin.topappsmarket.R;
import com.evvalin.topappsmarket.view.tab.TabItemFragment;

import java.net.URLEncoder;

@SuppressLint("ValidFragment")
public class SearchFragment extends TabItemFragment {


    @Override
    public String GetFragmentTitle() {
        return "Search Apps";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up through the activity, so the search layout must already be
        // attached when this runs.
        final EditText searchInput = (EditText) getActivity().findViewById(R.id.input_search);
        // The field is emptied and focused each time the view is created.
        searchInput.setText("");
        searchInput.requestFocus();
        Button btnSearch = (Button) getActivity().findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String keyword = searchInput.getText().toString();
                // Only an empty keyword is rejected; a keyword of spaces passes.
                if(keyword.length() < 1){
                    Functions.ShowOkDialog(getActivity(), "Error", "Please enter keyword!");
                }
                else
                {
                    // The keyword is URL-encoded, so a space becomes '+' and reserved characters
                    // become percent escapes in the query.
                    String query = "search?q=" + URLEncoder.encode(keyword);
                    Functions.OpenStoreWithQuery(getActivity(), query);
                }
            }
        });
    }

    /**
     * Becoming the active tab needs no refresh for this screen.
     */
    @Override
    public void onActive() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_layout, container, false);
    }
}
