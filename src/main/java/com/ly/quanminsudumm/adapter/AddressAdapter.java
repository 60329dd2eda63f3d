/*
 * Binds AddressModel items to rows of the given layout; convert sets nothing, so each row shows
 * the layout exactly as inflated.
 */
package com.ly.quanminsudumm.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.quanminsudumm.model.AddressModel;

import java.util.List;

public class AddressAdapter extends BaseQuickAdapter<AddressModel,BaseViewHolder> {

    public AddressAdapter(@LayoutRes int layoutResId, @Nullable List<AddressModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressModel item) {

    }
}
