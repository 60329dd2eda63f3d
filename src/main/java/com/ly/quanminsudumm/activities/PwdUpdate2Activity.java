/*
 * Second step of a password change: it posts the stored uid with the new password to the
 * passwordsub endpoint. On result code 10001 it finishes and confirms the change; otherwise it
 * shows the message returned with the response.
 */
package com.ly.quanminsudumm.activities;

import android.text.TextUtils;
import android.view.View;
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
 * 修改密码
 */

public class PwdUpdate2Activity extends BaseActivity implements View.OnClickListener {
    private String uid;
    private EditText et;

    @Override
    protected void initView() {
        initTitleAndBack(R.string.update_password);
        et = (EditText) findViewById(R.id.et);
        findViewById(R.id.bt).setOnClickListener(this);
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pwd_update_2;
    }

    @Override
    protected void initData() {
        // Read once when the screen starts; SPUtils yields an empty string when no uid is stored,
        // and that value is what gets posted.
        uid = SPUtils.get(this, "uid", "");
    }

    @Override
    public void onClick(View v) {
        // The only registered click comes from the bt button, so no id check is made; an empty
        // password is rejected before any request.
        String pwd=et.getText().toString();
        if(TextUtils.isEmpty(pwd)){
            ToastUtils.show(this,"密码不能为空");
        }else {
            showProgressDialog();
            Map<String,String> map=new HashMap<>();
            map.put("uid",uid);
            map.put("password",pwd);
            OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.passwordsub)
                    .params(map)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            MsgModel msgModel = new Gson().fromJson(response.body(),MsgModel.class);
                            // 10001 marks success; any other result code leaves the screen open
                            // with the returned message so the user can try again.
                            if(msgModel.getResultcode().equals("10001")){
                                finish();
                                ToastUtils.show(PwdUpdate2Activity.this,"密码修改成功");
                            }else {
                                ToastUtils.show(PwdUpdate2Activity.this,msgModel.getMsg());
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Closes the progress dialog after either success or error.
                            hideProgressDialog();
                        }
                    });
        }
    }
}
