/*
 * Fills each order row with send address, destination, phone and note, and styles the title as a
 * booked or an open order depending on is_yuyue. The grab button's clicks go to the adapter's
 * child-click listener.
 */
package com.ly.quanminsudumm.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.model.ChooseOrderModel;

import java.util.List;

public class ChooseOrderAdapter extends BaseQuickAdapter<ChooseOrderModel.ContentBean, BaseViewHolder> {

    public ChooseOrderAdapter(@LayoutRes int layoutResId, @Nullable List<ChooseOrderModel.ContentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChooseOrderModel.ContentBean item) {
        helper.setText(R.id.tv_0, item.getSendaddr());
        helper.setText(R.id.tv_1, item.getToaddr());
        helper.setText(R.id.tv_2, item.getSendphone());
        helper.setText(R.id.tv_3, item.getNote());
        TextView iv_title = (TextView) helper.getView(R.id.iv_title);
        // Only the exact string "1" marks a booked order, and a null is_yuyue throws here; the
        // else branch clears the time text so a reused row does not keep an earlier order's time.
        if (item.getIs_yuyue().equals("1")) {
            helper.setText(R.id.iv_pin, "预约时间：" + item.getSendtime());
            iv_title.setText("预约订单");
            iv_title.setBackgroundResource(R.drawable.yue_bg_yello);
        } else {
            helper.setText(R.id.iv_pin, "");
            iv_title.setText("待抢订单");
            iv_title.setBackgroundResource(R.drawable.yue_bg_blue);
        }
        helper.addOnClickListener(R.id.bt_grab);

    }
}
