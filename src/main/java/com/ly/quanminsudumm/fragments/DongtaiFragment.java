/*
 * Shows platform notices from the platnews endpoint in a list with pull-to-refresh and paged
 * loading. The fragment and its adapter share one list: the callbacks change the list and then
 * call notifyDataSetChanged to update the view. onRefresh and onLoadMoreRequested set page and
 * isLoadMore and then call initData, which posts uid and page. The response either replaces the
 * list (refresh) or appends to it (load more), depending on the flag that was set. The callbacks
 * use refresh and adapter, so initView must have run before any response arrives.
 */
package com.ly.quanminsudumm.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.adapter.HomeNewsAdapter;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.model.HomeNewsModel;
import com.ly.quanminsudumm.utils.SPUtils;
import com.ly.quanminsudumm.wight.FullyLinearLayoutManager;
import com.ly.quanminsudumm.wight.SpaceItemDecoration;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DongtaiFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout refresh;
    private String uid;
    /**
     * Backing list handed to the adapter in initView; it is changed in place and never swapped, so
     * the adapter keeps seeing it.
     */
    private List<HomeNewsModel.ContentBean> list = new ArrayList<>();
    private HomeNewsAdapter adapter;
    /**
     * Zero-based page sent to the server; refresh resets it to 0 and each load more adds one
     * before the request.
     */
    private int page = 0;
    /**
     * Read inside the response callback to choose between append and replace, so it must be set
     * before initData is called.
     */
    private boolean isLoadMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<>();
        // uid is read again on every request, so a changed stored uid takes effect on the next
        // refresh or page.
        uid = SPUtils.get(getActivity(), "uid", "");
        map.put("uid", uid);
        map.put("page", page + "");
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.platnews)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        HomeNewsModel model = new Gson().fromJson(response.body(), HomeNewsModel.class);
                        model.getPositionself();
                        List<HomeNewsModel.ContentBean> beanList = model.getContent();
                        // Load more with a non-empty page appends the items and marks the load
                        // done. An empty or missing page calls loadMoreEnd, which stops further
                        // paging until a refresh.
                        if (isLoadMore) {
                            if (beanList != null && beanList.size() > 0) {
                                list.addAll(beanList);
                                adapter.notifyDataSetChanged();
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            // Cleared before the null check, so an empty refresh result wipes the
                            // old items, and the notify after it clears them from the view too.
                            list.clear();
                            if (beanList != null && beanList.size() > 0) {
                                        list.addAll(beanList);

                            }
                            adapter.notifyDataSetChanged();
                            // Only the refresh branch stops the spinner here; a load-more success
                            // leaves the refresh indicator untouched.
                            refresh.setRefreshing(false);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The spinner is stopped on every failure. Only a load more steps page
                        // back, so retrying asks for the same page again.
                        refresh.setRefreshing(false);
                        if (isLoadMore) {
                            page--;
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or error, so any progress dialog is always dismissed.
                        hideProgressDialog();
                    }
                });
    }

    @Override
    protected void initView() {
        refresh = rootView.findViewById(R.id.refresh);
        refresh.setColorSchemeColors(getResources().getColor(R.color.blue));
        refresh.setOnRefreshListener(this);
        RecyclerView rv = rootView.findViewById(R.id.rv);
        rv.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        // Nested scrolling is turned off and a custom layout manager is used, so the list can sit
        // inside an outer scrolling container.
        rv.setNestedScrollingEnabled(false);
        adapter = new HomeNewsAdapter(R.layout.item_expandable_textview_recycler, list);
        rv.addItemDecoration(new SpaceItemDecoration(getActivity(), 10));
        rv.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this);
    }


    @Override
    public void onRefresh() {
        // Starting from page 0 with isLoadMore false makes the response replace the whole list.
        page = 0;
        isLoadMore = false;
        initData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request; onError takes it back when the request fails.
        page++;
        isLoadMore = true;
        initData();
    }
}
