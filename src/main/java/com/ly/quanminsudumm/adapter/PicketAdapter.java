/*
 * Binds account ledger rows: each row shows its time, the balance and a "+" amount, and the type
 * code then picks the title. Types "1" to "4" are order incomes with fixed titles. Type "5" is a
 * withdrawal whose title depends on the account type and whose status tag and colour come from a
 * second lookup. convert is the only override, and the base adapter calls it for each row.
 */
package com.ly.quanminsudumm.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.model.PicketModel;

import java.util.List;

public class PicketAdapter extends BaseQuickAdapter<PicketModel.CztcBean, BaseViewHolder> {
    public PicketAdapter(@LayoutRes int layoutResId, @Nullable List<PicketModel.CztcBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PicketModel.CztcBean item) {
        // Turns off recycling for this holder, so a row coloured for one withdrawal status is
        // never reused for another entry with stale text or colour.
        helper.setIsRecyclable(false);
        helper.setText(R.id.tv_date, item.getTime());
        helper.setText(R.id.tv_blance, "余额:" + item.getUsermoney());
        helper.setText(R.id.tv_price, "+" + item.getAmount());
        TextView tv_status = (TextView) helper.getView(R.id.tv_status);
        String type = item.getType();
        // 65535 as a char matches no case of the index switch, so a type outside "1" to "5" ends
        // in default and keeps the layout's default title.
        char index = 65535;
        // The case labels are the hashes of "1" to "5". Each equals call confirms the string, and
        // index then maps "1" to 0 up through "5" to 4.
        switch (type.hashCode()) {
            case 49:
                if (type.equals("1")) {
                    index = 0;
                    break;
                }
                break;
            case 50:
                if (type.equals("2")) {
                    index = 1;
                    break;
                }
                break;
            case 51:
                if (type.equals("3")) {
                    index = 2;
                    break;
                }
                break;
            case 52:
                if (type.equals("4")) {
                    index = 3;
                    break;
                }
                break;
            case 53:
                if (type.equals("5")) {
                    index = 4;
                    break;
                }
                break;
        }
        switch (index) {
            case 0:
                helper.setText(R.id.tv_title, "送货订单");
                break;
            case 1:
                helper.setText(R.id.tv_title, "取货订单");
                break;
            case 2:
                helper.setText(R.id.tv_title, "买东西订单");
                break;
            case 3:
                helper.setText(R.id.tv_title, "排队订单");
                break;
            case 4:
                // An account_type of "1" gives the WeChat title and "2" gives the Alipay title;
                // any other value leaves the title unset.
                if (item.getAccount_type().equals("1")) {
                    helper.setText(R.id.tv_title, "提现--微信");
                } else if (item.getAccount_type().equals("2")) {
                    helper.setText(R.id.tv_title, "提现--支付宝");
                }
                String status = item.getStatus();
                // Withdrawal status: -1 rejected, 0 under review, 1 completed
                switch (status.hashCode()) {
                    case 1444:
                        if (status.equals("-1")) {
                            index = 0;
                            break;
                        } else {
                            index = 65535;
                            break;
                        }
                    case 48:
                        if (status.equals("0")) {
                            index = 1;
                            break;
                        } else {
                            index = 65535;
                            break;
                        }
                    case 49:
                        if (status.equals("1")) {
                            index = 2;
                            break;
                        } else {
                            index = 65535;
                            break;
                        }
                    default:
                        index = 65535;
                        break;
                }
                switch (index) {
                    case 0:
                        helper.setText(R.id.tv_status, "[已驳回]");
                        tv_status.setTextColor(this.mContext.getResources().getColor(R.color.redbc));
                        break;
                    case 1:
                        helper.setText(R.id.tv_status, "[审核中]");
                        tv_status.setTextColor(this.mContext.getResources().getColor(R.color.yellowfe));
                        break;
                    case 2:
                        helper.setText(R.id.tv_status, "[已完成]");
                        tv_status.setTextColor(this.mContext.getResources().getColor(R.color.text_gray));
                        break;
                }
                // Withdrawals overwrite the price with the bare amount, dropping the "+" prefix
                // set above for income rows.
                helper.setText(R.id.tv_price, item.getAmount());
                return;
            default:
                return;
        }
    }
}
