/*
 * Implements SMS-code login. One button asks the server to send a code to the typed phone number
 * and starts a 60-second countdown that blocks resending. The login button posts the phone, the
 * code and a push registration ID. A "10001" result stores the returned uid in preferences and
 * replaces the host activity with HomeActivity, while "10002" and "10003" show the server's
 * message. The countdown is kept in a field so onDestroy can cancel it.
 */
package com.ly.quanminsudumm.fragments;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.ly.quanminsudumm.MyApplication;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.activities.ForgetPwdActivity;
import com.ly.quanminsudumm.activities.HomeActivity;
import com.ly.quanminsudumm.activities.RegisterActivity;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.utils.SPUtils;
import com.ly.quanminsudumm.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageLoginFragment extends BaseFragment implements View.OnClickListener {
    private EditText et_phone, et_code;
    private Button bt_get_code;
    /**
     * Held so onDestroy can stop the countdown; each code request replaces it with a new timer.
     */
    private CountDownTimer timer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pwd_login;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        et_phone = (EditText) rootView.findViewById(R.id.et_phone);
        bt_get_code = (Button) rootView.findViewById(R.id.bt_get_code);
        et_code = (EditText) rootView.findViewById(R.id.et_code);
        Button btn_login = (Button) rootView.findViewById(R.id.btn_login);
        ImageView iv_qq = (ImageView) rootView.findViewById(R.id.iv_qq);
        ImageView iv_wechat = (ImageView) rootView.findViewById(R.id.iv_wechat);

        bt_get_code.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);

        rootView.findViewById(R.id.tv_reg).setOnClickListener(this);
        rootView.findViewById(R.id.tv_forget).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reg:
                MyApplication.addDestoryActivity(getActivity(), "login");
                startActivity(new Intent(getActivity(), RegisterActivity.class));
                break;
            case R.id.bt_get_code:
                // Only emptiness is checked before requesting a code; the format is not.
                String phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(getActivity(), "手机号码不能为空");
                } else {
                    getCode(phone);
                }
                break;
            case R.id.btn_login:
                String phoneNum = et_phone.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                // The phone is checked before the code, so at most one toast appears per tap.
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtils.show(getActivity(), "手机号码不能为空");
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(getActivity(), "验证码不能为空");
                } else {
                    login(phoneNum, code);
                }
                break;
            case R.id.tv_forget:
                startActivity(new Intent(getActivity(), ForgetPwdActivity.class));
                break;

        }
    }

    private void login(String phone, String code) {
        // The progress dialog is hidden in onFinish, which runs after both success and failure.
        showProgressDialog();
        // Uses the registration ID stored in preferences under "jpush" if present; otherwise it
        // asks JPushInterface directly.
        String id = SPUtils.get(getActivity(), "jpush", "");
        String registrationID = null;
        if (TextUtils.isEmpty(id)) {
            registrationID = JPushInterface.getRegistrationID(getContext());
        } else {
            registrationID = id;
        }
        Map map = new HashMap();
        map.put("phone", phone);
        map.put("msg", code);
        map.put("registerId", registrationID);
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.smslogin)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The reply can arrive after the fragment is detached; getActivity is then
                        // null, so the handler returns before using it.
                        if (getActivity() == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // optString gives an empty string when "resultcode" is missing, so the
                            // comparisons below still run; a code other than the three listed
                            // shows nothing.
                            String resultCode = jsonObject.optString("resultcode");
                            if (resultCode.equals("10001")) {
                                // getString throws if "uid" is absent, which leads to the catch
                                // block and the failure toast.
                                String uid = jsonObject.getString("uid");
                                Log.i("msg", uid);
                                SPUtils.put(getActivity(), "uid", uid);
                                startActivity(new Intent(getActivity(), HomeActivity.class));
                                // Finishing the host activity stops Back from returning to the
                                // login screen.
                                getActivity().finish();
                            } else if (resultCode.equals("10003")) {
                                String message = jsonObject.optString("message");
                                ToastUtils.show(getActivity(), message);
                            } else if (resultCode.equals("10002")) {
                                String message = jsonObject.optString("message");
                                ToastUtils.show(getActivity(), message);
                            }
                        } catch (JSONException e) {
                            // A body that cannot be parsed as JSON ends here and shows a
                            // login-failed toast.
                            e.printStackTrace();
                            ToastUtils.show(getActivity(), "登录失败");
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
        // Runs 60000 ms with 1000 ms ticks. Each tick shows the whole seconds left by integer
        // division, so 42500 ms shows "42s". The button cannot be clicked until onFinish restores
        // its label. The countdown starts before the request and does not depend on its result.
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
        Map map = new HashMap();
        map.put("phone", phone);
        showProgressDialog();
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.loginsms)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The same check as in login: a reply that arrives after the fragment is
                        // detached is ignored.
                        if (getActivity() == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // Only "10001" counts as sent. getString throws when "resultcode" is
                            // missing, which leads to the same failure toast as a parse error.
                            if (jsonObject.getString("resultcode").equals("10001")) {
                                ToastUtils.show(getActivity(), "发送成功");
                            } else {
                                ToastUtils.show(getActivity(), "发送失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.show(getActivity(), "发送失败");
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
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further ticks from updating the button after the fragment is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }
}
