/*
 * Builds a wallet screen that shows the balance, the bond amount and a paged list of entries
 * fetched by a POST carrying the stored uid and a page number. Pull-to-refresh resets the page to
 * 0 and replaces the list, while load-more raises the page and appends to it; the shared page and
 * isLoadMore fields decide how each response is applied. Tapping the withdraw area opens a confirm
 * dialog and then a popup whose reflect callback checks the amount and posts a withdrawal. A
 * successful withdrawal triggers a refresh. The window is dimmed while the popup is showing.
 */
package com.ly.quanminsudumm.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.adapter.PicketAdapter;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.model.PicketModel;
import com.ly.quanminsudumm.utils.SPUtils;
import com.ly.quanminsudumm.utils.ToastUtils;
import com.ly.quanminsudumm.wight.AlertDialog;
import com.ly.quanminsudumm.wight.SpaceItemDecoration;
import com.ly.quanminsudumm.wight.ViewTitle;
import com.ly.quanminsudumm.window.ReflectPopu;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import qiu.niorgai.StatusBarCompat;

public class MyPicketActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Shared with the adapter and changed in place, so notifyDataSetChanged is enough to redraw
     * it.
     */
    private List<PicketModel.CztcBean> list = new ArrayList<>();
    private PicketAdapter adapter;
    private SwipeRefreshLayout refresh;
    /**
     * Zero-based page index sent as a string. Load-more raises it, and a failed load-more lowers
     * it again so a retry asks for the same page.
     */
    private int page = 0;
    /**
     * True while a load-more request is in flight, so its response is appended instead of
     * replacing the list.
     */
    private boolean isLoadMore = false;
    private TextView tv_blance;
    private TextView tv_baozhengjin;
    /**
     * accountrate and money come from the latest successful response and are passed to the
     * withdrawal popup; before that, they are null.
     */
    private String accountrate;
    private WindowManager.LayoutParams params;
    private String money;

    @Override
    protected void initView() {
        ViewTitle titleView = (ViewTitle) findViewById(R.id.titlebar);
        View tv_back = titleView.activateView(ViewTitle.TitleType.BACK);
        tv_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                finish();
            }
        });
        titleView.setTitleName(R.string.my_picket);
        tv_blance = (TextView) findViewById(R.id.tv_blance);
        tv_baozhengjin = (TextView) findViewById(R.id.tv_baozhengjin);
        findViewById(R.id.rl_reflect).setOnClickListener(this);
        refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refresh.setColorSchemeColors(getResources().getColor(R.color.blue));
        refresh.setOnRefreshListener(this);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PicketAdapter(R.layout.item_detail_recycler, list);
        rv.addItemDecoration(new SpaceItemDecoration(this, 1));
        rv.setAdapter(adapter);
        // Reaching the end of the list calls onLoadMoreRequested, which fetches the next page.
        adapter.setOnLoadMoreListener(this);
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_picket;
    }

    @Override
    protected void initData() {
        showProgressDialog();
        String uid = SPUtils.get(this, "uid", "");
        PostRequest<String> request = OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.my_money)
                .params("uid", uid)
                .params("page", page + "");
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                PicketModel picketModel = new Gson().fromJson(json, PicketModel.class);
                accountrate = picketModel.getAccountrate();
                tv_baozhengjin.setText(picketModel.getBond());
                List<PicketModel.CztcBean> cztc = picketModel.getCztc();
                money = picketModel.getMoney();
                tv_blance.setText(money);
                // In append mode, a non-empty page is added to the end. An empty or missing page
                // calls loadMoreEnd, for example when page 3 returns no items, which stops further
                // load-more requests.
                if (isLoadMore) {
                    if (cztc != null && cztc.size() > 0) {
                        list.addAll(cztc);
                        adapter.loadMoreComplete();
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    // In refresh mode the list is cleared first, so a response with no entries
                    // leaves the list empty.
                    list.clear();
                    if (cztc != null&& cztc.size() > 0) {
                        list.addAll(picketModel.getCztc());
                    }
                    adapter.notifyDataSetChanged();
                    refresh.setRefreshing(false);
                    // Resets the adapter's load-more state so paging can start again from the
                    // refreshed first page.
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                refresh.setRefreshing(false);
                // Undoes the increment from onLoadMoreRequested: page 1 becomes 2 for the request,
                // and a failure sets it back to 1.
                if (isLoadMore) {
                    page--;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and error, so the progress dialog shown in initData is
                // always hidden.
                hideProgressDialog();

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only rl_reflect registers this listener, so any click here starts the withdrawal flow
        // with a confirm dialog.
        new AlertDialog(this).builder().setTitle("提示").setMsg("提现后您的账户金额将会等额减少").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is built with the balance and rate from the last load.
                ReflectPopu reflectPopu = new ReflectPopu(MyPicketActivity.this,money,accountrate) {
                    @Override
                    public void reflect(String money, int type) {
                        // Withdrawals must be at least 500 and a multiple of 100
                        if (Float.valueOf(money) >= 500&&Float.valueOf(money)%100==0){
                            // Here the amount has passed the check, so 600 is sent while 550 or
                            // 400 is rejected.
                            Map<String,String> map = new HashMap<>();
                            map.put("uid",SPUtils.get(MyPicketActivity.this,"uid",""));
                            map.put("money",money);
                            // The popup's zero-based type is shifted by one, so index 0 is sent as
                            // "1".
                            map.put("account_type",""+(type+1));
                            PostRequest<String> request = OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.withdrawals)
                                    .params(map);
                            request.execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.body());
                                        // Only resultcode "10001" counts as success: the screen
                                        // then reloads from page 0 and the popup closes. Any other
                                        // code shows the server's message and keeps the popup
                                        // open.
                                        if (jsonObject.getString("resultcode").equals("10001")) {
                                            ToastUtils.show(MyPicketActivity.this,"提现成功");
                                            MyPicketActivity.this.onRefresh();
                                            dismiss();
                                        }else {
                                            ToastUtils.show(MyPicketActivity.this,jsonObject.getString("message"));
                                        }
                                    } catch (JSONException e) {
                                        // A body that is not valid JSON is only logged, and the
                                        // popup stays open.
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                }
                            });
                        }else {
                            // An amount that fails the check shows a toast and closes the popup.
                            Toast.makeText(MyPicketActivity.this,"提现金额必须大于等于500元，整百方可提现。",Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                    }
                };
                showAndChange(reflectPopu);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).show();

    }
    private void showAndChange(PopupWindow poPu) {
        // Anchors the popup at the bottom centre of the main view and dims the window to alpha
        // 0.7. The dismiss listener restores full opacity whichever path closes the popup.
        poPu.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        poPu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Returns to the first page in replace mode before reloading.
        page = 0;
        isLoadMore = false;
        initData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances to the next page in append mode before loading it.
        page++;
        isLoadMore = true;
        initData();
    }
}
