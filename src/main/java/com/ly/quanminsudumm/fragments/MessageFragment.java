/*
 * Lists the current user's messages with pull-to-refresh and paged loading. initData posts uid and
 * page to the messages endpoint and is also the fetch routine. onRefresh and onLoadMoreRequested
 * only set page and isLoadMore and then call it again. The response handler appends rows on
 * load-more and replaces the list on refresh, using the adapter's load-more calls to manage the
 * footer.
 */
package com.ly.quanminsudumm.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.adapter.MessageAdapter;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.model.MessageModel;
import com.ly.quanminsudumm.utils.SPUtils;
import com.ly.quanminsudumm.wight.SpaceItemDecoration;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * The adapter is built over this list; responses change its contents and then notify the
     * adapter.
     */
    private List<MessageModel.ContentBean> list = new ArrayList<>();
    private MessageAdapter adapter;
    private SwipeRefreshLayout refresh;

    /**
     * Zero-based page index: reset by onRefresh, incremented by onLoadMoreRequested, and
     * decremented again when a load-more fails.
     */
    private int page = 0;
    private boolean isLoadMore = false;
    private String uid;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initData() {
        // Reads page and isLoadMore as they are at call time, so callers must set both first. uid
        // is reread from preferences on each call.
        Map map = new HashMap();
        uid = SPUtils.get(getActivity(), "uid", "");
        map.put("uid", uid);
        map.put("page", page + "");

        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.mymessage)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        MessageModel myMessageModel = new Gson().fromJson(response.body(), MessageModel.class);

                        List<MessageModel.ContentBean> content = myMessageModel.getContent();
                        // On load-more, a non-empty page is appended; an empty or missing page
                        // puts the footer into its end state.
                        if (isLoadMore) {
                            if (content != null && content.size() > 0) {
                                list.addAll(content);
                                adapter.notifyDataSetChanged();
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            // On refresh the list is cleared before refilling, so an empty reply
                            // empties the screen. The spinner is also stopped.
                            list.clear();
                            if (content != null && content.size() > 0) {
                                list.addAll(content);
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
                        // Gives back the page taken by onLoadMoreRequested. For example, if page 2
                        // fails it returns to 1, so the next attempt asks for 2 again.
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

        RecyclerView rv = (RecyclerView) rootView.findViewById(R.id.rv);

        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.addItemDecoration(new SpaceItemDecoration(getActivity(), 10));
        // Each message is shown with the expandable-text row layout.
        adapter = new MessageAdapter(R.layout.item_expandable_textview_recycler, list);
        rv.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this);
    }

    @Override
    public void onRefresh() {
        // The state is reset before initData because the callback reads it.
        page = 0;
        isLoadMore = false;
        initData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is increased first, so initData sends the next page number.
        page++;
        isLoadMore = true;
        initData();
    }
}
