/*
 * Walks the register screen from the login screen's first fragment, through the agreement link, a
 * sent code and matching passwords, to HomeActivity. It then checks that the new user id is saved
 * and can log in. fill types the code and both passwords, and each refusal case changes one input
 * and expects its own toast.
 */
package com.ly.quanminsudumm;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ly.quanminsudumm.activities.AgreementActivity;
import com.ly.quanminsudumm.activities.HomeActivity;
import com.ly.quanminsudumm.activities.LoginActivity;
import com.ly.quanminsudumm.activities.RegisterActivity;
import com.ly.quanminsudumm.utils.SPUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register (with the agreement link); the register checks refuse and register nothing. */
public class RegisterTest extends AppTestBase {

    private static void fill(RegisterActivity activity, String code, String pwd, String again) {
        type(activity, R.id.et_code, code);
        type(activity, R.id.et_pwd, pwd);
        type(activity, R.id.et_pwd_again, again);
    }

    @Test
    public void registerFromLoginOpensHome() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        Fragment tab = login.getSupportFragmentManager().getFragments().get(0);
        tab.getView().findViewById(R.id.tv_reg).performClick();
        Intent intent = waitForStart(login);
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        RegisterActivity activity = start(RegisterActivity.class, intent);
        click(activity, R.id.tv_user_protocol);
        Intent agreement = waitForStart(activity);
        assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("protocol", agreement.getStringExtra("type"));
        type(activity, R.id.et_phone, "13700137000");
        click(activity, R.id.bt_get_code);
        waitForToast("发送成功");
        fill(activity, sentCode("13700137000"), "abc123", "abc123");
        // ll_protocol toggles agreement, and one click ticks it.
        click(activity, R.id.ll_protocol);
        click(activity, R.id.bt_register);
        assertEquals(HomeActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing() && login.isFinishing());
        // The new account gets uid "3", which is stored locally and also returned by logging in
        // with the new password.
        assertEquals("3", SPUtils.get(app, "uid", ""));
        assertEquals("3", login("13700137000", "abc123").get("uid").getAsString());
    }

    @Test
    public void registerChecksRefuse() throws Exception {
        RegisterActivity activity = start(RegisterActivity.class);
        type(activity, R.id.et_phone, "13700137001");
        click(activity, R.id.bt_get_code);
        waitForToast("发送成功");
        String code = sentCode("13700137001");
        // The first attempt uses otherCode(code) in place of the sent code and must be refused.
        fill(activity, otherCode(code), "abc123", "abc123");
        click(activity, R.id.ll_protocol);
        click(activity, R.id.bt_register);
        waitForToast("注册失败");
        fill(activity, code, "abc123", "abc124");
        click(activity, R.id.bt_register);
        waitForToast("两次输入的密码不相符");
        // The agreement was ticked before the first attempt, so this second click unticks it and
        // the agreement check refuses.
        fill(activity, code, "abc123", "abc123");
        click(activity, R.id.ll_protocol);
        click(activity, R.id.bt_register);
        waitForToast("请阅读并同意用户协议");
        // idle runs pending work before the checks: no screen was started, no uid was stored, and
        // a login with the tried credentials does not return resultcode 10001.
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", SPUtils.get(app, "uid", ""));
        assertNotEquals("10001", login("13700137001", "abc123").get("resultcode").getAsString());
    }
}
