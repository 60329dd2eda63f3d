/*
 * Shows the order list for the user whose uid is stored in SPUtils, filtered by one of four tabs,
 * with pull-to-refresh, paged loading and a day picker. Every load goes through requestData, which
 * posts uid, page, status (the selected tab index) and the chosen day, then either replaces the
 * list or appends to it depending on isLoadMore. The tab listener, swipe refresh, the date picker,
 * onHiddenChanged and an "order.refresh" broadcast all reset page to 0 and clear isLoadMore before
 * calling it; only onLoadMoreRequested moves to a later page. Row buttons open follow-up screens
 * or a call sheet depending on the order's status.
 */
package com.ly.quanminsudumm.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.google.gson.Gson;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.activities.ChooseSettingActivity;
import com.ly.quanminsudumm.activities.EnsureActivity;
import com.ly.quanminsudumm.activities.OrderDetailActivity;
import com.ly.quanminsudumm.activities.ShouhuoActivity;
import com.ly.quanminsudumm.activities.WriteEvalutionActivity;
import com.ly.quanminsudumm.adapter.OrderAdapter;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.model.OrderModel;
import com.ly.quanminsudumm.utils.SPUtils;
import com.ly.quanminsudumm.wight.SpaceItemDecoration;
import com.ly.quanminsudumm.wight.ViewTitle;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单
 */

public class OrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
        , BaseQuickAdapter.RequestLoadMoreListener {


    TabLayout tab;
    SwipeRefreshLayout refresh;
    RecyclerView rv;
    /**
     * Tab labels; a tab's index here is also the status value sent to the server (0 to 3).
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private String uid;
    private OrderAdapter adapter;
    /**
     * Backing list shared with the adapter and changed in place, so notifyDataSetChanged sees each
     * change; click handlers index into it with the adapter position.
     */
    private List<OrderModel.OrdersBean> list = new ArrayList<>();
    /**
     * Zero-based page sent with each request; only onLoadMoreRequested raises it and onError
     * lowers it again after a failed load-more.
     */
    private int page = 0;
    /**
     * Decides whether a reply is appended (true) or replaces the list (false); it must be set
     * before requestData is called, since the callback reads it when the reply arrives.
     */
    private boolean isLoadMore = false;
    // Counts the list requests sent; only the reply to the latest one is shown.
    private int requests = 0;
    /**
     * Index of the selected tab, reused as the status filter by every reload path.
     */
    private int position = 0;
    private BroadcastReceiver receiver;
    private TextView tvSelect;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in initData on the same activity.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // Any "order.refresh" broadcast reloads the first page of the current tab through
        // onRefresh.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("OrderFragment", intent.getAction() + "~");
                onRefresh();
            }
        };
        getActivity().registerReceiver(receiver, new IntentFilter("order.refresh"));
    }

    /**
     * Day sent as the "time" parameter; it stays empty until a day is picked, because initView
     * fills only the label from a local of the same name.
     */
    private String time = "";

    @Override
    protected void initView() {
        ViewTitle titleBar = (ViewTitle) rootView.findViewById(R.id.titlebar);
        titleBar.setTitleName(getString(R.string.order_manager));
        TextView rtext = (TextView) titleBar.activateView(ViewTitle.TitleType.RTEXT);
        rtext.setText("设置");
        rtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ChooseSettingActivity.class));
            }
        });
        tab = (TabLayout) rootView.findViewById(R.id.tab);
        titles.add("全部");
        titles.add("已接单");
        titles.add("已完成");
        titles.add("今日订单");
        for (String title : titles) {
            tab.addTab(tab.newTab().setText(title));
        }
        // The tab listener is attached further down, so this selection fires no request; the first
        // load is the requestData call at the end of initView.
        tab.getTabAt(0).select();
        tvSelect = (TextView) rootView.findViewById(R.id.tv_select_time);
        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDateDialog();
            }
        });
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String time = format.format(date);
        // The label shows today's date in yyyy-MM-dd form, while the time field sent with requests
        // is still empty.
        tvSelect.setText(time);

        refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        refresh.setColorSchemeColors(getResources().getColor(R.color.blue));
        refresh.setOnRefreshListener(this);
        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.addItemDecoration(new SpaceItemDecoration(getActivity(), 10));
        adapter = new OrderAdapter(R.layout.item_order_recycler, list);
        rv.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position from the adapter indexes the same list the adapter shows.
                String ordernum = list.get(position).getOrdernum();
                startActivity(new Intent(getActivity(), OrderDetailActivity.class)
                        .putExtra("ordernum", ordernum));
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only statuses "2", "3" and "4" react to row buttons; any other status string
                // ignores the tap.
                switch (list.get(position).getStatus()) {
                    case "2":
                        switch (view.getId()) {
                            case R.id.bt_ensure_complete:
                                // A quhuo_status of "0" opens ShouhuoActivity; any other value
                                // opens EnsureActivity, both with type "orderList".
                                if (list.get(position).getQuhuo_status().equals("0")) {
                                    String ordernum = list.get(position).getOrdernum();
                                    startActivity(new Intent(getActivity(), ShouhuoActivity.class)
                                            .putExtra("ordernum", ordernum)
                                            .putExtra("type", "orderList"));
                                } else {
                                    String ordernum = list.get(position).getOrdernum();
                                    startActivity(new Intent(getActivity(), EnsureActivity.class)
                                            .putExtra("ordernum", ordernum)
                                            .putExtra("type", "orderList"));
                                }

                                break;
                            case R.id.bt_contact_user:
                                List<TieBean> items = new ArrayList<>();
                                // Numbers are added in the same order as the sheet entries, so the
                                // sheet index picks the number directly: tapping the second entry
                                // gives index 1, the receiver's phone.
                                final List<String> phones = new ArrayList<>();

                                phones.add(0, list.get(position).getSendphone());
                                phones.add(1, list.get(position).getTophone());

                                items.add(new TieBean("联系发货人：" + list.get(position).getSendphone()));
                                items.add(new TieBean("联系收货人：" + list.get(position).getTophone()));

                                DialogUIUtils.showSheet(getActivity(), items, "取消", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, true, true, new DialogUIItemListener() {
                                    @Override
                                    public void onItemClick(CharSequence text, int position) {
                                        String tel = phones.get(position);
                                        checkPermission(tel);
                                    }
                                }).show();
                                break;
                        }
                        break;
                    // Statuses "3" and "4" behave the same: the contact button opens the
                    // evaluation screen for the order.
                    case "3":
                        switch (view.getId()) {
                            case R.id.bt_contact_user:
                                String ordernum = list.get(position).getOrdernum();
                                startActivity(new Intent(getActivity(), WriteEvalutionActivity.class)
                                        .putExtra("ordernum", ordernum)
                                        .putExtra("type", "orderList"));
                                break;
                        }
                        break;
                    case "4":
                        switch (view.getId()) {
                            case R.id.bt_contact_user:
                                String ordernum = list.get(position).getOrdernum();
                                startActivity(new Intent(getActivity(), WriteEvalutionActivity.class)
                                        .putExtra("ordernum", ordernum)
                                        .putExtra("type", "orderList"));
                                break;
                        }
                        break;
                }

            }
        });
        tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs restarts paging from page 0 and replaces the list with the new
                // status's orders.
                position = tab.getPosition();
                page = 0;
                isLoadMore = false;
                requestData(position);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Initial load of the first tab, since selecting it above ran before the listener was set.
        requestData(position);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        // Runs on both hiding and showing, and reloads the first page of the current tab either
        // way.
        super.onHiddenChanged(hidden);
        page = 0;
        isLoadMore = false;
        requestData(position);
    }

    /**
     * Posts one list request and applies its reply to the shared list; page, isLoadMore and time
     * are read from fields, so callers set them first.
     */
    private void requestData(int status) {
        showProgressDialog();

        // uid is read again on each call, so a newly stored uid is used by the next reload.
        uid = SPUtils.get(getActivity(), "uid", "");
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("page", page + "");
        map.put("status", status + "");
        map.put("time", time);
        // Example: a tab switch sends request 5 while request 4 is still out; when 4 replies,
        // requests is already 5, so its reply is ignored and only request 5 updates the list.
        final int request = ++requests;
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.orderlist)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A reply that a newer request (another tab, day or page) replaced is dropped.
                        if (request != requests) return;
                        // The progress dialog is closed only by the reply to the latest request;
                        // replies that are ignored leave it open for that request.
                        hideProgressDialog();
                        OrderModel orderModel = new Gson().fromJson(response.body(), OrderModel.class);
                        // Gson returns null for an empty body; that case goes through onError,
                        // which also undoes a load-more page step.
                        if (orderModel == null) {
                            onError(response);
                            return;
                        }
                        List<OrderModel.OrdersBean> orders = orderModel.getOrders();
                        // On load-more, a non-empty page is appended and the footer is reset; an
                        // empty or missing page calls loadMoreEnd, so no further pages are
                        // requested.
                        if (isLoadMore) {
                            if (orders != null && orders.size() > 0) {
                                list.addAll(orders);
                                adapter.notifyDataSetChanged();
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            // On a first-page load the old rows are dropped even when the reply
                            // has no orders, so an empty result clears the list.
                            list.clear();
                            if (orders != null && orders.size() > 0) {
                                list.addAll(orders);
                            }
                            adapter.notifyDataSetChanged();
                            refresh.setRefreshing(false);
                            // After a refresh, the footer asks for the next page again; only an
                            // empty list ends paging.
                            adapter.loadMoreComplete();
                            if (list.isEmpty()) {
                                adapter.loadMoreEnd();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The same staleness check as in onSuccess; super.onError still runs for
                        // ignored replies.
                        if (request != requests) return;
                        hideProgressDialog();
                        refresh.setRefreshing(false);
                        // Example: page 0 is shown, load-more raises page to 1 and fails; page
                        // goes back to 0 and loadMoreFail shows retry, so the next attempt asks
                        // for page 1 again.
                        if (isLoadMore) {
                            page--;
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Opens a year-month-day picker; the three trues in setType enable year, month and day and
     * hide hour, minute and second.
     */
    private void selectDateDialog() {
        TimePickerView pickerView = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // TimeUtils formats the picked date with the given pattern, giving the same
                // yyyy-MM-dd form as the initial label.
                time = TimeUtils.date2String(date, format);
                tvSelect.setText(time);
                // a new date starts a fresh list from the first page
                page = 0;
                isLoadMore = false;
                requestData(position);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCyclic(true)
                .isDialog(true)
                .build();
        pickerView.show();
    }

    /**
     * Dials only when CALL_PHONE is already granted; otherwise it asks for the permission with
     * request code 100, and tel is used only on the granted path.
     */
    private void checkPermission(final String tel) {
        String[] permission = {Manifest.permission.CALL_PHONE};
        //先看看这个权限是否已经授权
        boolean hasPermission = AndPermission.hasPermission(getContext(), permission);
        if (hasPermission) {
            //进行拨打电话的操作
            PhoneUtils.call(tel);
        } else {
            //请求权限
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(permission)
                    .send();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to AndPermission, which calls the method annotated with request
        // code 100 below that matches the outcome.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionYes(100)
    private void getYes(List<String> grantedPermissions) {
    }

    @PermissionNo(100)
    private void getNo(List<String> deniedPermissions) {
        // The settings dialog (request code 1) appears only for a permission denied permanently;
        // the toast below is shown on every denial.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, 1).show();
        }
        Toast.makeText(getActivity(), "权限已拒绝，无法进行拨打电话", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRefresh() {
        // Used both by the swipe gesture and by the "order.refresh" broadcast receiver.
        isLoadMore = false;
        page = 0;
        requestData(position);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request; onError lowers it again if this load-more fails.
        page++;
        isLoadMore = true;
        requestData(position);
    }


    /**
     * Pairs titles with fragments by index; getCount follows fragments, so titles needs at least
     * as many entries as fragments.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        //指定要显示的页面
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        //指定有多少页
        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adds nothing and returns what BaseFragment inflates.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
