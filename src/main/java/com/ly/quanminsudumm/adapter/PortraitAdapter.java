/*
 * Binds each portrait entry to a row: Glide loads the item's image into the iv view using the
 * adapter's context, and the text view shows the item's content.
 */
package com.ly.quanminsudumm.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.model.PortraitModel;

import java.util.List;

public class PortraitAdapter extends BaseQuickAdapter<PortraitModel, BaseViewHolder> {
    public PortraitAdapter(@LayoutRes int layoutResId, @Nullable List<PortraitModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PortraitModel item) {
        ImageView iv = (ImageView) helper.getView(R.id.iv);
        // Glide loads asynchronously and replaces any earlier request on the same ImageView, so a
        // reused row does not end up with the previous item's image.
        Glide.with(this.mContext).load(item.getImg()).into(iv);
        helper.setText(R.id.tv, item.getContent());
    }
}
