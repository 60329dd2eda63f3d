/*
 * A focusable, full-width pop-up offering four fixed amounts. Tapping one highlights it, greys the
 * other three and hands its label, without the yuan sign, to select. The next button calls next,
 * so a subclass must keep the chosen amount itself.
 */
package com.ly.quanminsudumm.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ly.quanminsudumm.R;

/** First recharge step: pick an amount (select), then go on (next). */
public abstract class RechargePoPu extends PopupWindow {
    private static final int[] AMOUNT_IDS = {R.id.tv_50, R.id.tv_100, R.id.tv_200, R.id.tv_500};

    public RechargePoPu(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popu_recharge, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        final View view = getContentView();
        for (int id : AMOUNT_IDS) {
            view.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All four views are repainted on every tap, matched by id against the tapped
                    // one, so exactly one amount looks chosen afterwards.
                    for (int other : AMOUNT_IDS) {
                        TextView tv = (TextView) view.findViewById(other);
                        tv.setBackgroundColor(other == v.getId() ? 0xFF2196F3 : 0xFFEEEEEE);
                        tv.setTextColor(other == v.getId() ? 0xFFFFFFFF : 0xFF333333);
                    }
                    // Only the yuan sign is stripped: if a label reads 50元, the price passed on is
                    // "50".
                    select(((TextView) v).getText().toString().replace("元", ""));
                }
            });
        }
        view.findViewById(R.id.bt_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    public abstract void next();

    public abstract void select(String price);
}
