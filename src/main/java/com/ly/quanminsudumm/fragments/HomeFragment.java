/*
 * Drives a rider's home screen: a pull-to-refresh, pageable list of orders that can be grabbed, a
 * work-status toggle, an unread-message badge and a notice banner. initView wires the views,
 * registers a receiver for the "order.refresh" broadcast and starts the AMap location client.
 * initData posts the order-list, work-status and notice requests. onRefresh and
 * onLoadMoreRequested set page and isLoadMore before calling initData, and the order callback
 * reads them to decide whether to replace or append. Location fixes update the latitude and
 * longitude fields that the order query sends, store them in preferences and report them to the
 * server.
 */
package com.ly.quanminsudumm.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ly.quanminsudumm.MyApplication;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.activities.OrderDetailActivity;
import com.ly.quanminsudumm.adapter.ChooseOrderAdapter;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.mes.CallBackUtils;
import com.ly.quanminsudumm.model.ChooseOrderModel;
import com.ly.quanminsudumm.model.MineModel;
import com.ly.quanminsudumm.model.NoticeModel;
import com.ly.quanminsudumm.model.ShangbanModel;
import com.ly.quanminsudumm.utils.SPUtils;
import com.ly.quanminsudumm.utils.ToastUtils;
import com.ly.quanminsudumm.wight.AlertDialog;
import com.ly.quanminsudumm.wight.FullyLinearLayoutManager;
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

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    private TextView tvMes;
    private Button tv_shangban;
    /**
     * The same list object is handed to the adapter in initView; the code changes it in place and
     * then notifies the adapter, so it must not be reassigned.
     */
    private List<ChooseOrderModel.ContentBean> list = new ArrayList<>();
    private ChooseOrderAdapter adapter;
    /**
     * Zero-based page index sent with each order query: onRefresh resets it to 0, load-more adds
     * one, and a failed load-more takes the step back.
     */
    private int page = 0;
    private String uid;
    private TextView tvLocation;
    private AMapLocationClient client;
    /**
     * -1 marks "no fix yet"; until the first fix, initData sends these as the strings "-1.0" for
     * lat and lng.
     */
    private double latitude = -1;
    private double longitude = -1;
    /**
     * Chooses between appending a page and replacing the list when the order reply arrives.
     */
    private boolean isLoadMore = false;
    // Counts the order requests sent; only the reply to the latest one is shown.
    private int requests = 0;
    private SwipeRefreshLayout refresh;
    private BroadcastReceiver receiver;
    private WebView webView;
    private View vNotice;

    @Override
    public void onDestroyView() {
        // Undoes the registration made in initView, then stops the location client; both were
        // created in initView, so this assumes it ran.
        super.onDestroyView();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        client.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initData() {
        // Shown on every call, including refresh and load-more, and hidden only in the order
        // request's onFinish.
        showProgressDialog();
        // Re-read from preferences on each call, with an empty string when no uid is stored.
        uid = SPUtils.get(getActivity(), "uid", "");
        Log.d("uid", uid + "~~~~~~~~~~");
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("page", page + "");
        map.put("lng", longitude + "");
        map.put("lat", latitude + "");
        final int request = ++requests;
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.choose_order).params(map).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A reply that a newer request (a refresh, the next page) replaced is dropped.
                if (request != requests) return;
                ChooseOrderModel model = new Gson().fromJson(response.body(), ChooseOrderModel.class);
                // Gson yields null for an empty body; that case goes through onError so a failed
                // load-more is rolled back the same way as a network error.
                if (model == null) {
                    onError(response);
                    return;
                }
                List<ChooseOrderModel.ContentBean> beanList = model.getContent();
                // The isLoadMore flag is read when the response arrives; it still belongs to this
                // request, since replies to older ones were dropped above.
                if (isLoadMore) {
                    // A page with no items counts as the end of the data, and loadMoreEnd stops
                    // further load-more requests.
                    if (beanList != null && beanList.size() > 0) {
                        list.addAll(beanList);
                        adapter.notifyDataSetChanged();
                        adapter.loadMoreComplete();
                    } else {

                        adapter.loadMoreEnd();
                    }
                } else {
                    // Refresh path: the old items are dropped even when the new page is empty, so
                    // an empty reply shows an empty list.
                    list.clear();
                    if (beanList != null && beanList.size() > 0) {
                        list.addAll(beanList);
                    }
                    adapter.notifyDataSetChanged();
                    // A failed request stops the refresh spinner in onError instead. The refreshed
                    // list can load its next pages again.
                    refresh.setRefreshing(false);
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Stale failures are ignored just like stale successes, so they cannot stop a
                // newer refresh spinner or roll back the page.
                if (request != requests) return;
                refresh.setRefreshing(false);
                if (isLoadMore) {
                    // Example: at page 2 a load-more sets page to 3; if it fails, page returns to
                    // 2 so the next load-more asks for page 3 again.
                    page--;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressDialog();
            }
        });

        //获取上班状态
        map = new HashMap<>();
        // type "1" only asks for the current status, while the button's click sends "0" to toggle
        // it.
        map.put("rider_id", uid);
        map.put("type", "1");
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.changeWorkStatus).params(map).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ShangbanModel shangbanModel = new Gson().fromJson(response.body(), ShangbanModel.class);
                // The reply's tui_time is kept on the application instance for use elsewhere.
                MyApplication
                        .getInstance().setTime(shangbanModel.getTui_time());
                // Data "0" means off duty, so the button offers to start work; any other value
                // offers to stop.
                if (shangbanModel.getData().equals("0")) {
                    tv_shangban.setText("立即上班");
                } else {
                    tv_shangban.setText("立即下班");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
        initMessage();
        //获取公告
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.notice).params("uid", uid).params("page", "1").params("type", "1").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                NoticeModel model = new Gson().fromJson(response.body(), NoticeModel.class);
                if (TextUtils.equals(model.getResultcode(), "10001")) {
                    // The notice body is HTML and is rendered in the WebView as UTF-8.
                    webView.loadData(model.getContent().getContent(), "text/html; charset=UTF-8", "UTF-8");

                    vNotice.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //上下班和接单时播放声音
    private void playMp3(String flag) {
        // Maps a flag to a raw sound clip: "1" on duty, "2" off duty, "3" and "4" two order clips;
        // any other flag plays nothing.
        if (flag.equals("1")) {
            MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.shangban);
            mp.start();
        } else if (flag.equals("2")) {
            MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.xiaban);
            mp.start();

        } else if (flag.equals("3")) {
            MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.jiedan);
            mp.start();
        } else if (flag.equals("4")) {
            MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.paidan);
            mp.start();

        }
    }

    //获取未读消息数
    private void initMessage() {
        // Also called from onResume, so the badge is updated each time the screen comes back.
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.index).params("uid", uid).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                MineModel mineModel = new Gson().fromJson(response.body(), MineModel.class);
                // A count of "0" hides the badge; any other value shows it.
                if (mineModel.getMessage_r_count().equals("0")) {
                    tvMes.setVisibility(View.GONE);
                } else {
                    tvMes.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Sends each location fix to the server and ignores the reply; the rider id is read from
     * preferences here rather than from the uid field.
     */
    private void updateLngLat() {
        Map<String, String> map = new HashMap<>();
        map.put("rider_id", SPUtils.get(getActivity(), "uid", ""));
        map.put("lat", latitude + "");
        map.put("lng", longitude + "");
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.rider_position).params(map).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
            }
        });
    }

    @SuppressLint("CutPasteId")
    @Override
    protected void initView() {
//注册广播
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onRefresh();

            }
        };
        getActivity().registerReceiver(receiver, new IntentFilter("order.refresh"));
        vNotice = rootView.findViewById(R.id.rl_notice);
        rootView.findViewById(R.id.tv_notice_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vNotice.setVisibility(View.GONE);
                    }
                }
        );
        webView = (WebView) rootView.findViewById(R.id.webNotice);
        //未读消息提示
        tvMes = (TextView) rootView.findViewById(R.id.mes_tv);
        rootView.findViewById(R.id.iv_local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rootView.findViewById(R.id.iv_ridersLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallBackUtils.doCallBackMethod();
            }
        });
        //上下班
        tv_shangban = (Button) rootView.findViewById(R.id.tv_shangban);
        tv_shangban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //上下班
                Map<String, String> map = new HashMap<>();
                map.put("rider_id", uid);
                // type "0" toggles the status; a reply of "1" means the rider is now on duty, and
                // the matching sound is played.
                map.put("type", "0");
                OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.changeWorkStatus).params(map).execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ShangbanModel shangbanModel = new Gson().fromJson(response.body(), ShangbanModel.class);
                        if (shangbanModel.getData().equals("1")) {
                            tv_shangban.setText("立即下班");
                            playMp3("1");
                        } else {
                            tv_shangban.setText("立即上班");
                            playMp3("2");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }
                });

            }
        });
        tvLocation = (TextView) rootView.findViewById(R.id.tv_location);
        refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        refresh.setColorSchemeColors(getResources().getColor(R.color.blue));
        refresh.setOnRefreshListener(this);
        refresh.setEnabled(true);
        RecyclerView rv = (RecyclerView) rootView.findViewById(R.id.rv);
        rv.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        // Nested scrolling is turned off together with the full-height layout manager so the list
        // scrolls with its parent.
        rv.setNestedScrollingEnabled(false);
        adapter = new ChooseOrderAdapter(R.layout.item_choose_order_recycler, list);
        rv.addItemDecoration(new SpaceItemDecoration(getActivity(), 10));
        rv.setAdapter(adapter);
        // Scrolling to the end calls onLoadMoreRequested, which fetches the next page.
        adapter.setOnLoadMoreListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the order's detail screen with kind "grab".
                String ordernum = list.get(position).getOrdernum();
                startActivity(new Intent(getActivity(), OrderDetailActivity.class).putExtra("ordernum", ordernum).putExtra("kind", "grab"));
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on a child view of the item asks for confirmation before the order is
                // grabbed.
                showIOSDialog(position);
            }
        });
        // Runs last because the location listener writes to tvLocation, which must already be
        // bound.
        initClient();

    }

    //抢单
    private void xiadan(final String ordernum, final String flag) {
        // Grabs an order. With flag "0", a successful grab (result code "10001") also opens the
        // order detail and broadcasts "order.refresh"; the dialog passes "1", so then only the
        // list refresh and the server message follow.
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("ordernum", ordernum);
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.choose_order_sub).params(map).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                try {
                    // The list is reloaded before the body is parsed, so it refreshes even when
                    // the reply is not valid JSON.
                    onRefresh();
                    JSONObject object = new JSONObject(response.body());
                    String msg = object.getString("message");
                    if (flag.equals("0") && TextUtils.equals("10001", object.getString("resultcode"))) {
                        startActivity(new Intent(getActivity(), OrderDetailActivity.class).putExtra("ordernum", ordernum).putExtra("enter", 1));
                        getActivity().sendBroadcast(new Intent("order.refresh"));
                    }
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.show(getActivity(), msg);
                    }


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

    private void showIOSDialog(final int position) {
        // The order number is read when the dialog opens, so a list refreshed before the user
        // confirms does not change which order is grabbed.
        final String ordernum = list.get(position).getOrdernum();
        new AlertDialog(getActivity()).builder().setMsg("是否确定接受此订单?").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden again in xiadan's onFinish.
                showProgressDialog();
                xiadan(ordernum, "1");
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * 权限申请
     */
    private void checkPermission() {
        // If these permissions are already granted, location starts at once; otherwise
        // AndPermission asks for them under request code 100, and the answer reaches getYes or
        // getNo.
        String[] permission = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE};
        //判断是否有权限
        if (AndPermission.hasPermission(getContext(), permission)) {
            //有权限
            client.startLocation();
        } else {
            //没有权限
            AndPermission.with(this).requestCode(100).permission(permission).send();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initMessage();
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to AndPermission, which calls the method annotated with the matching
        // request code.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionYes(100)
    private void getYes(List<String> grantedPermissions) {
        client.startLocation();
    }

    @PermissionNo(100)
    private void getNo(List<String> deniedPermissions) {
        // When the user has chosen never to be asked again, a dialog leading to the settings
        // screen is shown; the toast appears in either case.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, 1).show();
        }
        Toast.makeText(getActivity(), "权限已拒绝，无法获取定位信息", Toast.LENGTH_SHORT).show();
    }

    private void initClient() {
        client = new AMapLocationClient(getActivity());
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Only error code 0 counts as a fix; failed fixes are ignored and the previous
                // coordinates stay in use.
                if (aMapLocation.getErrorCode() == 0) {
                    //定位成功
                    latitude = aMapLocation.getLatitude();//获取纬度
                    longitude = aMapLocation.getLongitude();//获取经度
                    // Stored as strings under the "lat" and "lng" keys.
                    SPUtils.put(getActivity(), "lat", latitude + "");
                    SPUtils.put(getActivity(), "lng", longitude + "");
                    //位置
                    tvLocation.setText(aMapLocation.getAddress());
                    updateLngLat();

                }

            }
        });
        //退出时不杀死进程
        mLocationOption.setKillProcess(false);
        //高精度
        mLocationOption.setLocationMode(
                AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //优先GPS
        mLocationOption.setGpsFirst(true);
        // 30000 ms, so a network lookup gives up after 30 seconds.
        mLocationOption.setHttpTimeOut(30000);
        //多少毫秒获取一次
        mLocationOption.setInterval(5000);
        //是否获取详细信息
        mLocationOption.setNeedAddress(true);
        //连续定位
        mLocationOption.setOnceLocation(false);
        // Together with setOnceLocation(false) this keeps the client reporting continuously
        // instead of stopping after one fix.
        mLocationOption.setOnceLocationLatest(false);
        // A static setter, so it is not tied to this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);

        mLocationOption.setSensorEnable(false);
        //是否扫描WiFi
        mLocationOption.setWifiScan(false);
        mLocationOption.setLocationCacheEnable(false);

        // The options are applied before checkPermission, which may start location right away.
        client.setLocationOption(mLocationOption);
        checkPermission();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onRefresh() {
        // Used for pull-to-refresh, the broadcast receiver and a finished grab, so each of them
        // reloads from the first page.
        page = 0;
        isLoadMore = false;
        initData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: after a refresh page is 0, so the first load-more asks for page 1.
        page = page + 1;
        isLoadMore = true;
        initData();
    }
}
