/*
 * Builds a screen listing the user's addresses in a pull-to-refresh list with spaced rows, and a
 * title bar whose back button closes the screen. The list is filled with three identical sample
 * entries in initData and handed to the adapter in initView. The adapter receives whatever the
 * list field holds when initView runs, so entries appear only if initData has already run.
 */
package com.ly.quanminsudumm.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.adapter.AddressAdapter;
import com.ly.quanminsudumm.model.AddressModel;
import com.ly.quanminsudumm.wight.SpaceItemDecoration;
import com.ly.quanminsudumm.wight.ViewTitle;

import java.util.ArrayList;
import java.util.List;

import qiu.niorgai.StatusBarCompat;

public class MyAddressActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Holds the rows shown by the adapter; it stays null until initData creates it.
     */
    private List<AddressModel> list;

    @Override
    protected void initView() {
        ViewTitle titleView = (ViewTitle) findViewById(R.id.titlebar);
        titleView.setTitleName(R.string.my_address);
        View backTv = titleView.activateView(ViewTitle.TitleType.BACK);
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView addTv = (TextView) titleView.activateView(ViewTitle.TitleType.RTEXT);
        addTv.setText(R.string.add_new_address);
        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration(this,10));
        // The adapter is given this field's current reference, so a list created later would not
        // reach it.
        AddressAdapter addressAdapter = new AddressAdapter(R.layout.item_address_recycler,list);
        recyclerView.setAdapter(addressAdapter);
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_address;
    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        // Adds the same sample address three times, giving exactly three rows.
        for (int i = 0; i < 3; i++) {
            list.add(new AddressModel("示例小区","示范路100号","1层A座"));
        }
    }

    @Override
    public void onRefresh() {

    }
}
