package com.ly.quanminsudumm;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.gson.JsonObject;
import com.ly.quanminsudumm.activities.OrderDetailActivity;
import com.ly.quanminsudumm.constants.GlobalConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The order detail, and its address split. */
public class OrderDetailTest extends AppTestBase {

    private OrderDetailActivity open(String ordernum) throws Exception {
        loggedIn("1");
        OrderDetailActivity a = start(OrderDetailActivity.class, new Intent(app, OrderDetailActivity.class)
                .putExtra("ordernum", ordernum).putExtra("kind", "grab"));
        // The order number appearing shows that the detail answer has been applied to the views.
        waitUntil(() -> text(a, R.id.tv_order_num).equals(ordernum));
        return a;
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
    }

    private void fix() {
        // The fix shares the pickup's longitude and lies 0.01 degrees of latitude north of it.
        // That is about 0.01 × 111.2 km, shown as 1.11 km.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2841);
        fix.setLongitude(120.1551);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @Test
    public void detailLoadsAcceptsCallsAndNavigates() throws Exception {
        fix();
        // A maps activity with an ACTION_VIEW filter for the geo scheme is registered, so a geo
        // intent has an activity to resolve to.
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.MapActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, geo);

        OrderDetailActivity a = open("W1001");
        assertEquals("8.00元", text(a, R.id.tv_detail_feiyong));
        assertEquals("文件", text(a, R.id.tv_type));
        assertEquals("请轻拿轻放", text(a, R.id.tv_bz));
        assertEquals("门牌号:502", text(a, R.id.tv_send_3));
        assertEquals("确认接单", text(a, R.id.tv_detail_jiedan));
        waitUntil(() -> text(a, R.id.tv_junin).equals("取货地距您1.11公里"));

        click(a, R.id.tv_nav);
        // Navigation opens a geo Uri holding the pickup coordinates with six decimals, both as the
        // point and as the query.
        assertEquals("geo:30.274100,120.155100?q=30.274100,120.155100",
                shadowOf(app).getNextStartedActivity().getDataString());

        click(a, R.id.tv_detail_jiedan);
        confirm();
        waitForToast("抢单成功");
        JsonObject order = post(GlobalConstants.order_detail, "uid", "1", "ordernum", "W1001").getAsJsonObject("order");
        assertEquals("2", order.get("status").getAsString());
        // After the grab, the call row switches to contacting the sender and the accept button is
        // hidden.
        waitUntil(() -> text(a, R.id.tv_call).equals("联系发货人"));
        assertEquals(View.GONE, a.findViewById(R.id.tv_detail_jiedan).getVisibility());

        click(a, R.id.rl_call);
        confirm();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13511110001", call.getDataString());
    }

    @Test
    public void routeStartsFromAFixThatComesAfterTheOrder() throws Exception {
        fix();
        // Location permissions start denied, so the screen has to ask for them.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        OrderDetailActivity a = open("W1001");
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // PERMISSION_GRANTED is 0, so a fresh int array of the same length reports every requested
        // permission as granted. The distance appearing afterwards shows that the route starts
        // from a fix obtained after the grant.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        waitUntil(() -> text(a, R.id.tv_junin).equals("取货地距您1.11公里"));
    }

    @Test
    public void addressSplitsOnDoubleDashWithPlaceholder() throws Exception {
        // W1002's addresses are split on "--". The delivery address has no second part, so the
        // second line shows a placeholder and the third line is hidden.
        OrderDetailActivity a = open("W1002");
        assertEquals("文化路66号", text(a, R.id.tv_send_1));
        assertEquals("花园小区7幢", text(a, R.id.tv_send_2));
        assertEquals("东湖路18号", text(a, R.id.tv_receive_1));
        assertEquals("暂无详细地址", text(a, R.id.tv_receive_2));
        assertEquals(View.GONE, a.findViewById(R.id.tv_receive_3).getVisibility());
        // This test simulates no fix, so the distance line stays empty.
        assertEquals("", text(a, R.id.tv_junin));
    }
}
