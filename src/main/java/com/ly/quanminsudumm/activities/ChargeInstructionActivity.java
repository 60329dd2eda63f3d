/*
 * Shows the charge instructions layout with the shared status bar color; initView and initData add
 * nothing, so the screen is only the inflated layout.
 */
package com.ly.quanminsudumm.activities;

import com.ly.quanminsudumm.R;

import qiu.niorgai.StatusBarCompat;

public class ChargeInstructionActivity extends BaseActivity {
    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge_instruction;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
