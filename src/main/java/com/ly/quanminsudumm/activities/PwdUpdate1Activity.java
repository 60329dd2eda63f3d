/*
 * First step of a password change: it confirms the user through an SMS code sent to the account's
 * phone. initData posts the stored uid to the change_password endpoint and keeps the returned
 * phone number. Both getCode and submit send that number, so they rely on that first request
 * having succeeded. getCode starts a 60-second countdown on its button and requests a code. submit
 * posts the phone and the typed code to checksms and, on result code 10001, opens
 * PwdUpdate2Activity and closes this screen.
 */
package com.ly.quanminsudumm.activities;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

import org.json.JSONException;
import org.json.JSONObject;

import qiu.niorgai.StatusBarCompat;

/**
 * 修改密码  验证身份
 */

public class PwdUpdate1Activity extends BaseActivity implements View.OnClickListener {
    private TextView tv_phone;
    /**
     * Filled from the change_password response and stays null until that response has been parsed.
     */
    private String phone;
    private Button bt_get_code;
    private EditText et;
    /**
     * Countdown for the code button; it is cancelled in onDestroy so ticks stop updating the
     * button after the screen is gone.
     */
    private CountDownTimer timer;

    @Override
    protected void initView() {
        initTitleAndBack(R.string.update_password);
        et = (EditText) findViewById(R.id.et);
        tv_phone = (TextView) findViewById(R.id.tv_phone);

        bt_get_code = (Button) findViewById(R.id.bt_get_code);
        bt_get_code.setOnClickListener(this);

        findViewById(R.id.bt_next).setOnClickListener(this);
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pwd_update_1;
    }

    @Override
    protected void initData() {
        showProgressDialog();
        String uid = SPUtils.get(this, "uid", "");
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.change_password)
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // Expects a JSON object with a phone field; a parse error or a missing
                            // field leaves phone unset and shows a failure toast.
                            JSONObject object = new JSONObject(response.body());
                            phone = object.getString("phone");
                            tv_phone.setText(phone);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.show(PwdUpdate1Activity.this, "获取手机号失败");
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after both success and error, so the progress dialog is
                        // closed either way.
                        super.onFinish();
                        hideProgressDialog();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //下一步
            case R.id.bt_next: {
                submit();
                break;
            }
            //获取验证码
            case R.id.bt_get_code: {
                getCode();
                break;
            }
        }
    }

    //验证验证码
    private void submit() {
        String code = et.getText().toString();
        // An empty code is rejected locally and no request is sent.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(this, "验证码不能为空");
        } else {
            showProgressDialog();
            Map<String, String> map = new HashMap<>();
            map.put("phone", phone);
            map.put("msg", code);
            OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.checksms)
                    .params(map)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            MsgModel msgModel = new Gson().fromJson(response.body(), MsgModel.class);
                            // 10001 is the result code this screen treats as success; any other
                            // code shows the message returned with the response.
                            if (msgModel.getResultcode().equals("10001")) {
                                //到下一个修改密码页面
                                startActivity(new Intent(PwdUpdate1Activity.this, PwdUpdate2Activity.class));
                                // Finishing here keeps this verification step out of the back
                                // stack once the new screen opens.
                                finish();
                            } else {
                                ToastUtils.show(PwdUpdate1Activity.this, msgModel.getMsg());
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            hideProgressDialog();
                        }
                    });
        }
    }

    //获取验证码
    private void getCode() {
        // Counts down 60000 ms in 1000 ms steps, showing whole seconds left (for example, 45000 ms
        // shows 45s) and keeping the button unclickable until onFinish restores its label.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                bt_get_code.setText(millisUntilFinished / 1000 + "s");
                bt_get_code.setClickable(false);
            }

            @Override
            public void onFinish() {
                bt_get_code.setClickable(true);
                bt_get_code.setText("获取验证码");
            }
        }.start();
        // The countdown starts before the request is sent, so the button stays locked for the full
        // minute whether or not sending the code succeeds.
        showProgressDialog();
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.getsms)
                .params("phone", phone)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        MsgModel msgModel = new Gson().fromJson(response.body(), MsgModel.class);
                        if (msgModel.getResultcode().equals("10001")) {
                            ToastUtils.show(PwdUpdate1Activity.this, "获取验证码成功");
                        } else {
                            ToastUtils.show(PwdUpdate1Activity.this, msgModel.getMsg());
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
    protected void onDestroy() {
        super.onDestroy();
        // timer is only created on the first getCode call, so it can still be null here.
        if (timer != null) {
            timer.cancel();
        }
    }
}
