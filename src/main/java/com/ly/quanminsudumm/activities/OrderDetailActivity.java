/*
 * Shows one delivery order to the rider and guides them toward its next address. Order data comes
 * from an OkGo POST parsed by Gson in load(). That method fills the text views and picks a target
 * point from the order's status and quhuo value. Once the one-shot AMap location client has stored
 * a fix in lat and lng, load also starts an asynchronous drive-route search, whose listener
 * redraws both markers, the route overlay and the distance label. The fields _start, _end, start,
 * end, options, targetOption and quhuo are written by load and read later by the route listener,
 * the click handler and callNav. Location and phone actions wait on AndPermission, whose results
 * arrive through methods annotated with request codes 100 and 101.
 */
package com.ly.quanminsudumm.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.blankj.utilcode.util.PhoneUtils;
import com.google.gson.Gson;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.adapter.SecondPayAdapter;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.model.OrderDetailModel;
import com.ly.quanminsudumm.utils.DrivingRouteOverlay;
import com.ly.quanminsudumm.utils.SPUtils;
import com.ly.quanminsudumm.utils.ToastUtils;
import com.ly.quanminsudumm.wight.AlertDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import qiu.niorgai.StatusBarCompat;

/**
 * One onClick handles every clickable view by id, including tvJieDan, whose listener load sets or
 * removes depending on the order status.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Taken from mapView in initView; every marker, camera move and route overlay in this screen
     * goes through it.
     */
    private AMap aMap;
    private TextView tvNum;
    private String uid = "";
    private String ordernum = "";
    /**
     * Marker options for the rider's own position, rebuilt in onLocationChanged and in load; the
     * route listener re-adds a marker from it after clearing the map.
     */
    private MarkerOptions options;
    /**
     * Closes this screen when another component sends "order.enter.success"; unregistered in
     * onDestroy.
     */
    private BroadcastReceiver receiver;
    private MapView mapView;
    /**
     * Marker options for the current destination, set only in the status 1 and status 2 branches
     * of load; the route listener re-adds it after aMap.clear().
     */
    private MarkerOptions targetOption;
    private BroadcastReceiver refreshReceiver;
    /**
     * Number dialled after the call dialog and permission check; it stays empty until a status 2
     * load picks the sender's or receiver's phone.
     */
    private String phone = "";
    private View vTip;
    /**
     * Copied from the order on every successful load. A value of 0 selects the send coordinates
     * and ShouhuoActivity, 1 selects the receive coordinates and EnsureActivity, and any other
     * value matches no case in either switch.
     */
    private int quhuo = 0;
    /**
     * lat and lng start at -1.0, the "no fix" marker tested by hasFix; only a successful location
     * callback overwrites them.
     */
    private double lat = -1.0;
    private double lng = -1.0;
    /**
     * Read from the "enter" extra; a value of 1 shows the tip banner.
     */
    private int enter = 0;
    /**
     * Rider marker and destination marker. Each is removed before a replacement is added, so a
     * stale copy does not stay on the map.
     */
    private Marker marker;
    private Marker targetMarker;
    private TextView tvFeiYong;
    private TextView tvLuCheng;
    private TextView tvTime;
    private TextView tvSend1;
    private TextView tvSend2;
    private TextView tvReceive1;
    private TextView tvReceive2;
    private TextView tvReceive3;
    private TextView tvCall;
    private TextView tvEnter;
    private TextView tvJieDan;
    private View vTwoBottom;
    private TextView tvOrderTime;
    private TextView tvJieDanTime;
    /**
     * Written only by the route listener, with the distance of the first driving path.
     */
    private TextView tvJuNin;
    private TextView tvType;
    private TextView tvWeight;
    private TextView tvPrice;
    private TextView tvBz;
    private TextView tvSendTime;
    /**
     * Container for the extra-payment list, shown only when second_order is non-empty.
     */
    private View vSecond;
    /**
     * Starts with no data; load fills it through setDatas.
     */
    private SecondPayAdapter adapter;
    private TextView tvSend3;

    @Override
    protected void initView() {
        // Announces that the detail screen has opened; neither receiver registered below listens
        // for this action.
        sendBroadcast(new Intent("jump.detail.success"));
        // Lets another screen close this one by broadcasting "order.enter.success".
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        registerReceiver(receiver, new IntentFilter("order.enter.success"));

        // Any "order.status.update" broadcast reloads the order, so status changes made elsewhere
        // show up while the screen is open.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                load();
            }
        };
        registerReceiver(refreshReceiver, new IntentFilter("order.status.update"));


        // The field's 0 is the default, so a missing extra keeps the tip hidden.
        enter = getIntent().getIntExtra("enter", enter);
        vTip = findViewById(R.id.rl_tip);
        vTip.setVisibility(enter == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_detail_close).setOnClickListener(this);

        // Read once here; xiadan and load read the stored uid again for each request.
        uid = SPUtils.get(this, "uid", "");
        findViewById(R.id.rl_back).setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.mapView);
        // The MapView gets the saved state before getMap is used; its matching onDestroy is
        // forwarded in onDestroy.
        mapView.onCreate(bundle);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        findViewById(R.id.iv_refresh).setOnClickListener(this);
        findViewById(R.id.tv_nav).setOnClickListener(this);
        findViewById(R.id.rl_call).setOnClickListener(this);
        tvNum = findViewById(R.id.tv_order_num);
        tvFeiYong = findViewById(R.id.tv_detail_feiyong);
        tvLuCheng = findViewById(R.id.tv_detail_lucheng);
        tvTime = findViewById(R.id.tv_detail_time);
        tvSend1 = findViewById(R.id.tv_send_1);
        tvSend2 = findViewById(R.id.tv_send_2);
        tvSend3 = findViewById(R.id.tv_send_3);
        tvReceive1 = findViewById(R.id.tv_receive_1);
        tvReceive2 = findViewById(R.id.tv_receive_2);
        tvReceive3 = findViewById(R.id.tv_receive_3);
        tvCall = findViewById(R.id.tv_call);
        tvEnter = findViewById(R.id.tv_detail_enter);
        tvEnter.setOnClickListener(this);
        tvJieDan = findViewById(R.id.tv_detail_jiedan);
        vTwoBottom = findViewById(R.id.ll_two_bottom);
        tvOrderTime = findViewById(R.id.tv_order_time);
        tvJieDanTime = findViewById(R.id.tv_jiedan_time);
        tvJuNin = findViewById(R.id.tv_junin);
        tvType = findViewById(R.id.tv_type);
        tvWeight = findViewById(R.id.tv_weight);
        tvPrice = findViewById(R.id.tv_price);
        tvBz = findViewById(R.id.tv_bz);
        tvSendTime = findViewById(R.id.tv_send_time);
        vSecond = findViewById(R.id.ll_second);
        RecyclerView rv = findViewById(R.id.rv_second);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Keeps the list out of nested scrolling, so it scrolls together with its parent layout.
        rv.setNestedScrollingEnabled(false);
        adapter = new SecondPayAdapter(R.layout.item_second_pay, null);
        rv.setAdapter(adapter);
        // Starts the chain initMap → initClient → checkLocationPermission, which ends with a
        // location request once permissions are held.
        initMap();
    }

    /**
     * Map-side and search-side copies of the same route ends. _start and _end feed the bounds,
     * markers and callNav; start and end feed the route query. All four are set in the status 1
     * and 2 branches of load.
     */
    private LatLng _start;
    private LatLng _end;
    private LatLonPoint start;
    private LatLonPoint end;

    /**
     * Resets the map, hides its zoom and my-location controls, and turns off the built-in location
     * layer, so the rider appears only as the custom marker. It then creates the route search with
     * its result listener and sets up the location client.
     */
    public void initMap() {
        aMap.clear();
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(false);

        // Placeholder bounds; load replaces builder before each use.
        builder = new LatLngBounds.Builder();

        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                // Only a success code with at least one path redraws anything. Each of the three
                // failure paths shows the same toast and leaves the map as it was.
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getPaths() != null) {
                        if (result.getPaths().size() > 0) {
                            // clear() drops every overlay, including the previous route polyline.
                            // The two markers are therefore rebuilt from targetOption and options,
                            // which load set before it started this search.
                            aMap.clear();//清理地图上的所有覆盖物
                            if (targetMarker != null)
                                targetMarker.remove();
                            targetMarker = aMap.addMarker(targetOption);
                            if (marker != null)
                                marker.remove();
                            marker = aMap.addMarker(options);
                            mDriveRouteResult = result;
                            // Only the first returned path is drawn and measured.
                            final DrivePath drivePath = mDriveRouteResult
                                    .getPaths().get(0);
                            float distance = drivePath.getDistance();
                            // The label is chosen by quhuo: 1 picks the first text, any other
                            // value the second.
                            String place = quhuo == 1 ? "收货地" : "取货地";
                            String distanceStr;
                            // Distances of 1000 m or more become kilometres with two decimals,
                            // e.g. 1500 → "1.50" plus the km suffix; shorter ones are whole
                            // metres, e.g. 850.4 → "850" plus the metre suffix.
                            if (distance >= 1000) {
                                distance = distance / 1000f;
                                distanceStr = String.format("%.2f公里", distance);
                            } else
                                distanceStr = String.format("%.0f米", distance);
                            tvJuNin.setText(place + "距您" + distanceStr);

                            // The overlay takes its endpoints from the search result rather than
                            // from the start and end fields.
                            DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                                    OrderDetailActivity.this, aMap, drivePath,
                                    mDriveRouteResult.getStartPos(),
                                    mDriveRouteResult.getTargetPos(), null);
                            drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                            // A new overlay has nothing to remove yet; earlier polylines went
                            // with aMap.clear() above.
                            drivingRouteOverlay.removeFromMap();
                            drivingRouteOverlay.addToMap();
                            // Fits the camera to the drawn route, replacing the bounds animation
                            // that load started.
                            drivingRouteOverlay.zoomToSpan();
                        } else {
                            ToastUtils.show(OrderDetailActivity.this, "路线规划失败！");
                        }
                    } else {
                        ToastUtils.show(OrderDetailActivity.this, "路线规划失败！");
                    }
                } else {
                    ToastUtils.show(OrderDetailActivity.this, "路线规划失败！");
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }
        });

        initClient();
    }

    private AMapLocationClient client;

    /**
     * Builds a one-shot, high-accuracy location client. Its listener stores the fix, centres the
     * camera, redraws the rider marker and reloads the order, so the route can start from the new
     * position.
     */
    private void initClient() {
        client = new AMapLocationClient(this);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A failed location is no fix: lat and lng stay -1.
                if (aMapLocation.getErrorCode() != 0)
                    return;
                //解析定位结果
                lat = aMapLocation.getLatitude();
                lng = aMapLocation.getLongitude();
                // Centres on the fix at zoom level 16.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16f));

                // The previous rider marker is removed before the new one is added at the fresh
                // position.
                if (marker != null)
                    marker.remove();
                options = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.iconz_qishou))
                        .position(new LatLng(lat, lng));
                marker = aMap.addMarker(options);
                marker.showInfoWindow();

                aMap.moveCamera(CameraUpdateFactory
                        .newLatLngZoom(new LatLng(aMapLocation.getLatitude(),
                                aMapLocation.getLongitude()), 16));
                // Logs the raw coordinates of each successful fix.
                Log.d("aMap-onLocationChanged", aMapLocation.getLatitude() + "," + aMapLocation.getLongitude());
                // The order may have loaded before this fix; loading it again starts its route here.
                load();
            }
        };
        mLocationOption.setKillProcess(false);
        mLocationOption.setNeedAddress(true);
        //设置定位监听
        client.setLocationListener(mLocationListener);
        // The settings below ask for a single fix per startLocation call, with a 30-second HTTP
        // timeout and without Wi-Fi scans or sensors.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否GPS优先
        mLocationOption.setGpsFirst(false);
        //设置定位请求超时时间
        mLocationOption.setHttpTimeOut(30000);
        //设置定位时间间隔
        mLocationOption.setInterval(5000);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否单次定位
        mLocationOption.setOnceLocation(true);
        //设置是否等待wifi刷新
        mLocationOption.setOnceLocationLatest(false);
        //设置定位协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //设置是否使用传感器
        mLocationOption.setSensorEnable(false);
        //设置是否开启wifi扫描
        mLocationOption.setWifiScan(false);

        // With caching off, each start asks for a fresh position instead of reusing a stored one.
        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        client.setLocationOption(mLocationOption);

        // Location starts here only when permission is already held; otherwise getYes starts it
        // after the user grants it.
        checkLocationPermission();
    }

    /**
     * All four permissions must be held for location to start at once. Request code 100 routes the
     * user's answer to getYes or getNo.
     */
    private void checkLocationPermission() {
        String[] permission = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (AndPermission.hasPermission(this, permission))
            client.startLocation();
        else
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(permission)
                    .send();
    }

    /**
     * Dials at once when CALL_PHONE is held; otherwise request code 101 routes the answer to
     * getYesCall or getNoCall.
     */
    private void checkCallPermission() {
        String[] permission = {
                Manifest.permission.CALL_PHONE
        };
        if (AndPermission.hasPermission(this, permission))
            PhoneUtils.call(phone);
        else
            AndPermission.with(OrderDetailActivity.this)
                    .requestCode(101)
                    .permission(permission)
                    .send();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The next screen depends on quhuo: 0 opens ShouhuoActivity with type "orderList", 1
            // opens EnsureActivity with type "orderDetail", and other values do nothing.
            case R.id.tv_detail_enter:
                switch (quhuo) {
                    case 0:
                        startActivity(new Intent(this, ShouhuoActivity.class)
                                .putExtra("ordernum", ordernum)
                                .putExtra("type", "orderList"));
                        break;
                    case 1:
                        startActivity(new Intent(this, EnsureActivity.class)
                                .putExtra("ordernum", ordernum)
                                .putExtra("type", "orderDetail"));
                        break;
                }
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_call:
                // Dialling goes through a confirmation dialog and then the permission check.
                showIOSDialog();
                break;
            case R.id.tv_nav:
                // callNav uses the _start and _end left by the last load that reached status 1 or
                // 2.
                callNav();
                break;
            case R.id.tv_detail_jiedan:
                // This id gets this listener only from load's status 1 and 2 branches; statuses 3
                // to 5 set it to null.
                showAcceptDialog();
                break;
            case R.id.iv_refresh:
                // Without a fix the camera stays where it is.
                if (hasFix())
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16));
                break;
            case R.id.iv_detail_close:
                // Hides the tip banner that initView shows when enter is 1.
                vTip.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Confirming shows the progress dialog and sends the accept request; the cancel listener does
     * nothing.
     */
    private void showAcceptDialog() {
        new AlertDialog(this).builder()
                .setMsg("是否确定接受此订单?")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog();
                        xiadan(ordernum);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * Posts uid and ordernum to choose_order_sub. On success it reloads the order and toasts the
     * server's "message" field; onFinish hides the progress dialog.
     */
    private void xiadan(String ordernum) {
        Map<String, String> map = new HashMap<>();
        // Re-read so the request carries the currently stored uid.
        uid = SPUtils.get(this, "uid", "");
        map.put("uid", uid);
        map.put("ordernum", ordernum);
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.choose_order_sub)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // The reload starts before the body is parsed, so it runs even when
                            // the body isn't JSON or has no "message".
                            load();
                            JSONObject jsonObject = new JSONObject(response.body());
                            ToastUtils.show(OrderDetailActivity.this, jsonObject.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // OkGo calls onFinish after both success and error, so the progress dialog
                        // is hidden either way.
                        hideProgressDialog();
                    }
                });
    }

    private void showIOSDialog() {
        new AlertDialog(this).builder()
                .setMsg("是否拨打电话?")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkCallPermission();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initData() {
        // The order number comes from the launching intent and is sent with every load and accept
        // request.
        ordernum = getIntent().getStringExtra("ordernum");
        // First fetch of the order; onResume fetches it again.
        load();
    }

    /**
     * Fetches the order and redraws the whole screen. It runs from initData, again on every
     * onResume, on each "order.status.update" broadcast, after accepting and after a location fix,
     * so everything it sets must be safe to apply repeatedly. Only a resultcode of "10001" updates the views; any other
     * response leaves the previous content on screen.
     */
    private void load() {
        // This local uid shadows the field, so the field is not updated here.
        String uid = SPUtils.get(this, "uid", "");
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("ordernum", ordernum);
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.order_detail)
                .params(map)
                .execute(new StringCallback() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Gson maps the whole body onto OrderDetailModel before the result code is
                        // checked.
                        OrderDetailModel model = new Gson().fromJson(response.body(), OrderDetailModel.class);
                        // A response whose body cannot be parsed, or that has no second_order,
                        // fails here before any view is touched; one with no order fails after
                        // the extra payments are shown.
                        if (TextUtils.equals(model.getResultcode(), "10001")) {
                            // An empty list hides the extra-payment section, so rows from an
                            // earlier load aren't left showing.
                            if (!model.getSecond_order().isEmpty()) {
                                adapter.setDatas(model.getSecond_order());
                                adapter.notifyDataSetChanged();
                                vSecond.setVisibility(View.VISIBLE);
                            } else
                                vSecond.setVisibility(View.GONE);


                            OrderDetailModel.OrderBean bean = model.getOrder();
                            // The door-number rows are hidden when the field is empty and filled
                            // otherwise, so a reload can switch either way.
                            if (TextUtils.isEmpty(bean.getSendcon()))
                                tvSend3.setVisibility(View.GONE);
                            else {
                                tvSend3.setText("门牌号:" + bean.getSendcon());
                                tvSend3.setVisibility(View.VISIBLE);
                            }
                            if (TextUtils.isEmpty(bean.getTocon()))
                                tvReceive3.setVisibility(View.GONE);
                            else {
                                tvReceive3.setText("门牌号:" + bean.getTocon());
                                tvReceive3.setVisibility(View.VISIBLE);
                            }
                            tvNum.setText(bean.getOrdernum());
                            tvSendTime.setText(bean.getSendtime());
                            tvPrice.setText(bean.getAmount() + "元");
                            tvType.setText(bean.getGoodstype());
                            tvWeight.setText(bean.getWeight());
                            tvBz.setText(bean.getNote());

                            // The old target and rider markers are removed before the new ones are
                            // added.
                            if (targetMarker != null)
                                targetMarker.remove();
                            if (marker != null)
                                marker.remove();
                            // options is rebuilt from the current lat and lng even without a fix,
                            // so the route listener has something to re-add. The marker itself is
                            // placed only when a fix exists.
                            options = new MarkerOptions()
                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.iconz_qishou))
                                    .position(new LatLng(lat, lng));
                            if (hasFix())
                                marker = aMap.addMarker(options);
                            // Updated before the status switch, so the branches below, onClick and
                            // the route listener all see the value from this response.
                            quhuo = bean.getQuhuo_status();
                            builder = new LatLngBounds.Builder();
                            // The status picks the layout. 1 shows the accept button and routes to
                            // the send point; 2 shows the call and confirm bar with a target
                            // chosen by quhuo. 3 and 4 show a completed label, and 5 shows a
                            // cancelled label and removes the rider marker.
                            switch (bean.getStatus()) {
                                case 1:
                                    tvOrderTime.setText("下单时间");
                                    tvJieDanTime.setText(bean.getTime());
                                    vTwoBottom.setVisibility(View.GONE);
                                    tvJieDan.setText("确认接单");
                                    tvJieDan.setOnClickListener(OrderDetailActivity.this);
                                    tvJieDan.setVisibility(View.VISIBLE);

                                    // The start point is the rider's last fix. Until
                                    // onLocationChanged has run, lat and lng still hold -1.0, so
                                    // the bounds and the route leave it out until the fix loads
                                    // the order again.
                                    _start = new LatLng(lat, lng);
                                    // Double.parseDouble throws for a null or non-numeric
                                    // coordinate string, which ends this callback before the fee,
                                    // time and address views below are filled.
                                    _end = new LatLng(Double.parseDouble(bean.getSend_lat()), Double.parseDouble(bean.getSend_lng()));

                                    targetOption = new MarkerOptions()
                                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_fa))
                                            .position(_end);
                                    // builder is created anew on every load, so the camera bounds
                                    // cover only the current pair.
                                    if (hasFix())
                                        builder.include(_start);
                                    builder.include(_end);
                                    // The destination marker appears here right away; a successful
                                    // route search later clears and re-adds it.
                                    targetMarker = aMap.addMarker(targetOption);

                                    start = new LatLonPoint(_start.latitude, _start.longitude);
                                    end = new LatLonPoint(_end.latitude, _end.longitude);

                                    // Bounds with 80 pixels of padding. Without a fix they hold
                                    // only the target point.
                                    aMap.animateCamera(CameraUpdateFactory
                                            .newLatLngBounds(builder.build(), 80));
                                    // Starts the route search from the start and end fields just
                                    // set.
                                    navi();
                                    break;
                                case 2:
                                    tvOrderTime.setText("接单时间");
                                    tvJieDanTime.setText(bean.getRtime());
                                    // While the order is in status 2, the accept button stays
                                    // hidden; the call and confirm bar shown below replaces it.
                                    tvJieDan.setVisibility(View.GONE);
                                    tvJieDan.setText("确认接单");
                                    tvJieDan.setOnClickListener(OrderDetailActivity.this);
                                    switch (quhuo) {
                                        case 0:
                                            // With quhuo 0 the call button reaches the send-side
                                            // phone and the target is the send coordinates.
                                            phone = bean.getSendphone();
                                            tvCall.setText("联系发货人");
                                            tvEnter.setText("确认取货");
                                            _start = new LatLng(lat, lng);
                                            _end = new LatLng(Double.parseDouble(bean.getSend_lat()), Double.parseDouble(bean.getSend_lng()));
                                            targetOption = new MarkerOptions()
                                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_fa))
                                                    .position(_end);
                                            if (hasFix())
                                                builder.include(_start);
                                            builder.include(_end);
                                            start = new LatLonPoint(_start.latitude, _start.longitude);
                                            end = new LatLonPoint(_end.latitude, _end.longitude);
                                            aMap.animateCamera(CameraUpdateFactory
                                                    .newLatLngBounds(builder.build(), 80));
                                            navi();
                                            break;
                                        case 1:
                                            // With quhuo 1 the call button reaches the
                                            // receive-side phone and the target is the receive
                                            // coordinates, drawn with a different icon.
                                            phone = bean.getTophone();
                                            tvCall.setText("联系收货人");
                                            tvEnter.setText("确认完成");
                                            _start = new LatLng(lat, lng);
                                            _end = new LatLng(Double.parseDouble(bean.getTo_lat()), Double.parseDouble(bean.getTo_lng()));
                                            targetOption = new MarkerOptions()
                                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_shou))
                                                    .position(_end);
                                            if (hasFix())
                                                builder.include(_start);
                                            builder.include(_end);
                                            start = new LatLonPoint(_start.latitude, _start.longitude);
                                            end = new LatLonPoint(_end.latitude, _end.longitude);
                                            aMap.animateCamera(CameraUpdateFactory
                                                    .newLatLngBounds(builder.build(), 80));
                                            navi();
                                            break;
                                    }
                                    // The bottom bar is shown for status 2 whatever quhuo holds.
                                    vTwoBottom.setVisibility(View.VISIBLE);
                                    break;
                                case 3:
                                    tvOrderTime.setText("下单时间");
                                    tvJieDanTime.setText(bean.getTime());
                                    vTwoBottom.setVisibility(View.GONE);
                                    tvJieDan.setText("已完成");
                                    tvJieDan.setVisibility(View.VISIBLE);
                                    // Statuses 3 and 4 show the same label and remove the click
                                    // listener, so tapping it does nothing.
                                    tvJieDan.setOnClickListener(null);
                                    break;
                                case 4:
                                    tvOrderTime.setText("下单时间");
                                    tvJieDanTime.setText(bean.getTime());
                                    vTwoBottom.setVisibility(View.GONE);
                                    tvJieDan.setText("已完成");
                                    tvJieDan.setVisibility(View.VISIBLE);
                                    tvJieDan.setOnClickListener(null);
                                    break;
                                case 5:
                                    tvOrderTime.setText("下单时间");
                                    tvJieDanTime.setText(bean.getTime());
                                    vTwoBottom.setVisibility(View.GONE);
                                    tvJieDan.setText("该接单已取消");
                                    tvJieDan.setOnClickListener(null);
                                    tvJieDan.setVisibility(View.VISIBLE);
                                    // Status 5 also takes away the rider marker that was added
                                    // above when a fix existed.
                                    if (marker != null)
                                        marker.remove();
                                    break;
                            }
                            // Fee, distance and time are filled for every status, after the
                            // switch.
                            tvFeiYong.setText(bean.getAmount() + "元");
                            tvLuCheng.setText(bean.getDistance() + "km");
                            tvTime.setText(bean.getStime());

                            // "--" splits the address into two lines. "A--B" gives A and B; "A--"
                            // first becomes A plus the placeholder, because split drops a trailing
                            // empty piece and would leave one element; "A" gets the placeholder as
                            // its second line. With more than one "--", only the first two pieces
                            // are shown.
                            String send = bean.getSendaddr();
                            String[] sends = {"", ""};
                            if (send.endsWith("--")) {
                                send = send + "暂无详细地址";
                            }
                            if (send.contains("--"))
                                sends = send.split("--");
                            else {
                                sends[0] = send;
                                sends[1] = "暂无详细地址";
                            }
                            tvSend1.setText(sends[0]);
                            tvSend2.setText(sends[1]);

                            // The receive address goes through the same split-and-placeholder
                            // steps as the send address above.
                            String receive = bean.getToaddr();
                            if (receive.endsWith("--")) {
                                receive = receive + "暂无详细地址";
                            }
                            String[] receives = {"", ""};
                            if (receive.contains("--"))
                                receives = receive.split("--");
                            else {
                                receives[0] = receive;
                                receives[1] = "暂无详细地址";
                            }
                            tvReceive1.setText(receives[0]);
                            tvReceive2.setText(receives[1]);


                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Hides the progress dialog that the accept flow shows, whether or not
                        // this load succeeded.
                        hideProgressDialog();
                    }
                });


    }

    /**
     * routeSearch is created in initMap. load() relies on it, so initView must run initMap before
     * any load response arrives.
     */
    private RouteSearch routeSearch;

    /** -1 marks "no location fix yet". */
    private boolean hasFix() {
        // Either coordinate equal to -1 counts as no fix.
        return !(lat == -1 || lng == -1);
    }

    /**
     * Runs the drive search only when the rider's position is known; the result comes back to the
     * listener set in initMap.
     */
    private void navi() {
        // Mode 0 is passed straight through as the drive-route strategy. Without a fix there is no
        // start yet.
        if (hasFix())
            searchRouteResult(0);
    }

    /**
     * Bounds for the camera, replaced by load on each response so that old points are not kept.
     */
    private LatLngBounds.Builder builder;
    /**
     * Most recent successful drive result, kept by the route listener.
     */
    private DriveRouteResult mDriveRouteResult;

    /**
     * Builds a driving query from the start and end fields, with mode as the strategy, no
     * waypoints, no avoid areas and an empty avoid-road name.
     */
    public void searchRouteResult(int mode) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        RouteSearch.DriveRouteQuery query
                = new RouteSearch.DriveRouteQuery(fromAndTo,
                mode, null, null, "");
        // The call returns at once; results arrive in onDriveRouteSearched.
        routeSearch.calculateDriveRouteAsyn(query);
    }


    @Override
    protected void onResume() {
        // Reloads on every resume, so returning from another screen shows the order's current
        // state.
        load();
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // AndPermission dispatches the result to the method annotated with the matching request
        // code.
        AndPermission.onRequestPermissionsResult(this, requestCode,
                permissions, grantResults);

    }

    @PermissionYes(100)
    private void getYes(List<String> grantedPermissions) {
        // Location starts only after the user grants the permissions requested with code 100.
        client.startLocation();
    }

    @PermissionYes(101)
    private void getYesCall(List<String> grantedPermissions) {
        PhoneUtils.call(phone);
    }


    @PermissionNo(100)
    private void getNo(List<String> deniedPermissions) {
        // When the user has blocked the request for good, a settings dialog is offered; the toast
        // shows in either case.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, 1).show();
        }
        Toast.makeText(this, "权限已拒绝，无法获取定位信息", Toast.LENGTH_SHORT).show();
    }

    @PermissionNo(101)
    private void getNoCall(List<String> deniedPermissions) {
        // Same handling for the call permission: a settings dialog on a permanent denial, and the
        // toast every time.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, 1).show();
        }
        Toast.makeText(this, "权限已拒绝，无法进行拨打电话", Toast.LENGTH_SHORT).show();
    }

    /**
     * 调用高德地图导航
     */
    private void callNav() {
        // Without a fix no start is given, and navigation starts from the rider's own location.
        Poi start = hasFix() ? new Poi("", _start, "我的位置") : null;
        // The end point is the _end from the last status 1 or 2 load.
        Poi end = new Poi("", _end, "目标位置");

        // Driving navigation with no waypoints between start and end.
        AmapNaviParams params = new AmapNaviParams(start, null, end, AmapNaviType.DRIVER);
        // Opens AMap's route page; most callbacks are left empty.
        AmapNaviPage.getInstance().showRouteActivity(this, params, new INaviInfoCallback() {
            @Override
            public void onInitNaviFailure() {
            }

            @Override
            public void onGetNavigationText(String s) {

            }

            @Override
            public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

            }

            @Override
            public void onArriveDestination(boolean b) {
                // Reaching the destination also closes this screen.
                finish();
            }

            @Override
            public void onStartNavi(int i) {
            }

            @Override
            public void onCalculateRouteSuccess(int[] ints) {
            }

            @Override
            public void onCalculateRouteFailure(int i) {
            }

            @Override
            public void onStopSpeaking() {
            }

            @Override
            public void onReCalculateRoute(int i) {

            }

            @Override
            public void onExitPage(int i) {

            }

            @Override
            public void onStrategyChanged(int i) {

            }

            @Override
            public View getCustomNaviBottomView() {
                // Returning null keeps the navigation page's default bottom view and main view.
                return null;
            }

            @Override
            public View getCustomNaviView() {
                return null;
            }

            @Override
            public void onArrivedWayPoint(int walkWayPointNumber) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the location client, the map and both receivers in that order.
        super.onDestroy();
        // The client is stopped only while it is still started, and destroyed in any case.
        if (client.isStarted()) {
            client.stopLocation();
        }
        client.onDestroy();
        // Clears the overlays before the MapView itself is destroyed.
        aMap.clear();
        mapView.onDestroy();
        // Each receiver is unregistered only if it was created.
        if (receiver != null)
            unregisterReceiver(receiver);
        if (refreshReceiver != null)
            unregisterReceiver(refreshReceiver);
    }
}
