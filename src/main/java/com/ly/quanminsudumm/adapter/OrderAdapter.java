/*
 * Binds each order to a list row: the status code decides which action buttons show and what they
 * say, and the order type decides the title icon. convert runs once per bound row. It registers
 * clicks on both buttons through addOnClickListener, so the owning screen receives them through
 * the base adapter's child-click callback and tells them apart by view id. Addresses, phone, note,
 * creation time and the optional appointment time are filled for every status.
 */
package com.ly.quanminsudumm.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.model.OrderModel;

import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<OrderModel.OrdersBean, BaseViewHolder> {
    public OrderAdapter(@LayoutRes int layoutResId, @Nullable List<OrderModel.OrdersBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderModel.OrdersBean item) {
        Button bt_contact_user = (Button) helper.getView(R.id.bt_contact_user);
        Button bt_ensure_complete = (Button) helper.getView(R.id.bt_ensure_complete);
        ImageView iv_title = (ImageView) helper.getView(R.id.iv_title);
        // Status is parsed as an int, so a non-numeric status throws NumberFormatException, and a
        // status other than 2, 3 or 4 matches no case.
        switch (Integer.parseInt(item.getStatus())) {
            case 2:
                bt_contact_user.setVisibility(View.VISIBLE);
                // A quhuo_status of "0" gives the ensure_shouhuo label and any other value gives
                // the ensure_complete label; a null value throws here.
                if (item.getQuhuo_status().equals("0")) {
                    bt_ensure_complete.setText(this.mContext.getString(R.string.ensure_shouhuo));
                } else {
                    bt_ensure_complete.setText(this.mContext.getString(R.string.ensure_complete));
                }
                bt_contact_user.setText("联系用户");
                helper.addOnClickListener(R.id.bt_contact_user);
                helper.addOnClickListener(R.id.bt_ensure_complete);
                // Clears the receive code, so a row reused from a status 3 or 4 order does not
                // keep showing that order's code.
                helper.setText(R.id.tv_receive_code, "");
                break;
            // Statuses 3 and 4 share one layout: the left button becomes a view-review action, the
            // right button reads as done, and the receive code is shown.
            case 3:
            case 4:
                bt_contact_user.setVisibility(View.VISIBLE);
                bt_contact_user.setText("查看评价");
                helper.addOnClickListener(R.id.bt_contact_user);
                bt_ensure_complete.setText("已完成");
                helper.addOnClickListener(R.id.bt_ensure_complete);
                SpannableString spannableString = new SpannableString("收货码:" + item.getCodenum());
                // The red span starts at 4, the length of the "收货码:" prefix, so only the code is
                // coloured. For code 1234 the string is 8 chars and chars 4 to 8 turn red.
                spannableString.setSpan(new ForegroundColorSpan(this.mContext.getResources().getColor(R.color.redb4)), 4, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_receive_code, spannableString);
                break;
        }
        helper.setText(R.id.tv_0, item.getSendaddr());
        helper.setText(R.id.tv_1, item.getToaddr());
        helper.setText(R.id.tv_2, item.getSendphone());
        helper.setText(R.id.tv_3, item.getNote());
        helper.setText(R.id.tv_create, "下单时间:" + item.getTime());
        // Only an is_yuyue of "1" shows the appointment line; otherwise it is hidden, so a reused
        // row drops it.
        if (item.getIs_yuyue().equals("1")) {
            helper.setText(R.id.yuyue, "预约时间：" + item.getSendtime()).setVisible(R.id.yuyue, true);
        } else {
            helper.setVisible(R.id.yuyue, false);
        }
        String type = item.getType();
        // Map the order type to the index of its title icon
        char typeIndex = 65535;
        // Each case label is the hash of the string that its equals check tests; the equals call
        // confirms the match, since different strings can share a hash.
        switch (type.hashCode()) {
            case 701457:
                if (type.equals("\u53d6\u8d27")) {
                    typeIndex = 1;
                    break;
                }
                break;
            case 828621:
                if (type.equals("\u6392\u961f")) {
                    typeIndex = 3;
                    break;
                }
                break;
            case 1140451:
                if (type.equals("\u8d2d\u4e70")) {
                    typeIndex = 2;
                    break;
                }
                break;
            case 1178950:
                if (type.equals("\u9001\u8d27")) {
                    typeIndex = 0;
                    break;
                }
                break;
        }
        // Every branch returns, so nothing after this switch runs.
        switch (typeIndex) {
            case 0:
                iv_title.setImageResource(R.mipmap.pt105);
                return;
            case 1:
                iv_title.setImageResource(R.mipmap.pt106);
                return;
            case 2:
                iv_title.setImageResource(R.mipmap.pt107);
                return;
            // Index 3 also overwrites tv_1, which holds the destination address above, with the
            // send time.
            case 3:
                iv_title.setImageResource(R.mipmap.pt108);
                helper.setText(R.id.tv_1, item.getSendtime());
                return;
            default:
                return;
        }
    }
}
