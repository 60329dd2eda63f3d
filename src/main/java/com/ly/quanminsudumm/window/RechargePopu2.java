/*
 * Second recharge pop-up. It shows the price given by the caller and builds one radio button per
 * entry of a fixed two-entry pay list. Its cancel and recharge buttons call the abstract callbacks
 * with no arguments.
 */
package com.ly.quanminsudumm.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.model.PayFunctionModel;

import java.util.Arrays;
import java.util.List;

/** Second recharge step: the price and the pay ways (payment 1 = WeChat, 2 = Alipay); cancel or recharge. */
public abstract class RechargePopu2 extends PopupWindow {
    private List<PayFunctionModel> payList = Arrays.asList(
            new PayFunctionModel(0, 1, "推荐", true),
            new PayFunctionModel(0, 2, "", false));

    public RechargePopu2(Context context, String price) {
        super(LayoutInflater.from(context).inflate(R.layout.popu_recharge2, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_price)).setText("充值金额：¥" + price);
        RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg_pay);
        for (int i = 0; i < payList.size(); i++) {
            PayFunctionModel model = payList.get(i);
            RadioButton rb = new RadioButton(context);
            // Ids follow list position rather than the payment value, so a checked id of 2 means
            // the second entry of payList.
            rb.setId(i + 1);
            // Joins the pay name and the recommend text with two spaces; the second entry's empty
            // recommend text leaves only the spaces after its name.
            rb.setText((model.getPayment() == 1 ? "微信支付" : "支付宝支付") + "  " + model.getRecommend());
            rb.setPadding(0, 20, 0, 20);
            rg.addView(rb);
            // Checked only after addView, so the RadioGroup, which listens to each button once it
            // is added, records this button as its checked one.
            rb.setChecked(model.isSelect());
        }
        view.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        view.findViewById(R.id.bt_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recharge();
            }
        });
    }

    public abstract void cancel();

    public abstract void recharge();
}
