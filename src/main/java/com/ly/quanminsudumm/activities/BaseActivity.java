/*
 * Template base for the app's screens. onCreate sets the layout and then calls initStatusBar,
 * initData and initView in that order. Subclasses therefore reach views from initData only through
 * asynchronous callbacks. It also offers a shared title-bar setup with a back button and one
 * reusable progress dialog per activity.
 */
package com.ly.quanminsudumm.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.wight.ViewTitle;

public abstract class BaseActivity extends AppCompatActivity {
    protected Bundle bundle;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for subclasses; it is null on a first launch.
        bundle = savedInstanceState;
        // A layout id of 0 skips setContentView.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        initStatusBar();
        initData();
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initStatusBar();

    /**
     * Requires a view with id titlebar in the current layout.
     */
    protected void initTitleAndBack(int titleResId) {
        ViewTitle titlebar = (ViewTitle) findViewById(R.id.titlebar);
        titlebar.setTitleName(titleResId);
        titlebar.activateView(ViewTitle.TitleType.BACK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void showProgressDialog() {
        // The dialog is created lazily and reused. Calling show while it is already visible does
        // nothing, so overlapping requests share one dialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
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
