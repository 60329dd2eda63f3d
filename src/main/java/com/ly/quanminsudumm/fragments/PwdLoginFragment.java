/*
 * Password login screen: a tap on the login button checks that the trimmed phone and password are
 * non-empty, then posts them with a push registration ID to the login endpoint. On result code
 * "10001" it stores the returned uid under "uid" in SPUtils, which OrderFragment reads for its
 * requests, opens HomeActivity and finishes the host activity; any other code shows the server's
 * message. The register and forgot-password links open their own screens, and the progress dialog
 * opened before the request is closed in onFinish.
 */
package com.ly.quanminsudumm.fragments;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * 密码登录
 */

public class PwdLoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_pwd;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_login;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        et_phone = (EditText) rootView.findViewById(R.id.et_phone);
        et_pwd = (EditText) rootView.findViewById(R.id.et_pwd);
        Button btn_login = (Button) rootView.findViewById(R.id.btn_login);
        TextView tv_reg = (TextView) rootView.findViewById(R.id.tv_reg);
        TextView tv_forget = (TextView) rootView.findViewById(R.id.tv_forget);
        ImageView iv_qq = (ImageView) rootView.findViewById(R.id.iv_qq);
        ImageView iv_wechat = (ImageView) rootView.findViewById(R.id.iv_wechat);

        btn_login.setOnClickListener(this);
        tv_reg.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Both fields are trimmed, so input of only spaces counts as empty; the phone is
                // checked first, so at most one toast is shown per tap.
                String phone = et_phone.getText().toString().trim();
                String password = et_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(getActivity(), "手机号码不能为空");
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.show(getActivity(), "密码不能为空");
                } else {
                    login(phone, password);
                }
                break;
            case R.id.iv_qq:

                break;
            case R.id.tv_reg:
                MyApplication.addDestoryActivity(getActivity(), "login");
                startActivity(new Intent(getActivity(), RegisterActivity.class));
                break;
            case R.id.tv_forget:
                startActivity(new Intent(getActivity(), ForgetPwdActivity.class));
                break;
        }
    }

    private void login(String phone, String password) {
        Map<String, String> map = new HashMap<>();
        String jpush = SPUtils.get(getActivity(), "jpush", "");
        // A registration ID stored under "jpush" is preferred; an empty one falls back to the ID
        // JPush reports now.
        String registerId = TextUtils.isEmpty(jpush) ? JPushInterface.getRegistrationID(getContext()) : jpush;
        Log.d("initJPush2", registerId);
        map.put("username", phone);
        map.put("password", password);
        map.put("registerId", registerId);
        // The dialog is closed in onFinish, which OkGo calls after either success or error, so
        // every outcome hides it.
        showProgressDialog();
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.login)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The screen was left while the request was out: nothing to show it on.
                        if (getActivity() == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // optString returns "" when the key is absent, so a reply without a
                            // resultcode goes to the message branch.
                            String resultcode = jsonObject.optString("resultcode");
                            if (resultcode.equals("10001")){
                                // getString throws JSONException when uid is absent, which the
                                // catch below turns into the login-failed toast.
                                String uid = jsonObject.getString("uid");
                                Log.i("msg",uid);
                                SPUtils.put(getActivity(),"uid",uid);
                                startActivity(new Intent(getActivity(),HomeActivity.class));
                                // Finishing the host activity removes the login screen from the
                                // back stack after HomeActivity starts.
                                getActivity().finish();
                            }else {
                                // A reply without a message shows an empty toast, since optString
                                // falls back to "".
                                String message = jsonObject.optString("message");
                                ToastUtils.show(getActivity(),message);
                            }


                        } catch (JSONException e) {
                            // A malformed response fails the login; the progress dialog is
                            // still closed in onFinish.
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
}
