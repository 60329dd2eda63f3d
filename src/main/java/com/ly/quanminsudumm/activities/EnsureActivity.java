/*
 * Confirms an order as complete. The courier asks the server to send a code to the recipient, then
 * enters that code. post() drives a short chain: a successful check_ordercode triggers a second
 * post to order_complete. Its success broadcasts "order.refresh" and "order.enter.success" and
 * closes the screen. uid comes from preferences and ordernum from the launching intent, both
 * loaded in initData before any click.
 */
package com.ly.quanminsudumm.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.utils.SPUtils;
import com.ly.quanminsudumm.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

import qiu.niorgai.StatusBarCompat;

/**
 * 确认完成：收货人验证码
 */
public class EnsureActivity extends BaseActivity implements View.OnClickListener {
    private EditText et;
    private String uid;
    private String ordernum;

    @Override
    protected void initView() {
        initTitleAndBack(R.string.ensure_complete);
        et = (EditText) findViewById(R.id.et);
        findViewById(R.id.bt_send).setOnClickListener(this);
        findViewById(R.id.bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The send button needs no input. Any other button wired to this listener requires a
        // non-empty trimmed code.
        if (v.getId() == R.id.bt_send) {
            post(GlobalConstants.send_order_code, null);
        } else if (TextUtils.isEmpty(et.getText().toString().trim())) {
            ToastUtils.show(this, "验证码不能为空");
        } else {
            post(GlobalConstants.check_ordercode, et.getText().toString().trim());
        }
    }

    /**
     * code 为空时 OkGo 不发送该参数
     */
    private void post(final String path, String code) {
        showProgressDialog();
        OkGo.<String>post(GlobalConstants.baseUrl + path)
                .params("uid", uid)
                .params("ordernum", ordernum)
                .params("code", code)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject object = new JSONObject(response.body());
                            String message = object.optString("message");
                            // Any resultcode other than "10001" shows the server message and ends
                            // the chain. A body without resultcode throws and is caught below with
                            // nothing shown.
                            if (!object.getString("resultcode").equals("10001")) {
                                ToastUtils.show(EnsureActivity.this, message);
                            } else if (path.equals(GlobalConstants.check_ordercode)) {
                                post(GlobalConstants.order_complete, null);
                            } else if (path.equals(GlobalConstants.order_complete)) {
                                // Screens listening for these actions learn that the order list
                                // changed and that completion succeeded.
                                sendBroadcast(new Intent("order.refresh"));
                                sendBroadcast(new Intent("order.enter.success"));
                                ToastUtils.show(EnsureActivity.this, message);
                                finish();
                            } else {
                                // Reached only when send_order_code succeeds.
                                ToastUtils.show(EnsureActivity.this, "验证码已发送给收货人");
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

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ensure;
    }

    @Override
    protected void initData() {
        uid = SPUtils.get(this, "uid", "");
        ordernum = getIntent().getStringExtra("ordernum");
    }
}
