/*
 * Lists coupons in a pull-to-refresh RecyclerView, with a header line stating how many there are.
 * initData fills the shared list with five fixed CouponModel entries, and initView hands that same
 * list to CouponAdapter before adding the header through the adapter. The header's count is read
 * from list.size() at the moment addHeader runs, so it reflects whatever the list holds then.
 */
package com.ly.quanminsudumm.activities;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.adapter.CouponAdapter;
import com.ly.quanminsudumm.model.CouponModel;
import com.ly.quanminsudumm.wight.SpaceItemDecoration;
import com.ly.quanminsudumm.wight.ViewTitle;

import java.util.ArrayList;
import java.util.List;

import qiu.niorgai.StatusBarCompat;

public class CouponActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Kept as a field so addHeader can attach the header view after setAdapter has run.
     */
    private CouponAdapter adapter;
    /**
     * Shared between initData, which fills it, and the adapter, which displays it.
     */
    private List<CouponModel> list = new ArrayList<>();

    @Override
    protected void initView() {
        ViewTitle titlebar = (ViewTitle) findViewById(R.id.titlebar);
        titlebar.setTitleName(R.string.coupon);
        View iv_back = titlebar.activateView(ViewTitle.TitleType.BACK);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponActivity.this.finish();
            }
        });
        ImageView iv_right = (ImageView) titlebar.activateView(ViewTitle.TitleType.RMENU);
        iv_right.setImageResource(R.mipmap.pt36);

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new SpaceItemDecoration(this, 5));
        adapter = new CouponAdapter(R.layout.item_coupon_recycler, list);
        rv.setAdapter(adapter);
        // Called after the adapter exists, because the header is added through the adapter.
        addHeader();
    }

    private void addHeader() {
        View view = LayoutInflater.from(this).inflate(R.layout.headview_coupon_recycler, null);
        TextView tv_head = (TextView) view.findViewById(R.id.tv_head);
        // If initData has already added its five entries, the text becomes 有5张优惠券即将到期.
        String s = "有" + list.size() + "张优惠券即将到期";
        SpannableStringBuilder builder = new SpannableStringBuilder(s);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        // The span range [1,2) reddens only the character at index 1, which is the first digit of
        // the count; with five coupons it colours the 5.
        builder.setSpan(redSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_head.setText(builder);
        adapter.addHeaderView(view);
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

    /**
     * Entries carry ids 0 to 4 in display order.
     */
    @Override
    protected void initData() {
        list.add(new CouponModel(0, "1折券,满10元可用", "最高减10元", "通用券", "有效期至2017-12-12"));
        list.add(new CouponModel(1, "2折券,满10元可用", "最高减10元", "送货券", "有效期至2017-12-12"));
        list.add(new CouponModel(2, "3折券,满10元可用", "最高减10元", "取货券", "有效期至2017-12-12"));
        list.add(new CouponModel(3, "4折券,满10元可用", "最高减10元", "购买券", "有效期至2017-12-12"));
        list.add(new CouponModel(4, "5折券,满10元可用", "最高减10元", "排队券", "有效期至2017-12-12"));
    }

    @Override
    public void onRefresh() {

    }
}
