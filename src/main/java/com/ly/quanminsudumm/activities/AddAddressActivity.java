/*
 * Shows the add-address screen: the BaseActivity hooks set the status bar color, supply the layout
 * and wire the title bar, whose back button closes the screen and whose right menu shows an icon.
 */
package com.ly.quanminsudumm.activities;

import android.view.View;
import android.widget.ImageView;

import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.wight.ViewTitle;

import qiu.niorgai.StatusBarCompat;

public class AddAddressActivity extends BaseActivity {
    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void initView() {
        ViewTitle titlebar = (ViewTitle) findViewById(R.id.titlebar);
        titlebar.setTitleName(R.string.add_new_address);
        // activateView returns the title's back view, so the click listener can be attached in the
        // same chain.
        titlebar.activateView(ViewTitle.TitleType.BACK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right-menu view is cast to ImageView so its icon can be set.
        ImageView rmenu = (ImageView) titlebar.activateView(ViewTitle.TitleType.RMENU);
        rmenu.setImageResource(R.mipmap.pt164);
        rmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void initData() {

    }


}
