/*
 * Fills each cell of the mine grid, inflated from item_mine_gv or reused, with one
 * MineGvItemModel's icon resource and title.
 */
package com.ly.quanminsudumm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.model.MineGvItemModel;

import java.util.List;

/** Icon and title tiles of the mine grid, over the caller's list (not copied). */
public class MineAdapter extends BaseAdapter {
    private Context context;
    /**
     * This is the caller's own list, so adding to it changes getCount, and the grid shows the
     * change once the adapter is notified.
     */
    private List<MineGvItemModel> list;

    public MineAdapter(Context context, List<MineGvItemModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled cell is passed in; otherwise the old cell's views are
            // bound again.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_gv, parent, false);
        }
        // Looks up both child views on every call, with no holder cached.
        MineGvItemModel item = list.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(item.getIcon());
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
        return convertView;
    }
}
