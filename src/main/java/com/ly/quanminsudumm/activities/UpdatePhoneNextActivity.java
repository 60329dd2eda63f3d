/*
 * Binds a new phone number to the account. The get-code button asks getnewsms to send a code to
 * the new number for the current uid and starts a 60-second countdown on the button. Submit posts
 * uid, phone and code to checknewsms and closes the screen on "10001"; otherwise the server msg is
 * shown. uid is read from preferences in initData before any click.
 */
package com.ly.quanminsudumm.activities;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.model.MsgModel;
import com.ly.quanminsudumm.utils.SPUtils;
import com.ly.quanminsudumm.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import qiu.niorgai.StatusBarCompat;

/**
 * 更换手机号：绑定新手机号
 */
public class UpdatePhoneNextActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone, et_code;
    private Button bt_get_code;
    private String uid;
    private CountDownTimer timer;

    @Override
    protected void initView() {
        initTitleAndBack(R.string.update_phone);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        bt_get_code = (Button) findViewById(R.id.bt_get_code);
        bt_get_code.setOnClickListener(this);
        findViewById(R.id.bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone is checked first, so both buttons need a number; the code is checked only for
        // submit.
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, "手机号码不能为空");
        } else if (v.getId() == R.id.bt_get_code) {
            getCode(phone);
        } else {
            String code = et_code.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show(this, "验证码不能为空");
            } else {
                submit(phone, code);
            }
        }
    }

    private void submit(String phone, String code) {
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("phone", phone);
        // The server takes the code under the key "msg".
        map.put("msg", code);
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.checknewsms)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        MsgModel msgModel = new Gson().fromJson(response.body(), MsgModel.class);
                        if (msgModel.getResultcode().equals("10001")) {
                            ToastUtils.show(UpdatePhoneNextActivity.this, "手机号更换成功");
                            finish();
                        } else {
                            ToastUtils.show(UpdatePhoneNextActivity.this, msgModel.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgressDialog();
                    }
                });
    }

    private void getCode(String phone) {
        // Counts down 60 s in 1 s ticks and labels the button with the remaining whole seconds,
        // e.g. 42500 ms gives "42s". The button stays unclickable until onFinish restores it. The
        // countdown starts before the request, whatever the response is.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                bt_get_code.setText(millisUntilFinished / 1000 + "s");
                bt_get_code.setClickable(false);
            }

            @Override
            public void onFinish() {
                bt_get_code.setText("获取验证码");
                bt_get_code.setClickable(true);
            }
        }.start();
        // Sends uid together with the new phone, so the code request is tied to the signed-in
        // account.
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("phone", phone);
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.getnewsms)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        MsgModel msgModel = new Gson().fromJson(response.body(), MsgModel.class);
                        if (msgModel.getResultcode().equals("10001")) {
                            ToastUtils.show(UpdatePhoneNextActivity.this, "获取验证码成功");
                        } else {
                            ToastUtils.show(UpdatePhoneNextActivity.this, msgModel.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgressDialog();
                    }
                });
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_phone_next;
    }

    @Override
    protected void initData() {
        // Defaults to an empty string when no uid is saved, and that value is sent as is.
        uid = SPUtils.get(this, "uid", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is null if no code was requested. Cancelling stops ticks from touching the button
        // after destroy.
        if (timer != null) {
            timer.cancel();
        }
    }
}
