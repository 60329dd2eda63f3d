/*
 * Binds each DetailModel to a RecyclerView row through BaseQuickAdapter, which calls convert once
 * for each shown item with a holder for the item layout.
 */
package com.ly.quanminsudumm.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.model.DetailModel;

import java.util.List;

public class DetailAdapter extends BaseQuickAdapter<DetailModel, BaseViewHolder> {

    public DetailAdapter(int layoutResId, List<DetailModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DetailModel item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_blance, item.getBlance());
        helper.setText(R.id.tv_date, item.getDate());
        helper.setText(R.id.tv_price, item.getPrice());
    }
}
