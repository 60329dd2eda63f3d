/*
 * First step of identity verification. It collects a real name, an ID number and one vehicle type
 * chosen from a three-column grid filled from the cars endpoint, then passes all three as extras
 * to PortraitActivity. It stays open behind that screen and finishes when an "identify.close"
 * broadcast arrives. The receiver is registered in initView and unregistered in onDestroy.
 */
package com.ly.quanminsudumm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.adapter.ChooseCarAdapter;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.model.CarModel;
import com.ly.quanminsudumm.utils.SPUtils;
import com.ly.quanminsudumm.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import qiu.niorgai.StatusBarCompat;

/**
 * 实名认证：姓名、身份证号、车辆类型
 */
public class IdentifyActivity extends BaseActivity {
    private EditText et_name, et_idcard;
    /**
     * Shared by three parties: the adapter displays this list, the click handler toggles selection
     * in it, and initData's callback appends server results to it.
     */
    private List<CarModel.DataBean> cars = new ArrayList<>();
    private ChooseCarAdapter adapter;
    private BroadcastReceiver receiver;

    @Override
    protected void initView() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        registerReceiver(receiver, new IntentFilter("identify.close"));
        initTitleAndBack(R.string.portrait_identify);
        et_name = (EditText) findViewById(R.id.et_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ChooseCarAdapter(R.layout.item_choose_car, cars);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // Single choice: every item except the tapped position is cleared, so at most one
                // stays selected.
                for (int i = 0; i < cars.size(); i++) {
                    cars.get(i).setSelected(i == position);
                }
                adapter.notifyDataSetChanged();
            }
        });
        rv.setAdapter(adapter);
        findViewById(R.id.bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    private void next() {
        String truename = et_name.getText().toString().trim();
        String idcard = et_idcard.getText().toString().trim();
        String drivercase = null;
        // drivercase stays null when nothing is selected, which the third check below reports.
        for (CarModel.DataBean car : cars) {
            if (car.isSelected()) {
                drivercase = car.getName();
            }
        }
        // Checks run in the order name, ID number, vehicle, and only the first failure is shown.
        if (TextUtils.isEmpty(truename)) {
            ToastUtils.show(this, "真实姓名不能为空");
        } else if (TextUtils.isEmpty(idcard)) {
            ToastUtils.show(this, "身份证号不能为空");
        } else if (drivercase == null) {
            ToastUtils.show(this, "请选择车辆类型");
        } else {
            startActivity(new Intent(this, PortraitActivity.class)
                    .putExtra("truename", truename)
                    .putExtra("idcard", idcard)
                    .putExtra("drivercase", drivercase));
        }
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_identify;
    }

    @Override
    protected void initData() {
        String uid = SPUtils.get(this, "uid", "");
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.cars)
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CarModel model = new Gson().fromJson(response.body(), CarModel.class);
                        // Results are appended without clearing. The adapter already exists
                        // because initView runs within the same onCreate before the callback
                        // arrives.
                        cars.addAll(model.getData());
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
