/*
 * Withdrawal pop-up: shows the balance and rate texts passed by the caller. When the withdraw
 * button is pressed, it hands the typed amount and a pay type to the abstract reflect.
 */
package com.ly.quanminsudumm.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ly.quanminsudumm.R;

/** Withdrawal: shows balance and rate; reflect(amount, type) with type 0 = WeChat, 1 = Alipay. */
public abstract class ReflectPopu extends PopupWindow {

    public ReflectPopu(Context context, String money, String accountrate) {
        super(LayoutInflater.from(context).inflate(R.layout.popu_reflect, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_blance)).setText("可提现余额：¥" + money);
        ((TextView) view.findViewById(R.id.tv_rate)).setText("提现费率：" + accountrate);
        final EditText et = (EditText) view.findViewById(R.id.et_money);
        final RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg_type);
        view.findViewById(R.id.bt_reflect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = et.getText().toString();
                // A tap with an empty field does nothing. Any other text reaches reflect exactly
                // as typed.
                if (!TextUtils.isEmpty(amount)) {
                    // Only the button with id rb_alipay yields 1. The other button, or no
                    // selection at all (checked id -1), yields 0.
                    reflect(amount, rg.getCheckedRadioButtonId() == R.id.rb_alipay ? 1 : 0);
                }
            }
        });
    }

    public abstract void reflect(String money, int type);
}
