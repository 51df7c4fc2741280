/*
 * Holds a list of BaseObject rows for spinner-style BaseAdapter subclasses. Count, item and id
 * come from that list, and each subclass builds its own row view in getView.
 */
package com.evvalin.topappsmarket.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evvalin.topappsmarket.model.BaseObject;

import java.util.ArrayList;

public abstract class BaseSpineAdapter extends BaseAdapter {

    /**
     * Package-visible so subclasses can read rows by position in getView; it may be replaced
     * through SetData.
     */
    ArrayList<BaseObject> dataList;
    Context context;
    LayoutInflater inflater;

    public BaseSpineAdapter(Context c, ArrayList<BaseObject> list) {
        dataList = list;
        context = c;
        inflater = LayoutInflater.from(context);
    }

    public ArrayList<BaseObject> GetDataList() {
        return dataList;
    }

    /**
     * Only the list reference changes and no change notification is sent here, so any refresh of
     * the spinner has to be triggered by the caller.
     */
    public void SetData(ArrayList<BaseObject> list) {
        dataList = list;
    }

    public int getCount() {
        return dataList.size();
    }

    public Object getItem(int i)
    {
        return dataList.get(i);
    }

    public long getItemId(int i)
    {
        // The row position doubles as its id.
        return i;
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);
}
