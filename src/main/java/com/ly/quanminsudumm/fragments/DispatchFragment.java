/*
 * Fragment that inflates the dispatch layout and sets up no views; initData reads an int
 * "position" argument, so it needs arguments to be set or it throws.
 */
package com.ly.quanminsudumm.fragments;

import android.os.Bundle;

import com.ly.quanminsudumm.R;

public class DispatchFragment extends BaseFragment {


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dispatch;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        int position = bundle.getInt("position");
    }

    @Override
    protected void initView() {

    }




}
