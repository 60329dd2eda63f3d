/*
 * Shows the list of orders open for grabbing and lets the rider accept one. onResume and onRefresh
 * call loadData to post uid and page to choose_order; the response replaces the shared list on
 * refresh or appends to it on load more, and the adapter is notified. Tapping a row opens the
 * order detail. A child-view click opens a confirm dialog, which posts the order number to
 * choose_order_sub, then refreshes the list and shows the server's message. initData only reads
 * uid, so it must run before loadData for the request to carry the current uid.
 */
package com.ly.quanminsudumm.fragments;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.activities.ChooseSettingActivity;
import com.ly.quanminsudumm.activities.OrderDetailActivity;
import com.ly.quanminsudumm.adapter.ChooseOrderAdapter;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.model.ChooseOrderModel;
import com.ly.quanminsudumm.utils.SPUtils;
import com.ly.quanminsudumm.utils.ToastUtils;
import com.ly.quanminsudumm.wight.AlertDialog;
import com.ly.quanminsudumm.wight.ViewTitle;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GrabOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout refresh;
    private String uid;
    private ChooseOrderAdapter adapter;
    /**
     * Zero-based page for choose_order. onRefresh sets it to 0, and onLoadMoreRequested adds one
     * before each request.
     */
    private int page = 0;
    private boolean isLoadMore = false;
    /**
     * Shared with the adapter and changed in place. Row positions from click callbacks index into
     * it directly.
     */
    private List<ChooseOrderModel.ContentBean> list = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_grab_order;
    }

    @Override
    protected void initData() {
        // Only caches the stored uid; the request itself is made in loadData, which onRefresh and
        // onLoadMoreRequested call right after this.
        uid = SPUtils.get(getActivity(), "uid", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment becomes visible, using whatever page and isLoadMore the
        // last refresh or load more left behind.
        loadData();
    }

    // 请求抢单列表
    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("page", page + "");
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.choose_order)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A body that is not JSON makes fromJson throw on the main thread; a null
                        // or empty body gives a null model, which is handled as a failed request.
                        ChooseOrderModel model = new Gson().fromJson(response.body(), ChooseOrderModel.class);
                        if (model == null) {
                            onError(response);
                            return;
                        }
                        List<ChooseOrderModel.ContentBean> beanList = model.getContent();
                        // Load more appends a non-empty page, or calls loadMoreEnd when nothing
                        // comes back. The spinner is stopped in both cases.
                        if (isLoadMore) {
                            if (beanList != null && beanList.size() > 0) {
                                list.addAll(beanList);
                                adapter.notifyDataSetChanged();
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                            refresh.setRefreshing(false);
                        } else {
                            list.clear();
                            if (beanList != null && beanList.size() > 0) {
                                list.addAll(beanList);
                            } else {
                                // An empty refresh still clears the list, so the view goes blank
                                // and the toast says there is no more data.
                                ToastUtils.show(getActivity(), "没有数据了");
                            }
                            adapter.notifyDataSetChanged();
                            refresh.setRefreshing(false);
                            // After a refresh, loadMoreComplete and then loadMoreEnd leave the
                            // footer in its ended state rather than loading.
                            adapter.loadMoreComplete();
                            adapter.loadMoreEnd();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Used for both refresh and load-more failures, and for a null model
                        // routed here from onSuccess. page is left as it was.
                        adapter.loadMoreFail();
                        refresh.setRefreshing(false);
                    }
                });
    }

    @Override
    protected void initView() {
        ViewTitle viewTitle = rootView.findViewById(R.id.titlebar);
        viewTitle.setTitleName(getString(R.string.choose_order));
        TextView rtext = (TextView) viewTitle.activateView(ViewTitle.TitleType.RTEXT);
        viewTitle.setRightTv(R.string.setting);
        rtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ChooseSettingActivity.class));
            }
        });
        refresh = rootView.findViewById(R.id.refresh);
        refresh.setColorSchemeColors(getResources().getColor(R.color.blue));
        refresh.setOnRefreshListener(this);
        RecyclerView rv = rootView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ChooseOrderAdapter(R.layout.item_choose_order_recycler, list);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is the adapter row, which matches the index in list because the
                // adapter was built on the same list.
                String ordernum = list.get(position).getOrdernum();
                // The "grab" kind extra goes with the order number to OrderDetailActivity.
                startActivity(new Intent(getActivity(), OrderDetailActivity.class).putExtra("ordernum", ordernum).putExtra("kind", "grab"));
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Any child-view click in a row opens the accept dialog for that row's order.
                showIOSDialog(position);

            }
        });
        adapter.setEnableLoadMore(false);
        adapter.setOnLoadMoreListener(this);

    }

    private void showIOSDialog(final int position) {
        // The order is taken when the dialog opens, so a refresh finishing before confirm does
        // not change which order is grabbed.
        final String ordernum = list.get(position).getOrdernum();
        new AlertDialog(getActivity()).builder()
                .setMsg("是否确定接受此订单?")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Paired with hideProgressDialog in onFinish, which runs after success or
                        // error.
                        showProgressDialog();
                        Map<String, String> map = new HashMap<>();
                        map.put("uid", uid);
                        map.put("ordernum", ordernum);
                        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.choose_order_sub)
                                .params(map)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        try {
                                            // The refresh starts before the body is parsed, so the
                                            // list reloads even when the response is not JSON and
                                            // only the toast is skipped.
                                            onRefresh();
                                            JSONObject object = new JSONObject(response.body());
                                            // getString throws JSONException when the "message"
                                            // key is missing, so no toast appears in that case.
                                            ToastUtils.show(getActivity(), object.getString("message"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        hideProgressDialog();
                                    }
                                });
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    @Override
    public void onRefresh() {
        // Resets to a first-page replace, re-reads uid, then requests.
        isLoadMore = false;
        page = 0;
        initData();
        loadData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Moves to the next page and sets append mode before requesting.
        page++;
        isLoadMore = true;
        initData();
        loadData();
    }
}
