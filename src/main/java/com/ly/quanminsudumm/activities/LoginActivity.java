/*
 * Login screen with two tabs in a ViewPager: position 0 is password login and position 1 is
 * SMS-code login. The adapter supplies the tab titles, and the TabLayout is linked to the pager.
 */
package com.ly.quanminsudumm.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.fragments.MessageLoginFragment;
import com.ly.quanminsudumm.fragments.PwdLoginFragment;

import qiu.niorgai.StatusBarCompat;

/**
 * 登录：密码登录 / 验证码登录
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void initView() {
        ViewPager vp = (ViewPager) findViewById(R.id.vp);
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives code login; getCount limits positions to 0 and
                // 1.
                return position == 0 ? new PwdLoginFragment() : new MessageLoginFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "密码登录" : "验证码登录";
            }
        });
        TabLayout tab = (TabLayout) findViewById(R.id.tab);
        // Tabs are built from the adapter's getPageTitle, so the adapter must be set before this
        // call.
        tab.setupWithViewPager(vp);
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {

    }
}
