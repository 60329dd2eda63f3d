package com.ly.quanminsudumm;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.utils.SPUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the app's tests: a fresh stub server per class, the host's part done through shadows. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;

    @BeforeClass
    public static void freshServer() throws Exception {
        // One server per test class: methods within a class share its state, but the next class
        // starts clean.
        TestServer.restart();
    }

    @Before
    public void host() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, so runtime permission checks pass.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Media players report 300 ms of length and no prepare delay, so sounds end quickly.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** What a finished login leaves behind. */
    protected void loggedIn(String uid) {
        // Only the uid is stored; that is all these tests need from a login.
        SPUtils.put(app, "uid", uid);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start and resume and makes the activity visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work the activity posted while starting.
        idle();
        return activity;
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    /** Runs the main looper until the condition holds (answers from the server arrive on it). */
    protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms add up to the 10 s in the failure message; the sleep gives the
        // server threads time to answer.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("condition not reached in 10 s");
    }

    /** Runs the main looper until the activity (or its fragment) starts another one; returns that intent. */
    protected Intent waitForStart(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is kept in the array the lambda can
        // write to.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitForToast(String text) throws InterruptedException {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The code the stub server texted to the phone, as the rider reads it on his phone. */
    protected String sentCode(String phone) throws InterruptedException {
        String[] code = new String[1];
        // takeText gives null until the server has texted that phone.
        waitUntil(() -> (code[0] = TestServer.takeText(phone)) != null);
        return code[0];
    }

    /** A wrong code of the same length: the sent one with its first digit changed. */
    protected static String otherCode(String code) {
        // "123456" gives "223456"; "234" gives "134".
        return (code.startsWith("1") ? "2" : "1") + code.substring(1);
    }

    /** Asks for an SMS code with the given button and types the code texted to the phone. */
    protected void typeSentCode(Activity activity, int button, int field, String phone) throws InterruptedException {
        click(activity, button);
        waitForToast("获取验证码成功");
        type(activity, field, sentCode(phone));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view of the activity's fragment of the given class (tabs share ids, so look inside it). */
    protected static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        return null;
    }

    /** A real picture file, as the camera or the album gives one. */
    protected static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(40, 40, 120, 80);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Taps the row of the latest bottom sheet that shows the text. */
    protected static void sheetRow(String text) {
        // The first child of the dialog content holds the rows, and every child is read as a
        // TextView.
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < sheet.getChildCount(); i++) {
            // Every row with matching text is tapped, not just the first one.
            if (((TextView) sheet.getChildAt(i)).getText().toString().equals(text)) sheet.getChildAt(i).performClick();
        }
    }

    /** Waits until the list's load-more footer shows the text; returns it. */
    protected View footer(RecyclerView rv, String text) throws InterruptedException {
        // The footer is the last adapter position, taken before loading more.
        int end = rv.getAdapter().getItemCount() - 1;
        waitUntil(() -> {
            // Scrolls again on each round so the footer is laid out and has a holder.
            rv.scrollToPosition(end);
            RecyclerView.ViewHolder footer = rv.findViewHolderForAdapterPosition(end);
            return footer != null && ((TextView) footer.itemView).getText().toString().equals(text);
        });
        return rv.findViewHolderForAdapterPosition(end).itemView;
    }

    /** Pulls the screen's list to refresh and loads more while the server is down, retries once it is back, then refreshes to no items. */
    protected void reloads(Object screen, RecyclerView rv, SwipeRefreshLayout refresh) throws Exception {
        // With the server down, both refresh and load-more fail.
        TestServer.stop();
        try {
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
            waitUntil(() -> !refresh.isRefreshing());
            ((BaseQuickAdapter.RequestLoadMoreListener) screen).onLoadMoreRequested();
            footer(rv, "加载失败，点击重试").performClick();
        } finally {
            // Restarted even when a wait fails, so the tests that follow still have a server.
            TestServer.start();
        }
        // After the retry, the server is back and has no further pages.
        footer(rv, "没有更多了");
        // This rider has nothing, so the next refresh must empty the list.
        loggedIn("99");
        ((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
        waitUntil(() -> rv.getChildCount() == 0);
    }

    /** Logs in at the stub server directly, to check which password it now holds for a phone. */
    protected static JsonObject login(String phone, String pwd) throws Exception {
        return post(GlobalConstants.login, "username", phone, "password", pwd);
    }

    /** Asks the stub server directly, to check what it now holds. */
    protected static JsonObject post(String path, String... keyValues) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // Takes key/value pairs; an odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) body.add(keyValues[i], keyValues[i + 1]);
        Request request = new Request.Builder().url(GlobalConstants.baseUrl + path).post(body.build()).build();
        // try-with-resources closes the response body.
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
