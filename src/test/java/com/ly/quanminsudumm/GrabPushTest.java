/*
 * Simulates a JPush custom message by broadcasting it to the app, then drives the grab pop-up it
 * opens. The grab button has no click listener at first. The test advances the main looper's clock
 * nine seconds, after which a tap grabs the order at the stub server or reports it already taken.
 */
package com.ly.quanminsudumm;

import android.content.Intent;
import android.os.Looper;

import com.ly.quanminsudumm.activities.OrderDetailActivity;
import com.ly.quanminsudumm.activities.QiangDanActivity;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A pushed order opens the grab pop-up, which grabs it after the wait (or reports it taken). */
public class GrabPushTest extends AppTestBase {

    private QiangDanActivity push(String ordernum, String sendaddr, String amount, String lat) {
        // Overrides the base set-up's 300 ms media length with 600000 ms for this pop-up.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        loggedIn("1");
        // The stored rider position feeds the distance text; an empty lat is the case in which the
        // pop-up closes itself.
        SPUtils.put(app, "lat", lat);
        SPUtils.put(app, "lng", "120.1551");
        // Sent with the app's package as its category; the extra carries the order as a JSON
        // string with pickup, drop-off, amount, weight, distance and pai_type.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "{\"ordernum\":\"" + ordernum + "\",\"sendaddr\":\"" + sendaddr
                        + "\",\"send_lat\":\"30.2588\",\"send_lng\":\"120.1690\",\"toaddr\":\"解放路200号--阳光公寓2单元\","
                        + "\"amount\":\"" + amount + "\",\"weight\":\"3公斤\",\"distance_order\":\"1.2\",\"pai_type\":\"0\"}"));
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(QiangDanActivity.class.getName(), intent.getComponent().getClassName());
        QiangDanActivity activity = start(QiangDanActivity.class, intent);
        // performClick returns false here because no click listener is attached yet.
        assertFalse(activity.findViewById(R.id.jiedan).performClick());
        // Moves the looper's clock on nine seconds, running any tasks posted with delays up to
        // that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        return activity;
    }

    @Test
    public void pushedOrderIsGrabbedAfterTheWait() throws Exception {
        QiangDanActivity activity = push("W1003", "人民路1号--早餐店", "15.00", "30.2741");
        assertEquals("人民路1号--早餐店", text(activity, R.id.qidian));
        assertEquals("15.00元", text(activity, R.id.jine));
        assertEquals("系统订单", text(activity, R.id.mes));
        // Only the prefix is fixed; the rest depends on the distance from the stored position.
        assertTrue(text(activity, R.id.xiangxi).startsWith("1.2公里/3公斤/距你"));
        activity.findViewById(R.id.jiedan).performClick();
        waitForToast("抢单成功");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("W1003", detail.getStringExtra("ordernum"));
        assertTrue(activity.isFinishing());
        assertEquals("2", post(GlobalConstants.order_detail, "uid", "1", "ordernum", "W1003")
                .getAsJsonObject("order").get("status").getAsString());
    }

    @Test
    public void orderAlreadyTakenIsRefused() throws Exception {
        // Rider 2 takes W1005 directly at the server first, so rider 1's grab must fail.
        assertEquals("10001", post(GlobalConstants.choose_order_sub, "uid", "2", "ordernum", "W1005")
                .get("resultcode").getAsString());
        QiangDanActivity activity = push("W1005", "花市街5号--花店", "12.00", "30.2741");
        activity.findViewById(R.id.jiedan).performClick();
        waitForToast("该订单已被抢");
        assertTrue(activity.isFinishing());
        // A refused grab closes the pop-up without opening the order.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pushWithoutStoredLocationClosesTheAlert() throws Exception {
        // With an empty stored lat, the pop-up has finished by the end of the nine-second wait.
        assertTrue(push("W1004", "健康路9号--第一医院门诊楼", "30.00", "").isFinishing());
    }
}
