/*
 * Shows one tab of the order list. The tab index passed in the "position" argument is also the
 * status filter sent to the order-list endpoint. Each page of results is written into the list
 * field that the RecyclerView adapter is built over. Pull-to-refresh resets the page to 0 and
 * replaces the list, while reaching the end increments the page and appends. Both gestures set
 * isLoadMore before calling requestData, so its single OkGo callback knows which path to take. Row
 * buttons act on the order's status: they open the pickup, confirmation or evaluation screens, or
 * a sheet that dials the sender or recipient once the CALL_PHONE permission is held.
 */
package com.ly.quanminsudumm.fragments;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.blankj.utilcode.util.PhoneUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.google.gson.Gson;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.activities.EnsureActivity;
import com.ly.quanminsudumm.activities.OrderDetailActivity;
import com.ly.quanminsudumm.activities.ShouhuoActivity;
import com.ly.quanminsudumm.activities.WriteEvalutionActivity;
import com.ly.quanminsudumm.adapter.OrderAdapter;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.model.OrderModel;
import com.ly.quanminsudumm.utils.SPUtils;
import com.ly.quanminsudumm.wight.AlertDialog;
import com.ly.quanminsudumm.wight.SpaceItemDecoration;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own refresh and load-more listener, so both gestures lead into requestData with the
 * same tab position.
 */
public class InnerOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    SwipeRefreshLayout refresh;
    RecyclerView rv;

    private String uid;
    /**
     * Tab index taken from the arguments and reused as the order status filter, so tab 2 requests
     * status "2". The click listeners below have a parameter with the same name that hides this
     * field.
     */
    private int position;
    /**
     * The adapter is built over this list; each response changes its contents and then calls
     * notifyDataSetChanged.
     */
    private List<OrderModel.OrdersBean> list = new ArrayList<>();
    private OrderAdapter adapter;
    /**
     * Zero-based page index sent to the server. onRefresh resets it, onLoadMoreRequested
     * increments it, and a failed load-more rolls it back.
     */
    private int page = 0;
    /**
     * Read by the response handler to choose between appending and replacing. It must be set
     * before requestData is called.
     */
    private boolean isLoadMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_inner_order;
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        // getArguments is used without a check, so the fragment needs a Bundle; a missing
        // "position" key yields 0, which is then also sent as the status.
        position = arguments.getInt("position");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Every value is sent as a string, and uid is reread from preferences on each call (empty if
     * absent). For example, a load-more on tab 1 after pages 0 and 1 have loaded sends page "2"
     * and status "1".
     */
    private void requestData(int status) {
        uid = SPUtils.get(getActivity(), "uid", "");
        Map map = new HashMap();
        map.put("uid", uid);
        map.put("page", page + "");
        map.put("status", status + "");
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.orderlist)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        OrderModel orderModel = gson.fromJson(response.body(), OrderModel.class);
                        // Gson returns null for an empty body. That case is routed into onError,
                        // so the spinner stops and a load-more gives back its page number.
                        if (orderModel == null) {
                            onError(response);
                            return;
                        }
                        List<OrderModel.OrdersBean> orders = orderModel.getOrders();
                        // On load-more the rows are appended. An empty or missing page is taken as
                        // the end of the data, so loadMoreEnd puts the footer into its end state
                        // instead.
                        if (isLoadMore) {
                            if (orders != null && orders.size() > 0) {
                                list.addAll(orders);
                                adapter.notifyDataSetChanged();
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            // On refresh the list is cleared even when the server returns no
                            // orders, so old rows disappear. The spinner is stopped, and the
                            // load-more footer is reset for the new first page.
                            list.clear();
                            if (orders != null && orders.size() > 0) {
                                list.addAll(orders);
                            }
                            adapter.notifyDataSetChanged();
                            refresh.setRefreshing(false);
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        refresh.setRefreshing(false);
                        // Undoes the increment made in onLoadMoreRequested, so a retry asks for
                        // the same page. For example, if page 3 fails it drops back to 2, and the
                        // next load-more asks for 3 again.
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

    @Override
    protected void initView() {
        refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        refresh.setColorSchemeColors(getResources().getColor(R.color.blue));
        refresh.setOnRefreshListener(this);

        rv = (RecyclerView) rootView.findViewById(R.id.rv);

        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.addItemDecoration(new SpaceItemDecoration(getActivity(), 10));

        // The adapter is built over the same list object that requestData fills.
        adapter = new OrderAdapter(R.layout.item_order_recycler, list);

        rv.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Here position is the adapter row; it indexes the list directly to get the order
                // number for the detail screen.
                String ordernum = list.get(position).getOrdernum();
                startActivity(new Intent(getActivity(), OrderDetailActivity.class).putExtra("ordernum", ordernum));

            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The meaning of each button depends on the status string. "2" offers completion
                // and contact, "3" and "4" use the contact button to open the evaluation screen,
                // and other statuses ignore child clicks.
                switch (list.get(position).getStatus()) {
                    case "2":
                        switch (view.getId()) {
                            case R.id.bt_ensure_complete:
                                // A quhuo_status of "0" sends the user to ShouhuoActivity first;
                                // any other value goes straight to EnsureActivity.
                                if (list.get(position).getQuhuo_status().equals("0")) {//未提货确认
                                    String ordernum = list.get(position).getOrdernum();
                                    startActivity(new Intent(getActivity(), ShouhuoActivity.class)
                                            .putExtra("ordernum", ordernum)
                                            .putExtra("type", "orderList"));
                                } else {//已提货确认
                                    String ordernum = list.get(position).getOrdernum();
                                    startActivity(new Intent(getActivity(), EnsureActivity.class)
                                            .putExtra("ordernum", ordernum)
                                            .putExtra("type", "orderList"));
                                }

                                break;

                            case R.id.bt_contact_user:
                                List<TieBean> sheetItems = new ArrayList<>();
                                // phoneNumbers follows the order of sheetItems, so sheet row 0
                                // maps to sendphone and row 1 to tophone.
                                final List<String> phoneNumbers = new ArrayList<>();
                                phoneNumbers.add(0, list.get(position).getSendphone());
                                phoneNumbers.add(1, list.get(position).getTophone());
                                    sheetItems.add(new TieBean("联系发货人：" + list.get(position).getSendphone()));
                                    sheetItems.add(new TieBean("联系收货人：" + list.get(position).getTophone()));
                                DialogUIUtils.showSheet(getActivity(), sheetItems, "取消", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, true, true, new DialogUIItemListener() {
                                    @Override
                                    public void onItemClick(CharSequence text, int position) {
                                        // Here position is the sheet row chosen (0 or 1), not the
                                        // adapter row, so it selects the matching number from
                                        // phoneNumbers.
                                        String tel = phoneNumbers.get(position);

                                        checkPermission(tel);

                                    }
                                }).show();

                                break;

                        }
                        break;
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
                    default:
                        break;
                }
            }
        });
        // The first load starts only at the end of view setup, so refresh and adapter already
        // exist when its callback uses them.
        requestData(position);
    }

    private void showContactDialog(int position) {
        new AlertDialog(getActivity()).builder()
                .setMsg("是否确定联系此用户?")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    // 启动拨打电话界面
    private void checkPermission(String tel) {

        // Dials at once when CALL_PHONE is already granted. Otherwise it asks through
        // AndPermission with request code 100, which sends the outcome to the @PermissionYes(100)
        // and @PermissionNo(100) methods below.
        String[] permissions = {Manifest.permission.CALL_PHONE};

        if (AndPermission.hasPermission(getContext(), permissions)) {
            PhoneUtils.call(tel);
        } else {
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(permissions)
                    .send();
        }
    }

    // 接收请求结果。
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passing the system result to AndPermission is what makes it call the annotated handlers
        // for code 100.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionYes(100)
    private void getYes(List<String> grantedPermissions) {
    }

    @PermissionNo(100)
    private void getNo(List<String> deniedPermissions) {
        // If the user has blocked future prompts, the settings dialog is offered; the toast below
        // appears on every denial.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            // 用AndPermission默认的提示语。
            AndPermission.defaultSettingDialog(this, 1).show();
        }
        Toast.makeText(getActivity(), "权限已拒绝，无法进行拨打电话", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRefresh() {
        // The flag and page are reset before the request because the callback reads both.
        isLoadMore = false;
        page = 0;
        requestData(position);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is increased before the request; onError decreases it again if the load fails.
        isLoadMore = true;
        page++;
        requestData(position);
    }
}
