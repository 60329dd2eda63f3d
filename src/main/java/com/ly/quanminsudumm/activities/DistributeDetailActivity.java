/*
 * Applies the alertdialog_line status bar colour, as the coupon and detail screens do, and reports
 * 0 as its layout id.
 */
package com.ly.quanminsudumm.activities;

import com.ly.quanminsudumm.R;

import qiu.niorgai.StatusBarCompat;

public class DistributeDetailActivity extends BaseActivity {
    @Override
    protected void initView() {

    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {

    }
}
