/*
 * Registration screen for a phone number, an SMS code and a password. The four text fields are
 * combined so the register button is enabled and styled only while all are non-empty. A tap
 * re-checks the inputs in order and toasts the first failure. register posts the data with the
 * JPush registration ID. On "10001" it stores the uid and opens HomeActivity. The code button
 * requests an SMS, and only a successful reply starts a 60-second countdown that blocks the
 * button.
 */
package com.ly.quanminsudumm.activities;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.ly.quanminsudumm.MyApplication;
import com.ly.quanminsudumm.R;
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

import qiu.niorgai.StatusBarCompat;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func4;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private Button bt_get_code;
    private EditText et_phone;
    private EditText et_code;
    private EditText et_pwd;
    private EditText et_pwd_again;
    private CheckBox cb;
    private Button bt_register;
    /**
     * A new timer is built for each code request and started only when sending succeeds. onDestroy
     * cancels the last one built.
     */
    private CountDownTimer timer;

    @Override
    protected void initView() {
        initTitleAndBack(R.string.regisiter);
        et_phone = (EditText) findViewById(R.id.et_phone);
        bt_get_code = (Button) findViewById(R.id.bt_get_code);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd_again = (EditText) findViewById(R.id.et_pwd_again);
        cb = (CheckBox) findViewById(R.id.cb);
        bt_register = (Button) findViewById(R.id.bt_register);
        bt_register.setOnClickListener(this);
        findViewById(R.id.tv_user_protocol).setOnClickListener(this);
        bt_get_code.setOnClickListener(this);
        findViewById(R.id.ll_protocol).setOnClickListener(this);
        findViewById(R.id.ll_bg).setOnClickListener(this);

        Observable<CharSequence> phoneOb = RxTextView.textChanges(et_phone);
        Observable<CharSequence> codeOb = RxTextView.textChanges(et_code);
        Observable<CharSequence> pwdOb = RxTextView.textChanges(et_pwd);
        Observable<CharSequence> pwdAgainOb = RxTextView.textChanges(et_pwd_again);
        // combineLatest waits until every field has emitted once. RxTextView.textChanges emits the
        // current text on subscribe, so the button state is set right away.
        Observable.combineLatest(phoneOb, codeOb, pwdOb, pwdAgainOb, new Func4<CharSequence, CharSequence, CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, CharSequence charSequence4) {
                // These checks use untrimmed text, so whitespace-only input enables the button.
                // The click handler then rejects it after trimming.
                return !TextUtils.isEmpty(charSequence) && !TextUtils.isEmpty(charSequence2)
                        && !TextUtils.isEmpty(charSequence3) && !TextUtils.isEmpty(charSequence4);
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                bt_register.setBackground(aBoolean
                        ? getResources().getDrawable(R.drawable.commen_button_bg)
                        : getResources().getDrawable(R.drawable.common_button_bg_disable));
                bt_register.setEnabled(aBoolean);
            }
        });
    }

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initData() {

    }

    /**
     * Does nothing unless the input method is active and a focused view with a window token
     * exists.
     */
    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bg:
                // Tapping the background closes the keyboard.
                hideInput();
                break;
            case R.id.bt_get_code:
                // Only emptiness is checked; the number's format is left to the server.
                String phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(this, "手机号码不能为空");
                } else {
                    getCheckCode(phone);
                }
                break;
            case R.id.bt_register:
                // The checks repeat because the trimmed values can be empty when the enabler saw
                // text. For example, three spaces enable the button but trim to "" here.
                String phone1 = et_phone.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();
                String pwd_again = et_pwd_again.getText().toString().trim();
                if (TextUtils.isEmpty(phone1)) {
                    ToastUtils.show(this, "手机号码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(this, "验证码不能为空");
                    return;
                }

                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.show(this, "密码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(pwd_again)) {
                    ToastUtils.show(this, "请再次输入密码");
                    return;
                }
                // The trimmed passwords are compared, and the trimmed pwd is the one sent.
                if (!pwd.equals(pwd_again)) {
                    ToastUtils.show(this, "两次输入的密码不相符");
                    return;
                }
                if (!cb.isChecked()) {
                    ToastUtils.show(this, "请阅读并同意用户协议");
                    return;
                }
                register(phone1, pwd, code);
                break;
            case R.id.ll_protocol:
                // The whole agreement row toggles the checkbox, not just the box itself.
                cb.setChecked(!cb.isChecked());
                break;
            case R.id.tv_user_protocol:
                Intent intent = new Intent(this, AgreementActivity.class);
                // AgreementActivity is told which text to show through the "type" extra.
                intent.putExtra("type", "protocol");
                startActivity(intent);
                break;

        }
    }

    private void register(String phone, String pwd, String code) {
        // The progress dialog shown here is hidden in onFinish, which runs after both success and
        // error.
        showProgressDialog();
        String registerId = JPushInterface.getRegistrationID(this);
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", pwd);
        map.put("msg", code);
        map.put("registerId", registerId);
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.regsub)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // getString throws when "resultcode" is missing. That case only prints
                            // a stack trace, with no toast.
                            if (jsonObject.getString("resultcode").equals("10001")) {
                                String uid = jsonObject.optString("uid");
                                // QiangDanActivity reads this same "uid" key before it posts grab
                                // and reback requests.
                                SPUtils.put(RegisterActivity.this, "uid", uid);
                                startActivity(new Intent(RegisterActivity.this, HomeActivity.class));
                                finish();
                                MyApplication.destoryActivity("login");
                            } else {
                                // Any code other than "10001" gives this fixed toast; the server's
                                // message is not shown.
                                ToastUtils.show(RegisterActivity.this, "注册失败");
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

    private void getCheckCode(String phone) {
        // The timer is built before the request but started only on success, so a failed send
        // leaves the button usable. Each tick shows the whole seconds left; 59000 ms displays
        // "59s".
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Clickability is set false on every tick and restored only in onFinish.
                bt_get_code.setClickable(false);
                bt_get_code.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                bt_get_code.setText(R.string.get_check_code);
                bt_get_code.setClickable(true);
            }
        };
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        OkGo.<String>post(GlobalConstants.baseUrl + GlobalConstants.regsms)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // optString yields "" for a missing key, so a reply without
                            // "resultcode" takes the else branch.
                            if (jsonObject.optString("resultcode").equals("10001")) {
                                ToastUtils.show(RegisterActivity.this, "发送成功");
                                timer.start();
                            } else {
                                ToastUtils.show(RegisterActivity.this, jsonObject.optString("message"));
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
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Cancelling stops a running countdown from updating the button after the screen is
            // destroyed.
            timer.cancel();
        }
    }
}
