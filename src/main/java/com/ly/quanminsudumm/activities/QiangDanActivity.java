/*
 * Shows one pushed order as a grab screen with a looping alert sound, a route distance and two
 * chained countdowns. On start it reads a PushModel from the intent and asks for a driving route
 * from the order's sending point to the location stored in SPUtils. When the route arrives, the
 * details are filled in and an 8-second wait countdown starts. When the wait ends, the button
 * becomes active and the grab countdown runs. A tap posts the grab through xiadan; closing, a
 * missing location or the grab countdown running out calls reback and finishes. Both countdowns
 * write to the same times label and to the shared time and waitTime counters.
 */
package com.ly.quanminsudumm.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.ly.quanminsudumm.MyApplication;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.model.PushModel;
import com.ly.quanminsudumm.utils.SPUtils;
import com.ly.quanminsudumm.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QiangDanActivity extends BaseActivity {
    private TextView times;
    private ImageView jieDan;
    private TextView xiangxi;
    private TextView jine;
    private TextView zhongdain;
    private TextView qidian;
    private TextView mes;
    /**
     * waitTimer runs first and starts grabTimer from its onFinish. Both are built in initView, so
     * the lengths they capture are the counter values at that moment.
     */
    private CountDownTimer grabTimer, waitTimer;
    private RouteSearch routeSearch;
    private MediaPlayer mMediaPlayer;
    private PushModel model;
    /**
     * Seconds left in the grab countdown. The 60 is replaced in initView from the application
     * setting before grabTimer is built.
     */
    private int time = 60;
    /**
     * Seconds of the wait before grabbing is allowed. It is reset to 8 when waitTimer finishes and
     * in onDestroy.
     */
    private int waitTime = 8;
    /**
     * Starts empty, so the first order whose number differs from it triggers shows(). The close
     * button and the timeout path hand this number to reback.
     */
    private String orderNum = "";

    @Override
    protected void initStatusBar() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qiang_dan;
    }

    @Override
    protected void initData() {
        // initView dereferences routeSearch to set its listener, so it relies on initData having
        // run first.
        routeSearch = new RouteSearch(this);
        // Without a "model" extra there is nothing to show, so the activity closes at once.
        if (getIntent().hasExtra("model")) {
            model = getIntent().getParcelableExtra("model");
            if (!TextUtils.equals(orderNum, model.getOrdernum())) {
                orderNum = model.getOrdernum();
                shows();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void initView() {
        // The application setting is parsed here, before grabTimer is created, so the grab length
        // follows that setting. A non-numeric value throws NumberFormatException.
        time = Integer.parseInt(MyApplication.getInstance().getTime());
        times = (TextView) findViewById(R.id.tv_times);
        mes = (TextView) findViewById(R.id.mes);
        qidian = (TextView) findViewById(R.id.qidian);
        zhongdain = (TextView) findViewById(R.id.zhongdain);
        jine = (TextView) findViewById(R.id.jine);
        xiangxi = (TextView) findViewById(R.id.xiangxi);
        ImageView close = (ImageView) findViewById(R.id.iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() runs straight after, without waiting for reback's response.
                reback(orderNum);
                finish();
            }
        });
        jieDan = (ImageView) findViewById(R.id.jiedan);
        // The length is fixed now at 8000 ms, ticking every second.
        waitTimer = new CountDownTimer(waitTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The label counts from this field rather than from millisUntilFinished.
                // CountDownTimer fires its first tick immediately on start, so the label shows 7
                // first.
                waitTime--;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        times.setText(String.valueOf(waitTime));
                    }
                });
            }

            @Override
            public void onFinish() {
                // Resets to 8 so a later start counts the full wait again. jieDan gets a click
                // listener only here, so taps during the wait do nothing.
                waitTime = 8;
                jieDan.setImageResource(R.mipmap.qiangdan);
                jieDan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button disables itself before posting, so a second tap cannot send
                        // another grab request.
                        jieDan.setImageResource(R.mipmap.qiangdan2);
                        jieDan.setOnClickListener(null);
                        xiadan(model.getOrdernum(), "0");
                    }
                });
                // The grab countdown only begins after the wait, and the wait only begins after a
                // successful route search.
                grabTimer.start();
            }
        };
        grabTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Same counting scheme as the wait timer, using the value parsed from the setting.
                time--;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        times.setText(String.valueOf(time));
                    }
                });
            }

            @Override
            public void onFinish() {
                // On timeout the button is deactivated and time is reset to the setting. The sound
                // is stopped, then the screen finishes and reback is called for the model's order.
                jieDan.setImageResource(R.mipmap.qiangdan2);
                jieDan.setOnClickListener(null);
                time = Integer.parseInt(MyApplication.getInstance().getTime());
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                }
                finish();
                reback(model.getOrdernum());
            }
        };
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
                // Only a success code with at least one path fills the screen and starts
                // waitTimer. Every failure branch just toasts, leaving the sound looping and no
                // countdown running.
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                        if (driveRouteResult.getPaths().size() > 0) {
                            // Only the first returned path is used for the distance.
                            DrivePath drivePath = driveRouteResult.getPaths().get(0);
                            float dis = drivePath.getDistance();
                            String disText = "";
                            // The distance is in metres and switches to kilometres at 1000. For
                            // example, 1534 becomes "1.53公里" and 850 becomes "850米".
                            if (dis >= 1000) {
                                dis = dis / 1000;
                                disText = String.format("%.2f公里", dis);
                            } else {
                                disText = String.format("%.0f米", dis);
                            }
                            // A pai_type of "0" picks the first label; any other value, including
                            // null, picks the second.
                            mes.setText(TextUtils.equals(model.getPai_type(), "0") ? "系统订单" : "顺风拼单");
                            qidian.setText(model.getSendaddr());
                            zhongdain.setText(model.getToaddr());
                            jine.setText(String.format("%s元", model.getAmount()));
                            // Combines the order's own distance, the weight and the route distance
                            // computed above.
                            xiangxi.setText(String.format("%s公里/%s/距你%s", model.getDistance_order(), model.getWeight(), disText));
                            waitTimer.start();
                        } else {
                            ToastUtils.show(QiangDanActivity.this, "路线规划失败！");
                        }
                    } else {
                        ToastUtils.show(QiangDanActivity.this, "路线规划失败！");
                    }
                } else {
                    ToastUtils.show(QiangDanActivity.this, "路线规划失败！");
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }
        });
    }

    /**
     * Posts uid and ordernum to choose_order_sub. Without a stored uid it returns silently, and
     * the button stays in the state the click left it: inactive with no listener.
     */
    private void xiadan(final String ordernum, final String flag) {
        String uid = SPUtils.get(QiangDanActivity.this, "uid", "");
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("ordernum", ordernum);
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.choose_order_sub)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mMediaPlayer != null) {
                            mMediaPlayer.stop();
                        }
                        try {
                            // A body that is not JSON, or one without "message" or "resultcode",
                            // throws into the catch, which toasts the fallback and finishes.
                            JSONObject object = new JSONObject(response.body());
                            final String msg = object.getString("message");
                            // The only caller passes "0". For it, the toast and finish below run
                            // whether or not the result code was 10001.
                            if (flag.equals("0")) {
                                jieDan.setImageResource(R.mipmap.qiangdan2);
                                // On "10001" the order detail screen opens with enter=1, and
                                // "order.refresh" is broadcast before closing.
                                if (TextUtils.equals("10001", object.getString("resultcode"))) {
                                    startActivity(new Intent(QiangDanActivity.this, OrderDetailActivity.class)
                                            .putExtra("ordernum", ordernum).putExtra("enter", 1));
                                    sendBroadcast(new Intent("order.refresh"));
                                    finish();
                                }
                                ToastUtils.showLong(QiangDanActivity.this, TextUtils.isEmpty(msg) ? "抢单失败!" : msg);
                                finish();
                            } else {
                                ToastUtils.showLong(QiangDanActivity.this, TextUtils.isEmpty(msg) ? "抢单失败!" : msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showLong(QiangDanActivity.this, "抢单失败!");
                            finish();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgressDialog();
                    }
                });
    }

    private void shows() {
        // The alert sound starts before the location check, so it also plays briefly when the
        // screen closes for lack of a location.
        playMp3("3");
        if(null != model){
            String latitude = SPUtils.get(this, "lat", "");
            String longitude = SPUtils.get(this, "lng", "");
            // Without a stored position no distance can be computed, so the order goes through
            // reback and the screen closes.
            if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                Log.d("BaseActivity", "暂无位置信息");
                reback(orderNum);
                finish();
                return;
            }
            // The start is the order's sending point and the end is the stored position.
            // Non-numeric coordinates make parseDouble throw.
            LatLonPoint startPoint = new LatLonPoint(Double.parseDouble(model.getSend_lat()), Double.parseDouble(model.getSend_lng()));
            LatLonPoint endPoint = new LatLonPoint(Double.parseDouble(latitude), Double.parseDouble(longitude));
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
            // The call is asynchronous; the result arrives in onDriveRouteSearched, which initView
            // registered.
            routeSearch.calculateDriveRouteAsyn(query);
        }

    }

    /**
     * Stops whatever is playing, then replaces mMediaPlayer with a looping player for the clip
     * chosen by flag. This class only passes "3". A flag with no case leaves the stopped player in
     * the field.
     */
    private void playMp3(String flag) {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }

        switch (flag) {
            case "1":
                mMediaPlayer = MediaPlayer.create(this, R.raw.shangban);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.start();
                break;
            case "2":
                mMediaPlayer = MediaPlayer.create(this, R.raw.xiaban);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.start();
                break;
            case "3":
                mMediaPlayer = MediaPlayer.create(this, R.raw.jiedan);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.start();
                break;
            case "4":
                mMediaPlayer = MediaPlayer.create(this, R.raw.paidan);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.start();
                break;
        }
    }

    /**
     * With no uid or order number it only finishes. Otherwise it posts rid and ordernum, and
     * finishes when the post succeeds.
     */
    private void reback(String num) {
        String uid = SPUtils.get(this, "uid", "");
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(num)) {
            finish();
            return;
        }
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.reback)
                .params("rid", uid)
                .params("ordernum", num)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling both timers here stops a pending onFinish from starting grabTimer or calling
        // reback after the screen is gone.
        jieDan.setOnClickListener(null);
        jieDan.setImageResource(R.mipmap.qiangdan2);
        if (waitTimer != null) {
            waitTimer.cancel();
            waitTime = 8;
        }
        if (grabTimer != null) {
            time = Integer.parseInt(MyApplication.getInstance().getTime());
            grabTimer.cancel();
        }
        // The player is stopped and released, so the looping sound does not outlive the screen.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
