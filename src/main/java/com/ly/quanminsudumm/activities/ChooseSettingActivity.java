/*
 * Lets a rider turn two order types on or off: the delivery pair of checkboxes maps to
 * system_order and the pick pair to tailwind_order. initData posts the rider id to the order-type
 * endpoint and checks the boxes that match the returned values. The title's save text calls
 * submit, which posts to the same endpoint with both values added. The four row listeners in
 * onClick keep each open/close pair mutually exclusive.
 */
package com.ly.quanminsudumm.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.model.ChooseTypeModel;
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

public class ChooseSettingActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox rb_open_delivery;
    private CheckBox rb_close_delivery;
    private CheckBox rb_open_pick;
    /**
     * The two pairs of checkboxes act like radio groups; onClick, not the views themselves, keeps
     * one box per pair checked.
     */
    private CheckBox rb_close_pick;

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_setting;
    }

    @Override
    protected void initView() {
        ViewTitle titlebar = (ViewTitle) findViewById(R.id.titlebar);
        titlebar.activateView(ViewTitle.TitleType.BACK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.setTitleName(getString(R.string.choose_type));
        TextView rtext = (TextView) titlebar.activateView(ViewTitle.TitleType.RTEXT);
        rtext.setText(R.string.save);
        rtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        rb_open_delivery = (CheckBox) findViewById(R.id.rb_open_delivery);
        rb_close_delivery = (CheckBox) findViewById(R.id.rb_close_delivery);
        rb_open_pick = (CheckBox) findViewById(R.id.rb_open_pick);
        rb_close_pick = (CheckBox) findViewById(R.id.rb_close_pick);
        findViewById(R.id.ll_delivery_open).setOnClickListener(this);
        findViewById(R.id.ll_delivery_close).setOnClickListener(this);
        findViewById(R.id.ll_pick_open).setOnClickListener(this);
        findViewById(R.id.ll_pick_close).setOnClickListener(this);
    }

    /**
     * Only the open boxes are read: a value is 1 when its open box is checked and 0 otherwise, so
     * a pair with neither box checked is saved as 0.
     */
    private void submit() {
        Map<String, String> params = new HashMap<>();
        String uid = SPUtils.get(this, "uid", "");
        params.put("rider_id", uid);
        if (rb_open_delivery.isChecked()) {
            params.put("system_order", "1");
        } else {
            params.put("system_order", "0");
        }
        if (rb_open_pick.isChecked()) {
            params.put("tailwind_order", "1");
        } else {
            params.put("tailwind_order", "0");
        }
        // This is the same endpoint that initData reads from; here the request also carries
        // system_order and tailwind_order.
        PostRequest<String> request = OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.riderOrderType)
                .params(params);
        // The dialog is hidden in onFinish, which runs after the success callback or on error.
        showProgressDialog();
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // Resultcode 10001 closes the screen, and the server message is shown as a
                    // toast in every parsed case, success or not.
                    if (jsonObject.getString("resultcode").equals("10001")) {
                        finish();
                    }
                    ToastUtils.show(ChooseSettingActivity.this, jsonObject.getString("message"));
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
    protected void initData() {
        // The rider id is the uid saved in shared preferences.
        String uid = SPUtils.get(this, "uid", "");
        Map<String, String> params = new HashMap<>();
        params.put("rider_id", uid);
        showProgressDialog();
        // Only rider_id is sent here; the response's data object is then read for system_order and
        // tailwind_order.
        PostRequest<String> request = OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.riderOrderType)
                .params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ChooseTypeModel model = new Gson().fromJson(response.body(), ChooseTypeModel.class);
                String system_order = model.getData().getSystem_order();
                // 1 checks the open box and 0 checks the close box; any other value leaves both
                // boxes unchanged.
                switch (system_order) {
                    case "1":
                        rb_open_delivery.setChecked(true);
                        break;
                    case "0":
                        rb_close_delivery.setChecked(true);
                        break;
                }
                String tailwind_order = model.getData().getTailwind_order();

                // The pick pair follows the same 1/0 mapping, read from tailwind_order.
                switch (tailwind_order) {
                    case "1":
                        rb_open_pick.setChecked(true);
                        break;
                    case "0":
                        rb_close_pick.setChecked(true);
                        break;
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
            // Clearing both boxes first makes the result independent of the prior state: here open
            // becomes !false = true, then close becomes !true = false.
            case R.id.ll_delivery_open:
                rb_open_delivery.setChecked(false);
                rb_close_delivery.setChecked(false);
                rb_open_delivery.setChecked(!rb_close_delivery.isChecked());
                rb_close_delivery.setChecked(!rb_open_delivery.isChecked());
                break;
            // This mirrors the case above: close is set to true first, which then forces open to
            // false.
            case R.id.ll_delivery_close:
                rb_open_delivery.setChecked(false);
                rb_close_delivery.setChecked(false);
                rb_close_delivery.setChecked(!rb_open_delivery.isChecked());
                rb_open_delivery.setChecked(!rb_close_delivery.isChecked());
                break;
            // The pick rows apply the same clear-then-set steps to the pick pair, so exactly one
            // box of that pair ends checked.
            case R.id.ll_pick_open:
                rb_open_pick.setChecked(false);
                rb_close_pick.setChecked(false);
                rb_open_pick.setChecked(!rb_close_pick.isChecked());
                rb_close_pick.setChecked(!rb_open_pick.isChecked());
                break;
            case R.id.ll_pick_close:
                rb_open_pick.setChecked(false);
                rb_close_pick.setChecked(false);
                rb_close_pick.setChecked(!rb_open_pick.isChecked());
                rb_open_pick.setChecked(!rb_close_pick.isChecked());
                break;
        }
    }
}
