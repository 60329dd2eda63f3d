/*
 * Changes the account's phone number in two steps. initData fetches the current phone for the
 * stored uid and shows it. The code button starts a 60-second countdown and asks the server to
 * text a code to that phone. The submit button sends the phone and the entered code for checking;
 * on success it opens UpdatePhoneNextActivity and closes this screen. Each request shows the
 * progress dialog and hides it again in onFinish.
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
import com.ly.quanminsudumm.wight.ViewTitle;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import qiu.niorgai.StatusBarCompat;

/**
 * des:更换手机号
 */

public class UpdatePhoneActivity extends BaseActivity implements View.OnClickListener {
    private Button bt_code;
    private EditText et;
    /**
     * Set only by the lookup in initData, and null until that lookup succeeds. getCode and
     * updatePhone both send whatever it holds.
     */
    private String phone;
    private TextView tv_tv;
    /**
     * Kept so that onDestroy can cancel it. Each tap on the code button replaces it with a new
     * timer.
     */
    private CountDownTimer countDownTimer;


    // 更换手机号
    @Override
    protected void initView() {
        ViewTitle titlebar = (ViewTitle) findViewById(R.id.titlebar);
        titlebar.setTitleName(R.string.update_phone_connect);
        titlebar.activateView(ViewTitle.TitleType.BACK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_code = (Button) findViewById(R.id.bt_code);
        et = (EditText) findViewById(R.id.et);
        tv_tv = (TextView) findViewById(R.id.tv_tv);
        bt_code.setOnClickListener(this);
        findViewById(R.id.bt).setOnClickListener(this);
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_phone;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        showProgressDialog();
        String uid = SPUtils.get(this, "uid", "");
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.change_phone).params("uid", uid).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // getString throws when "phone" is missing, so such a response falls into the
                    // catch and shows the failure toast.
                    phone = jsonObject.getString("phone");
                    tv_tv.setText(phone);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(UpdatePhoneActivity.this, "获取手机号失败");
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_code:
                // 等待验证时间为60秒,间隔为1秒
                countDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        bt_code.setClickable(false);
                        bt_code.setText(millisUntilFinished / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        bt_code.setText("获取验证码");
                        bt_code.setClickable(true);
                    }
                };
                countDownTimer.start();
                // The request goes out at once, independent of the countdown, so the button stays
                // locked until the timer ends even if the send fails.
                getCode();
                break;
            case R.id.bt:
                updatePhone();
                break;
        }
    }

    private void updatePhone() {
        String code = et.getText().toString().trim();
        // The code is trimmed first. Empty input shows a toast and sends no request.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(this, "验证码不能为空");
        } else {
            showProgressDialog();
            Map<String, String> map = new HashMap<>();
            map.put("phone", phone);
            map.put("msg", code);
            OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.checksms).params(map).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    boolean verified = false;
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        // optString returns "" for a missing key, so a response without resultcode
                        // counts as not verified, just like one that fails to parse.
                        verified = "10001".equals(jsonObject.optString("resultcode"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (verified) {
                        startActivity(new Intent(UpdatePhoneActivity.this, UpdatePhoneNextActivity.class));
                        finish();
                    } else {
                        // Every non-verified outcome shows the same wrong-code toast, including
                        // responses that could not be parsed.
                        ToastUtils.show(UpdatePhoneActivity.this, "验证码不正确");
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
        showProgressDialog();
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.getsms).params("phone", phone).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                MsgModel msgModel = new Gson().fromJson(response.body(), MsgModel.class);
                // Success is resultcode "10001"; otherwise the server's msg text is shown.
                if (msgModel.getResultcode().equals("10001")) {
                    ToastUtils.show(UpdatePhoneActivity.this, "获取验证码成功");
                } else {
                    ToastUtils.show(UpdatePhoneActivity.this, msgModel.getMsg());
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
        // Stops the timer so that its ticks no longer update the button after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
