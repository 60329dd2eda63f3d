/*
 * Tests the mine tab of HomeActivity and the screens reached from it. These include the figures on
 * the page, where each grid tile leads, cache clearing, the call and logout dialogs, and the
 * personal info editor with its result round trip. They also include the identity check, which
 * passes through IdentifyActivity, PortraitActivity and BaozhengActivity in turn. Robolectric only
 * records started activities, so each step reads the next started intent, starts the target itself
 * and hands results back with receiveResult. Album and camera picks are simulated by writing a
 * picture file and returning its Uri, and server state is read back with post calls.
 */
package com.ly.quanminsudumm;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonObject;
import com.ly.quanminsudumm.activities.AgreementActivity;
import com.ly.quanminsudumm.activities.BaozhengActivity;
import com.ly.quanminsudumm.activities.HomeActivity;
import com.ly.quanminsudumm.activities.IdentifyActivity;
import com.ly.quanminsudumm.activities.LoginActivity;
import com.ly.quanminsudumm.activities.MyPicketActivity;
import com.ly.quanminsudumm.activities.PersonalInfoActivity;
import com.ly.quanminsudumm.activities.PortraitActivity;
import com.ly.quanminsudumm.activities.PwdUpdate1Activity;
import com.ly.quanminsudumm.activities.UpdateInfoActivity;
import com.ly.quanminsudumm.activities.UpdatePhoneActivity;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.fragments.MineFragment;
import com.ly.quanminsudumm.utils.SPUtils;

import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine page, the personal info edit and the identity check. */
public class MineTest extends AppTestBase {
    /**
     * Set by mine, so tests can read the activities started from the home screen.
     */
    private HomeActivity home;

    /**
     * Logs in, opens the mine tab and waits until the name is filled in, which shows the profile
     * answer has arrived.
     */
    private View mine(String uid) throws Exception {
        loggedIn(uid);
        home = start(HomeActivity.class);
        click(home, R.id.rb_mine);
        View view = fragmentView(home, MineFragment.class);
        TextView name = view.findViewById(R.id.tv_name);
        waitUntil(() -> name.length() > 0);
        return view;
    }

    private static String shown(View mine, int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    /**
     * The grid is clicked by position with no item view, and the id passed equals the position.
     * Positions 0 to 11 are covered by the tests below.
     */
    private static void tile(View mine, int position) {
        AdapterView<?> grid = mine.findViewById(R.id.gv);
        grid.performItemClick(null, position, position);
    }

    /**
     * Earlier dialogs can stay in Robolectric's list of shown dialogs, so only those still showing
     * and having a positive button are confirmed.
     */
    private static void confirm() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btn_pos) != null) d.findViewById(R.id.btn_pos).performClick();
        }
    }

    /**
     * Expects the album pick as the next started intent. It then writes a picture into the files
     * dir and returns that file's Uri as a successful result.
     */
    private void albumPhoto(Activity activity, String name) throws Exception {
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File file = picture(new File(app.getFilesDir(), name));
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void minePageFiguresTilesCacheCallAndLogout() throws Exception {
        View mine = mine("1");
        JsonObject index = post(GlobalConstants.index, "uid", "1");
        assertEquals("张师傅", shown(mine, R.id.tv_name));
        assertEquals("账号 13800138000", shown(mine, R.id.tv_account_num));
        assertEquals("已实名认证", shown(mine, R.id.tv_identification));
        // Today's figures are fixed values for rider 1, while the month figures are compared with
        // the index answer's month_earn and month_count.
        assertEquals("30.50", shown(mine, R.id.tv_tv_income_today));
        assertEquals("2", shown(mine, R.id.tv_tv_complete_today));
        assertEquals(index.get("month_earn").getAsString(), shown(mine, R.id.tv_tv_income_month));
        assertEquals(index.get("month_count").getAsString(), shown(mine, R.id.tv_tv_finish_month));

        // Each row holds a tile position, the activity it must start, and the expected "type"
        // extra, where null means the intent has no such extra. Tiles 1, 5, 10 and 11 behave
        // differently and are checked below.
        Object[][] screens = {{0, PersonalInfoActivity.class, null}, {2, UpdatePhoneActivity.class, null},
                {3, PwdUpdate1Activity.class, null}, {4, MyPicketActivity.class, null},
                {6, AgreementActivity.class, "common_question"}, {7, AgreementActivity.class, "user_known"},
                {8, AgreementActivity.class, "service_rule"}, {9, AgreementActivity.class, "about_us"}};
        for (Object[] s : screens) {
            tile(mine, (Integer) s[0]);
            Intent started = waitForStart(home);
            assertEquals(((Class<?>) s[1]).getName(), started.getComponent().getClassName());
            assertEquals(s[2], started.getStringExtra("type"));
        }
        // For an already verified rider, the identity tile only shows a toast and starts nothing.
        tile(mine, 1);
        waitForToast("已实名认证");

        // A file placed in the cache dir must be gone after the clear-cache tile.
        File cached = new File(app.getCacheDir(), "old.tmp");
        assertTrue(cached.createNewFile());
        tile(mine, 10);
        waitForToast("清空缓存成功");
        assertFalse(cached.exists());

        // The call tile asks for confirmation first, and only then starts ACTION_CALL with the
        // tel: Uri.
        tile(mine, 5);
        confirm();
        Intent call = waitForStart(home);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008009090", call.getDataString());

        // Logging out starts LoginActivity, clears the stored uid and finishes the home screen.
        tile(mine, 11);
        confirm();
        assertEquals(LoginActivity.class.getName(), waitForStart(home).getComponent().getClassName());
        assertEquals("", SPUtils.get(app, "uid", ""));
        assertTrue(home.isFinishing());
    }

    /** Runs the main looper until every request sent so far is answered. */
    private void answered() throws InterruptedException {
        // No running OkHttp calls means every answer has arrived. idle then runs the callbacks
        // those answers posted.
        waitUntil(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idle();
    }

    @Test
    public void minePageLeftBeforeProfileAnswersOrRiderUnknown() throws Exception {
        loggedIn("1");
        ActivityController<HomeActivity> left = Robolectric.buildActivity(HomeActivity.class).setup();
        // Waiting here lets the home screen's own first requests finish, so the mine tab's request
        // is the one still pending when the screen is destroyed.
        answered();
        click(left.get(), R.id.rb_mine);
        left.pause().stop().destroy();
        answered();

        View mine = mine("1");
        // With the stored uid switched to 99, the refresh broadcast asks about a rider the server
        // does not know, and the name loaded for rider 1 must stay shown.
        loggedIn("99");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("PORTRAIT_IDENTIFY"));
        answered();
        assertEquals("张师傅", shown(mine, R.id.tv_name));
    }

    @Test
    public void personalInfoEditedAndSaved() throws Exception {
        loggedIn("2");
        PersonalInfoActivity info = start(PersonalInfoActivity.class);
        waitUntil(() -> text(info, R.id.tv_nickname).equals("李师傅"));
        assertEquals("13900139000", text(info, R.id.tv_phone));

        click(info, R.id.rl_nicker);
        Intent edit = waitForStart(info);
        // The editor is started from the intent the info screen sent. Its result code and intent
        // are handed back through receiveResult, as the system would do.
        UpdateInfoActivity update = start(UpdateInfoActivity.class, edit);
        assertEquals("李师傅", text(update, R.id.et));
        type(update, R.id.et, "李骑手");
        click(update, R.id.tv_right);
        assertTrue(update.isFinishing());
        shadowOf(info).receiveResult(edit, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        assertEquals("李骑手", text(info, R.id.tv_nickname));
        click(info, R.id.rl_nicker);
        // Reopening the editor passes the current nickname in the "str" extra.
        assertEquals("李骑手", waitForStart(info).getStringExtra("str"));

        click(info, R.id.rl_sex);
        sheetRow("男");
        assertEquals("男", text(info, R.id.tv_sex));

        click(info, R.id.rl_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so updateDate(1996, 2, 8) is shown as 1996-03-08.
        picker.updateDate(1996, 2, 8);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the date callback so the text view is updated before it is read.
        idle();
        assertEquals("1996-03-08", text(info, R.id.tv_birthday));

        click(info, R.id.rl_touxiang);
        sheetRow("从相册中选择");
        ImageView avatar = info.findViewById(R.id.civ);
        // The placeholder is kept so the wait below can tell when the loaded image has replaced
        // it.
        Drawable placeholder = avatar.getDrawable();
        albumPhoto(info, "avatar.png");
        waitUntil(() -> avatar.getDrawable() != placeholder);

        click(info, R.id.tv_right);
        waitForToast("个人资料修改成功");
        assertTrue(info.isFinishing());
        // Saving sends the nickname, sex, birth date and avatar together, and the rider_info
        // answer shows each of them. The avatar is stored under a path ending in /avatar/2-1.jpg.
        JsonObject user = post(GlobalConstants.rider_info, "uid", "2").getAsJsonObject("user");
        assertEquals("李骑手", user.get("nickname").getAsString());
        assertEquals("男", user.get("sex").getAsString());
        assertEquals("1996-03-08", user.get("birth").getAsString());
        assertTrue(user.get("avatar").getAsString().endsWith("/avatar/2-1.jpg"));
    }

    @Test
    public void identityCheckSubmittedForReview() throws Exception {
        View mine = mine("2");
        assertEquals("未实名认证", shown(mine, R.id.tv_identification));
        tile(mine, 1);
        IdentifyActivity identify = start(IdentifyActivity.class, waitForStart(home));
        RecyclerView cars = identify.findViewById(R.id.rv);
        // Four vehicle rows are expected. Choosing the second one puts its label in the drivercase
        // extra of the next screen.
        waitUntil(() -> cars.getChildCount() == 4);
        type(identify, R.id.et_name, "李娜");
        type(identify, R.id.et_idcard, "11010119950912122X");
        cars.getChildAt(1).performClick();
        click(identify, R.id.bt);
        Intent next = waitForStart(identify);
        assertEquals("摩托车", next.getStringExtra("drivercase"));

        PortraitActivity portrait = start(PortraitActivity.class, next);
        RecyclerView photos = portrait.findViewById(R.id.rv);
        // missing[i] is the toast expected when pressing the button after photos 0 to i are
        // chosen. For example, after the first photo it is the first entry. null at i = 3 means
        // all four are chosen and the next screen is started instead.
        String[] missing = {"请选择手持身份证照片", "请选择身份证正面照片", "请选择身份证反面照片", null};
        Intent[] bond = new Intent[1];
        for (int i = 0; i < 4; i++) {
            photos.getChildAt(i).performClick();
            sheetRow("从相册中选择");
            albumPhoto(portrait, "photo" + i + ".png");
            String toast = missing[i];
            // Photos load asynchronously, so the button is pressed again on every poll. The
            // one-element array carries the started intent out of the lambda, because a lambda
            // cannot assign a local variable.
            waitUntil(() -> {
                click(portrait, R.id.bt);
                return toast == null ? (bond[0] = shadowOf(portrait).getNextStartedActivity()) != null
                        : toast.equals(ShadowToast.getTextOfLatestToast());
            });
        }
        BaozhengActivity baozheng = start(BaozhengActivity.class, bond[0]);
        // The deposit field reads "300.0元" once its amount has loaded.
        waitUntil(() -> text(baozheng, R.id.et_name).equals("300.0元"));
        click(baozheng, R.id.bt);
        waitForToast("提交成功，请等待审核");
        // Submitting the deposit finishes all three identity screens, and the server's check field
        // then reports the review state.
        assertTrue(baozheng.isFinishing() && portrait.isFinishing() && identify.isFinishing());
        assertEquals("正在审核中", post(GlobalConstants.index, "uid", "2").get("check").getAsString());
    }

    @Test
    public void cameraPhotoKeptWhenRecreatedMeanwhile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<PortraitActivity> portrait = Robolectric.buildActivity(PortraitActivity.class).setup();
        ((RecyclerView) portrait.get().findViewById(R.id.rv)).getChildAt(2).performClick();
        sheetRow("照相机");
        Intent camera = shadowOf(portrait.get()).getNextStartedActivity();
        // The picture is written to the EXTRA_OUTPUT path, as a camera would. The activity is then
        // recreated before the result arrives, so the pending path must survive recreation for
        // photo slot 2 to get a Glide bitmap.
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        portrait.recreate();
        shadowOf(portrait.get()).receiveResult(camera, Activity.RESULT_OK, null);
        RecyclerView photos = portrait.get().findViewById(R.id.rv);
        waitUntil(() -> ((ImageView) photos.getChildAt(2).findViewById(R.id.iv)).getDrawable() instanceof GlideBitmapDrawable);

        loggedIn("2");
        ActivityController<PersonalInfoActivity> info = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
        click(info.get(), R.id.rl_touxiang);
        sheetRow("照相机");
        Intent shot = shadowOf(info.get()).getNextStartedActivity();
        picture(new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        info.recreate();
        shadowOf(info.get()).receiveResult(shot, Activity.RESULT_OK, null);
        // For the personal info screen, survival is checked by reading its private imgPath field
        // through reflection until it is non-empty.
        waitUntil(() -> !TextUtils.isEmpty(ReflectionHelpers.getField(info.get(), "imgPath")));
    }
}
