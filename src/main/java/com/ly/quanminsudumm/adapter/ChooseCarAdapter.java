/*
 * Lists car choices as labels whose background and text colour follow each item's selected flag,
 * and lets the caller swap in a new list.
 */
package com.ly.quanminsudumm.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.model.CarModel;

import java.util.List;

public class ChooseCarAdapter extends BaseQuickAdapter<CarModel.DataBean, BaseViewHolder> {

    public ChooseCarAdapter(@LayoutRes int layoutResId, @Nullable List<CarModel.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarModel.DataBean item) {
        // Selected items get the selected drawable with white text; all others get the unselected
        // drawable with grey text.
        helper.setText(R.id.tv_car_name, item.getName())
                .setBackgroundRes(R.id.tv_car_name, item.isSelected() ? R.drawable.choose_selected : R.drawable.choose_unselect)
                .setTextColor(R.id.tv_car_name, ContextCompat.getColor(mContext, item.isSelected() ? R.color.white : R.color.grey));


    }

    /**
     * Replaces only the backing list; the caller must refresh the adapter for rows to redraw.
     */
    public void setDatas(@Nullable List<CarModel.DataBean> data) {
        this.mData = data;
    }
}
