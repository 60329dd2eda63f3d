/*
 * Tests the login screens: password login, SMS-code login, refusal of a wrong password or code, a
 * login answer that arrives after the screen is gone, and the forgotten-password reset. The
 * password and SMS tabs are both looked up among LoginActivity's attached fragments and filled
 * through their own views. A successful login is judged three ways: HomeActivity is the next
 * started activity, the login screen is finishing, and SPUtils holds the uid. Refusals are judged
 * by toasts, no started activity and an empty stored uid. The reset test starts ForgetPwdActivity
 * from the captured intent and then confirms the new password by logging in on the server.
 */
package com.ly.quanminsudumm;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.ly.quanminsudumm.activities.ForgetPwdActivity;
import com.ly.quanminsudumm.activities.HomeActivity;
import com.ly.quanminsudumm.activities.LoginActivity;
import com.ly.quanminsudumm.fragments.MessageLoginFragment;
import com.ly.quanminsudumm.fragments.PwdLoginFragment;
import com.ly.quanminsudumm.utils.SPUtils;

import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password login, SMS-code login, forgotten password; wrong password or code refused. */
public class LoginTest extends AppTestBase {

    /**
     * Returns the first attached fragment of the given type. Both tabs are looked up this way
     * without switching tabs, and an absent tab fails the test with its class name.
     */
    private static Fragment tab(LoginActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Sets the text straight on the view found in the tab's root view, with no typing or key
     * events.
     */
    private static void fill(Fragment tab, int id, String text) {
        ((TextView) tab.getView().findViewById(id)).setText(text);
    }

    private static void press(Fragment tab, int id) {
        tab.getView().findViewById(id).performClick();
    }

    /**
     * A successful login must do three things: start HomeActivity, finish the login screen, and
     * store the given uid under "uid".
     */
    private void opensHome(LoginActivity activity, String uid) throws Exception {
        assertEquals(HomeActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(uid, SPUtils.get(app, "uid", ""));
    }

    @Test
    public void passwordLoginOpensHome() throws Exception {
        LoginActivity activity = start(LoginActivity.class);
        Fragment tab = tab(activity, PwdLoginFragment.class);
        fill(tab, R.id.et_phone, "13800138000");
        fill(tab, R.id.et_pwd, "123456");
        press(tab, R.id.btn_login);
        opensHome(activity, "1");
    }

    @Test
    public void loginAnswerAfterLeavingIsDropped() throws Exception {
        // A controller is built instead of using start, so the test can drive the activity's
        // lifecycle itself.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        Fragment tab = tab(screen.get(), PwdLoginFragment.class);
        fill(tab, R.id.et_phone, "13800138000");
        fill(tab, R.id.et_pwd, "123456");
        press(tab, R.id.btn_login);
        // The screen is torn down right after the login request is sent, before its answer can
        // arrive.
        screen.pause().stop().destroy();
        // Waits until OkGo's OkHttp dispatcher has no running calls, meaning the answer has come
        // back. idle then runs whatever the answer posted, and the empty uid shows that the answer
        // was not stored.
        waitUntil(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idle();
        assertEquals("", SPUtils.get(app, "uid", ""));
    }

    @Test
    public void smsLoginOpensHome() throws Exception {
        LoginActivity activity = start(LoginActivity.class);
        Fragment tab = tab(activity, MessageLoginFragment.class);
        fill(tab, R.id.et_phone, "13900139000");
        press(tab, R.id.bt_get_code);
        waitForToast("发送成功");
        // The code filled in is whatever sentCode reports for the same number the request was sent
        // for, and it logs in rider 2.
        fill(tab, R.id.et_code, sentCode("13900139000"));
        press(tab, R.id.btn_login);
        opensHome(activity, "2");
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        press(tab(login, PwdLoginFragment.class), R.id.tv_forget);
        Intent intent = waitForStart(login);
        assertEquals(ForgetPwdActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records started activities without launching them, so the reset screen is
        // started here from the captured intent.
        ForgetPwdActivity activity = start(ForgetPwdActivity.class, intent);
        type(activity, R.id.et_phone, "13900139000");
        typeSentCode(activity, R.id.bt_get_code, R.id.et_code, "13900139000");
        type(activity, R.id.et_pwd, "246810");
        click(activity, R.id.bt);
        waitForToast("密码修改成功");
        assertTrue(activity.isFinishing());
        // Logging in on the server with the new password "246810" returns uid 2, so the reset was
        // saved.
        assertEquals("2", login("13900139000", "246810").get("uid").getAsString());
    }

    @Test
    public void wrongPasswordOrCodeRefused() throws Exception {
        LoginActivity activity = start(LoginActivity.class);
        Fragment pwd = tab(activity, PwdLoginFragment.class);
        fill(pwd, R.id.et_phone, "13800138000");
        // "654321" differs from the accepted "123456", so the server refuses it.
        fill(pwd, R.id.et_pwd, "654321");
        press(pwd, R.id.btn_login);
        waitForToast("账号或密码错误");
        Fragment sms = tab(activity, MessageLoginFragment.class);
        fill(sms, R.id.et_phone, "13800138000");
        press(sms, R.id.bt_get_code);
        waitForToast("发送成功");
        String code = sentCode("13800138000");
        // otherCode gives a code other than the one sent, so the SMS login is refused.
        fill(sms, R.id.et_code, otherCode(code));
        press(sms, R.id.btn_login);
        waitForToast("验证码错误");
        // After both refusals nothing was started and no uid was stored.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", SPUtils.get(app, "uid", ""));
    }
}
