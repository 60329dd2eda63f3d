/*
 * Inflates the title-bar layout into itself and keeps the title and right-text views for the
 * setters. The optional widgets appear only when a caller reveals one through activateView, which
 * returns that widget so a listener can be attached.
 */
package com.ly.quanminsudumm.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.quanminsudumm.R;

/** Title bar: back image, centred title, right image (RMENU) and right text (RTEXT). */
public class ViewTitle extends RelativeLayout {
    public enum TitleType {BACK, RMENU, RTEXT}

    private TextView tvTitle;
    private TextView tvRight;

    public ViewTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        // A background set in the layout attributes is kept; only a bar without one is painted
        // opaque white.
        if (getBackground() == null) {
            setBackgroundColor(0xFFFFFFFF);
        }
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
    }

    public View activateView(TitleType type) {
        // BACK maps to the back image, RMENU to the right image, and any other type, here RTEXT,
        // to the right text view.
        View view = findViewById(type == TitleType.BACK ? R.id.iv_back
                : type == TitleType.RMENU ? R.id.iv_right : R.id.tv_right);
        view.setVisibility(VISIBLE);
        return view;
    }

    public void setTitleName(int resId) {
        tvTitle.setText(resId);
    }

    public void setTitleName(String title) {
        tvTitle.setText(title);
    }

    public void setRightTv(int resId) {
        tvRight.setText(resId);
    }
}
