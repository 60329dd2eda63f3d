/*
 * Bill detail screen that only sets its title and a back button. initData loads nothing, so the
 * layout's static content is all that appears.
 */
package com.ly.quanminsudumm.activities;

import android.view.View;

import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.wight.ViewTitle;

import qiu.niorgai.StatusBarCompat;

/**
 * des:账单明细详情
 */

public class TotalBillActivity extends BaseActivity {


    @Override
    protected void initView() {
        ViewTitle titlebar = (ViewTitle) findViewById(R.id.titlebar);
        titlebar.setTitleName(R.string.total_bill);
        // The view returned for the BACK slot gets a listener that simply finishes the activity.
        titlebar.activateView(ViewTitle.TitleType.BACK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_total_bill;
    }

    @Override
    protected void initData() {

    }
}
