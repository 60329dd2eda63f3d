/*
 * Inflates the subclass's layout into rootView, then runs initData and initView, and offers one
 * lazily built progress dialog to show and hide around loading.
 */
package com.ly.quanminsudumm.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    protected View rootView;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // initData runs before initView, and both can already use rootView.
        initData();
        initView();
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initView();

    public void showProgressDialog() {
        // The dialog is built once with a loading message and reused; show does nothing while it
        // is already showing.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("加载中...");
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
