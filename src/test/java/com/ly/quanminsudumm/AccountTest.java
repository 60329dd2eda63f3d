/*
 * Robolectric tests that drive the account screens against the stub server through the AppTestBase
 * helpers. Each test starts an activity, then pumps the main looper until a title, toast or
 * launched intent appears. It checks the screen and, where it matters, what the server now holds.
 * Two-step flows start the second activity from the intent the first one launched, so the extras
 * passed between them are exercised too.
 */
package com.ly.quanminsudumm;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ly.quanminsudumm.activities.AgreementActivity;
import com.ly.quanminsudumm.activities.ChargeInstructionActivity;
import com.ly.quanminsudumm.activities.DistributeDetailActivity;
import com.ly.quanminsudumm.activities.HomeActivity;
import com.ly.quanminsudumm.activities.PwdUpdate1Activity;
import com.ly.quanminsudumm.activities.PwdUpdate2Activity;
import com.ly.quanminsudumm.activities.TotalBillActivity;
import com.ly.quanminsudumm.activities.UpdatePhoneActivity;
import com.ly.quanminsudumm.activities.UpdatePhoneNextActivity;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Agreement pages, change phone, change password, static pages, version update. */
public class AccountTest extends AppTestBase {

    @Test
    public void agreementPageShowsItsText() throws Exception {
        AgreementActivity activity = start(AgreementActivity.class,
                new Intent(app, AgreementActivity.class).putExtra("type", "about_us"));
        // The page may fill in after setup, so the looper is pumped until the title appears.
        waitUntil(() -> text(activity, R.id.tv_title).equals("关于我们"));
        WebView web = activity.findViewById(R.id.web);
        // The shadow records the last loadDataWithBaseURL call, so this checks the HTML handed to
        // the WebView.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("客服电话"));
    }

    @Test
    public void changePhone() throws Exception {
        loggedIn("1");
        UpdatePhoneActivity first = start(UpdatePhoneActivity.class);
        waitUntil(() -> text(first, R.id.tv_tv).equals("13800138000"));
        typeSentCode(first, R.id.bt_code, R.id.et, "13800138000");
        click(first, R.id.bt);
        Intent intent = waitForStart(first);
        assertEquals(UpdatePhoneNextActivity.class.getName(), intent.getComponent().getClassName());
        UpdatePhoneNextActivity next = start(UpdatePhoneNextActivity.class, intent);
        type(next, R.id.et_phone, "13600136000");
        typeSentCode(next, R.id.bt_get_code, R.id.et_code, "13600136000");
        click(next, R.id.bt);
        waitForToast("手机号更换成功");
        assertTrue(next.isFinishing());
        // Logs in at the server directly with the new phone and the old password; resultcode 10001
        // is what these tests treat as success.
        assertEquals("10001", login("13600136000", "123456").get("resultcode").getAsString());
    }

    @Test
    public void changePassword() throws Exception {
        loggedIn("2");
        PwdUpdate1Activity first = start(PwdUpdate1Activity.class);
        waitUntil(() -> text(first, R.id.tv_phone).equals("13900139000"));
        click(first, R.id.bt_get_code);
        waitForToast("获取验证码成功");
        String code = sentCode("13900139000");
        // A code of the same length that differs only in its first digit must be refused with a
        // toast and must start nothing.
        type(first, R.id.et, otherCode(code));
        click(first, R.id.bt_next);
        waitForToast("验证码错误");
        // Asserted before the correct attempt, because getNextStartedActivity removes the intent
        // it returns from the shadow's queue.
        assertNull(shadowOf(first).getNextStartedActivity());
        type(first, R.id.et, code);
        click(first, R.id.bt_next);
        Intent intent = waitForStart(first);
        assertEquals(PwdUpdate2Activity.class.getName(), intent.getComponent().getClassName());
        PwdUpdate2Activity second = start(PwdUpdate2Activity.class, intent);
        type(second, R.id.et, "135790");
        click(second, R.id.bt);
        waitForToast("密码修改成功");
        assertTrue(second.isFinishing());
        assertEquals("10001", login("13900139000", "135790").get("resultcode").getAsString());
    }

    @Test
    public void staticPagesOpen() throws Exception {
        ChargeInstructionActivity charge = start(ChargeInstructionActivity.class);
        ArrayList<View> found = new ArrayList<>();
        // The charge page has no id to check, so any view whose text contains the heading counts.
        charge.getWindow().getDecorView().findViewsWithText(found, "收费说明", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        assertEquals("总账单", text(start(TotalBillActivity.class), R.id.tv_title));
        assertFalse(start(DistributeDetailActivity.class).isFinishing());
    }

    /**
     * Each call logs in as user 1 and starts a fresh HomeActivity. It returns the dialog fragment
     * that home adds under the tag version.
     */
    private DialogFragment versionDialog() throws Exception {
        loggedIn("1");
        HomeActivity home = start(HomeActivity.class);
        waitUntil(() -> home.getFragmentManager().findFragmentByTag("version") != null);
        return (DialogFragment) home.getFragmentManager().findFragmentByTag("version");
    }

    @Test
    public void versionUpdatePrompt() throws Exception {
        DialogFragment dialog = versionDialog();
        // Declining removes this dialog, so the second versionDialog call needs a new home screen
        // to prompt again.
        dialog.getView().findViewById(R.id.tv_no).performClick();
        waitUntil(() -> !dialog.isAdded());
        DialogFragment update = versionDialog();
        TextView load = update.getView().findViewById(R.id.tv_load);
        Activity home = update.getActivity();
        // The APK path is computed before the click so the file and the install intent can be
        // compared against it afterwards.
        File apk = new File(home.getExternalCacheDir(), "update.apk");
        update.getView().findViewById(R.id.tv_yes).performClick();
        assertEquals(View.VISIBLE, load.getVisibility());
        waitUntil(() -> !update.isAdded());
        assertEquals("下载完成", load.getText().toString());
        // The saved file must be exactly 204800 bytes, that is 200 × 1024.
        assertEquals(204800, apk.length());
        Intent install = waitForStart(home);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getPath(), install.getData().getPath());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
