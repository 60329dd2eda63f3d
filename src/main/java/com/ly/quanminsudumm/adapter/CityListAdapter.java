package com.ly.quanminsudumm.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.model.CityModel;

import java.util.List;

/**
 * Binds each CityModel to a row by writing its name into tv_city_name.
 */
public class CityListAdapter extends BaseQuickAdapter<CityModel, BaseViewHolder> {

    public CityListAdapter(@LayoutRes int layoutResId, @Nullable List<CityModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CityModel item) {
        helper.setText(R.id.tv_city_name,item.getName());
    }
}
