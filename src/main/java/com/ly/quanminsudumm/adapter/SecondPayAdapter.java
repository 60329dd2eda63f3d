/*
 * Lists the extra payments made on one order, one row per payment, showing its time, its amount in
 * yuan and its note.
 */
package com.ly.quanminsudumm.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.model.OrderDetailModel;

import java.util.List;

public class SecondPayAdapter extends BaseQuickAdapter<OrderDetailModel.SecondOrderBean, BaseViewHolder> {


    public SecondPayAdapter(@LayoutRes int layoutResId, @Nullable List<OrderDetailModel.SecondOrderBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDetailModel.SecondOrderBean item) {
        // Each setter returns the holder, so the three labels are chained. A null field shows as
        // "null" through string concatenation.
        helper.setText(R.id.tv_pay_time, "支付时间:" + item.getTime())
                .setText(R.id.tv_pay_price, "支付金额:" + item.getAmount() + "元")
                .setText(R.id.tv_pay_bz, "备注:" + item.getNote());
    }

    /**
     * Replaces the list reference the base adapter reads rows from. No change notification is sent
     * here, so the rows redraw only after the adapter is notified.
     */
    public void setDatas(@Nullable List<OrderDetailModel.SecondOrderBean> data) {
        this.mData = data;
    }
}
