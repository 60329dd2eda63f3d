/*
 * Supplies rows that are single TextViews, each showing one string from an array swapped in by
 * setChildData; GroupAdapter subclasses it to reuse this row binding.
 */
package com.ly.quanminsudumm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.quanminsudumm.R;

/** Cities of one province; row i shows element i. */
public class ChildAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount is 0 until setChildData runs.
     */
    private String[] data = new String[0];

    public ChildAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only replaces the array; the list shows the new data once the adapter is notified or its
     * rows are redrawn.
     */
    public void setChildData(String[] data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is passed in; the cast means the root view of item_city
        // must be a TextView.
        TextView tv = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_city, parent, false));
        tv.setText(data[position]);
        return tv;
    }
}
