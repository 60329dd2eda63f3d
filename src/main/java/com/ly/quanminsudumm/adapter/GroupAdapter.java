package com.ly.quanminsudumm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.quanminsudumm.R;

/** Province list; the selected row is highlighted. */
public class GroupAdapter extends BaseAdapter {
    private Context context;
    private String[] data;
    private int selectedPosition;

    public GroupAdapter(Context context, String[] data) {
        this.context = context;
        this.data = data;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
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
        TextView tv = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_city, parent, false));
        tv.setText(data[position]);
        boolean selected = position == selectedPosition;
        tv.setBackgroundColor(selected ? 0xFFFFFFFF : 0xFFF2F2F2);
        tv.setTextColor(selected ? 0xFF2196F3 : 0xFF333333);
        return tv;
    }
}
