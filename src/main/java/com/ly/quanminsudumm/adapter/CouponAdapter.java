/*
 * Shows one coupon per row, with a background picked by the coupon's type and four text fields
 * taken from the model.
 */
package com.ly.quanminsudumm.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.model.CouponModel;

import java.util.List;

public class CouponAdapter extends BaseQuickAdapter<CouponModel, BaseViewHolder> {


    public CouponAdapter(@LayoutRes int layoutResId, @Nullable List<CouponModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponModel item) {
        RelativeLayout rl = (RelativeLayout) helper.getView(R.id.rl);
        // Types 0 to 4 each pick their own background; any other type sets none, so the row keeps
        // whatever background it already had.
        switch (item.getType()) {
            case 0:
                rl.setBackgroundResource(R.mipmap.pt149);
                break;
            case 1:
                rl.setBackgroundResource(R.mipmap.pt150);
                break;
            case 2:
                rl.setBackgroundResource(R.mipmap.pt151);
                break;
            case 3:
                rl.setBackgroundResource(R.mipmap.pt152);
                break;
            case 4:
                rl.setBackgroundResource(R.mipmap.pt153);
                break;
        }
        helper.setText(R.id.tv_hint, item.getHint());
        helper.setText(R.id.tv_hint_extra, item.getHint_extra());
        helper.setText(R.id.tv_coupon_name, item.getCoupon_name());
        helper.setText(R.id.tv_last_date, item.getLast_date());


    }
}
