/*
 * Shows the rider's bond amount and submits an identity verification. initData fetches the amount
 * from the bond endpoint by the stored uid and renders it. A button tap collects the identity
 * fields passed in the launching intent and posts them to the verification endpoint. The busy
 * flag, shared by onClick and the request callbacks, keeps one verification request in flight at a
 * time. On resultcode 10001 the screen broadcasts identify.close and finishes, while any other
 * code only shows the server message.
 */
package com.ly.quanminsudumm.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.model.ShangbanModel;
import com.ly.quanminsudumm.utils.SPUtils;
import com.ly.quanminsudumm.utils.ToastUtils;
import com.ly.quanminsudumm.wight.ViewTitle;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import qiu.niorgai.StatusBarCompat;

public class BaozhengActivity extends BaseActivity implements View.OnClickListener{

    private TextView et_name;
    /**
     * Last bond amount read from the server, kept as a float; it stays 0 until the first response
     * is parsed.
     */
    float jine=0;
    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baozheng;
    }

    @Override
    protected void initView() {
        ViewTitle titlebar = (ViewTitle) findViewById(R.id.titlebar);
        titlebar.setTitleName(R.string.baozheng);
        titlebar.activateView(ViewTitle.TitleType.BACK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_name = (TextView) findViewById(R.id.et_name);
        View bt = findViewById(R.id.bt);
        bt.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // The rider id is the uid saved in shared preferences under the key uid.
        String uid = SPUtils.get(this, "uid", "");
        PostRequest<String> request = OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.getBond)
                .params("rider_id", uid);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ShangbanModel shangbanModel = new Gson().fromJson(response.body(), ShangbanModel.class);
                // The data field arrives as a string and is parsed to a float, and string
                // concatenation then formats it, so 200 is shown as 200.0元.
                jine = Float.valueOf(shangbanModel.getData());
                et_name.setText(jine+"元");

            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });




    }

    @Override
    public void onClick(View v) {
        // busy is set while a request runs, so repeated taps send only one verification request
        // until the current one finishes.
        if (busy==0){
            busy=1;
            // Every identity field comes from the launching intent's extras, so the previous
            // screen must put them under these exact keys.
            String truename = getIntent().getStringExtra("truename");
            String idcard = getIntent().getStringExtra("idcard");
            String photo1 = getIntent().getStringExtra("photo1");
            String photo2 = getIntent().getStringExtra("photo2");
            String cardphoto1 = getIntent().getStringExtra("cardphoto1");
            String cardphoto2 = getIntent().getStringExtra("cardphoto2");
            String drivercase = getIntent().getStringExtra("drivercase");

            Map<String, String> params = new HashMap<>();
            String uid = SPUtils.get(this, "uid", "");
            params.put("uid", uid);
            params.put("truename", truename);
            params.put("idcard", idcard);
            params.put("photo1", photo1);
            params.put("photo2", photo2);
            params.put("cardphoto1", cardphoto1);
            params.put("cardphoto2", cardphoto2);
            params.put("drivercase", drivercase);
            // The progress dialog shown here is hidden in onFinish, which OkGo runs after success
            // or error.
            showProgressDialog();
            PostRequest<String> request = OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.truename_check)
                    .params(params);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.getString("resultcode").equals("10001")) {
                                //认证成功
                            ToastUtils.show(BaozhengActivity.this,jsonObject.getString("message"));
                            // Broadcasts identify.close so receivers registered for that action
                            // can react, then closes this screen.
                            sendBroadcast(new Intent("identify.close"));
                            finish();

                        }else {
                            ToastUtils.show(BaozhengActivity.this,jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // busy is cleared here and again in onFinish; the reset in onFinish is what
                    // re-enables taps when the request fails.
                    busy=0;
                }
                @Override
                public void onFinish() {
                    super.onFinish();
                    hideProgressDialog();
                    busy=0;
                }
            });
        }
    }
    /**
     * 0 means no verification request is running, and 1 means one is in flight.
     */
    int busy=0;


}
