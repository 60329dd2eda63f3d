/*
 * Shows account transaction records in a pull-to-refresh RecyclerView through DetailAdapter.
 * initData puts three identical DetailModel rows into the list, and initView hands that same list
 * to the adapter. The rows shown are whatever the list holds when the adapter is set.
 */
package com.ly.quanminsudumm.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.adapter.DetailAdapter;
import com.ly.quanminsudumm.model.DetailModel;
import com.ly.quanminsudumm.wight.SpaceItemDecoration;
import com.ly.quanminsudumm.wight.ViewTitle;

import java.util.ArrayList;
import java.util.List;

import qiu.niorgai.StatusBarCompat;

public class DetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Filled by initData and displayed by the adapter built in initView; no other code in this
     * class changes it.
     */
    private List<DetailModel> list = new ArrayList<>();

    @Override
    protected void initView() {
        ViewTitle titlebar = (ViewTitle) findViewById(R.id.titlebar);
        titlebar.setTitleName(R.string.account_detail);
        View iv_back = titlebar.activateView(ViewTitle.TitleType.BACK);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailActivity.this.finish();
            }
        });

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new SpaceItemDecoration(this, 1));
        // Held only as a local, since nothing later in this class refers to the adapter again.
        DetailAdapter adapter = new DetailAdapter(R.layout.item_detail_recycler, list);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void initData() {
        list.add(new DetailModel("提现", "余额:73.19", "2017-05-23", "-200"));
        list.add(new DetailModel("提现", "余额:73.19", "2017-05-23", "-200"));
        list.add(new DetailModel("提现", "余额:73.19", "2017-05-23", "-200"));
    }

    @Override
    public void onRefresh() {

    }
}
