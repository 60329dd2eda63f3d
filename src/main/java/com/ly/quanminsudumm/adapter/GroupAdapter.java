/*
 * Builds the province list on ChildAdapter's row binding and recolors each row by whether it is
 * the selected position.
 */
package com.ly.quanminsudumm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Province list; the selected row is highlighted. */
public class GroupAdapter extends ChildAdapter {
    /**
     * Defaults to 0, so the first row is highlighted until another position is set.
     */
    private int selectedPosition;

    public GroupAdapter(Context context, String[] data) {
        super(context);
        setChildData(data);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) super.getView(position, convertView, parent);
        boolean selected = position == selectedPosition;
        // Both branches set colors, so a recycled row that was once highlighted gets reset.
        tv.setBackgroundColor(selected ? 0xFFFFFFFF : 0xFFF2F2F2);
        tv.setTextColor(selected ? 0xFF2196F3 : 0xFF333333);
        return tv;
    }
}
