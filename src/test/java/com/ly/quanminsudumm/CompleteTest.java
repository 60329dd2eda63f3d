/*
 * Tests finishing a delivery with the receiver's code. The test asks the app to send the code,
 * then reads that code from the stub server's order detail. Afterwards it checks the order status
 * on the server and the broadcasts the app sent.
 */
package com.ly.quanminsudumm;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.ly.quanminsudumm.activities.EnsureActivity;
import com.ly.quanminsudumm.activities.OrderDetailActivity;
import com.ly.quanminsudumm.constants.GlobalConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Completion with the receiver's code, and a wrong code refused. */
public class CompleteTest extends AppTestBase {

    private static JsonObject order(String ordernum) throws Exception {
        return post(GlobalConstants.order_detail, "uid", "1", "ordernum", ordernum).getAsJsonObject("order");
    }

    private String sendCode(Activity ensure, String ordernum) throws Exception {
        click(ensure, R.id.bt_send);
        waitForToast("验证码已发送给收货人");
        // The code is read from the order's codenum field on the server, since the receiver's
        // message is not visible to the test.
        return order(ordernum).get("codenum").getAsString();
    }

    private boolean broadcast(String action) {
        // True if any broadcast sent through the application so far has this action.
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    @Test
    public void receiverCodeCompletesOrderAndClosesDetail() throws Exception {
        loggedIn("1");
        OrderDetailActivity detail = start(OrderDetailActivity.class,
                new Intent(app, OrderDetailActivity.class).putExtra("ordernum", "R2002"));
        waitUntil(() -> text(detail, R.id.tv_detail_enter).equals("确认完成"));
        click(detail, R.id.tv_detail_enter);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(EnsureActivity.class.getName(), next.getComponent().getClassName());
        EnsureActivity ensure = start(EnsureActivity.class, next);

        type(ensure, R.id.et, sendCode(ensure, "R2002"));
        click(ensure, R.id.bt);
        waitForToast("订单已完成");
        assertTrue(ensure.isFinishing());
        // Status 3 is what the server records once the order is completed.
        assertEquals("3", order("R2002").get("status").getAsString());
        assertTrue(broadcast("order.refresh") && broadcast("order.enter.success"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void emptyOrWrongCodeRefused() throws Exception {
        // Brings W1003 to the state confirmation needs: rider 1 takes it, then uploads two pickup
        // photos directly at the server.
        post(GlobalConstants.choose_order_sub, "uid", "1", "ordernum", "W1003");
        post(GlobalConstants.upload_quhuo_photo, "rid", "1", "ordernum", "W1003", "photo1", "AA==", "photo2", "AA==");
        loggedIn("1");
        EnsureActivity ensure = start(EnsureActivity.class, new Intent(app, EnsureActivity.class)
                .putExtra("ordernum", "W1003").putExtra("type", "orderList"));
        click(ensure, R.id.bt);
        waitForToast("验证码不能为空");
        // Clears the recorded toasts, so the following waits only see toasts raised from here on.
        ShadowToast.reset();
        type(ensure, R.id.et, sendCode(ensure, "W1003") + "0");
        click(ensure, R.id.bt);
        waitForToast("收货码错误");
        assertFalse(ensure.isFinishing());
        // Status stays 2, the value after the grab, so the refused code changed nothing on the
        // server.
        assertEquals("2", order("W1003").get("status").getAsString());
    }
}
