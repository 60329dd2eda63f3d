/*
 * Shows the PassageModel items passed in the launching Intent as a vertical list backed by
 * ShowAdapter. initView is empty because all setup happens in initData.
 */
package com.ly.quanminsudumm.activities;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.adapter.ShowAdapter;
import com.ly.quanminsudumm.model.PassageModel;

import java.util.ArrayList;

import qiu.niorgai.StatusBarCompat;

public class ShowActivity extends BaseActivity {


    @Override
    protected void initView() {

    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show;
    }

    @Override
    protected void initData() {
        // Callers must put the items as a Parcelable ArrayList under the key "list".
        ArrayList<PassageModel> list = getIntent().getParcelableArrayListExtra("list");
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_show);
        rv.setLayoutManager(new LinearLayoutManager(this));
        ShowAdapter adapter = new ShowAdapter(list, this);
        rv.setAdapter(adapter);
    }
}
