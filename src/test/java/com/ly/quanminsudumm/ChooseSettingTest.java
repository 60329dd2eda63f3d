/*
 * Tests the order-type settings screen. The four check boxes are read as a string of 1s and 0s in
 * BOXES order, so each expected state compares as a plain string.
 */
package com.ly.quanminsudumm;

import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.ly.quanminsudumm.activities.ChooseSettingActivity;
import com.ly.quanminsudumm.activities.HomeActivity;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.fragments.OrderFragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order-type settings opened from the order tab, shown from and saved to the server. */
public class ChooseSettingTest extends AppTestBase {
    private static final int[] BOXES = {R.id.rb_open_delivery, R.id.rb_close_delivery, R.id.rb_open_pick, R.id.rb_close_pick};

    private static String checked(ChooseSettingActivity activity) {
        StringBuilder s = new StringBuilder();
        // Order is delivery open, delivery close, pick open, pick close, so 1001 means delivery
        // open and pick closed.
        for (int id : BOXES) s.append(((CheckBox) activity.findViewById(id)).isChecked() ? 1 : 0);
        return s.toString();
    }

    @Test
    public void settingsShownToggledAndSaved() throws Exception {
        loggedIn("1");
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.rb_order).performClick();
        idle();
        // Tabs share ids, so the right text is looked up inside the order fragment's view.
        fragmentView(home, OrderFragment.class).findViewById(R.id.tv_right).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseSettingActivity.class.getName(), intent.getComponent().getClassName());
        ChooseSettingActivity activity = start(ChooseSettingActivity.class, intent);
        waitUntil(() -> checked(activity).equals("1001"));
        click(activity, R.id.ll_delivery_close);
        click(activity, R.id.ll_pick_open);
        // Each tap checks its own box and clears its pair, so 1001 becomes 0110 with no server
        // round trip.
        assertEquals("0110", checked(activity));
        click(activity, R.id.tv_right);
        waitForToast("保存成功");
        assertTrue(activity.isFinishing());
        // Reads back what the server stored for rider 1: system_order 0 and tailwind_order 1 after
        // saving 0110.
        JsonObject data = post(GlobalConstants.riderOrderType, "rider_id", "1").getAsJsonObject("data");
        assertEquals(Arrays.asList("0", "1"), Arrays.asList(data.get("system_order").getAsString(),
                data.get("tailwind_order").getAsString()));
    }

    @Test
    public void eachRowChecksItsBoxAndUnchecksItsPair() throws Exception {
        loggedIn("2");
        ChooseSettingActivity activity = start(ChooseSettingActivity.class);
        waitUntil(() -> checked(activity).equals("1010"));
        int[] rows = {R.id.ll_delivery_close, R.id.ll_pick_close, R.id.ll_delivery_open, R.id.ll_pick_open, R.id.ll_pick_open};
        // Each entry is the state after the row at the same index. Tapping pick open a second time
        // leaves 1010, so a repeated tap never clears its box.
        String[] after = {"0110", "0101", "1001", "1010", "1010"};
        for (int i = 0; i < rows.length; i++) {
            click(activity, rows[i]);
            assertEquals(after[i], checked(activity));
        }
    }
}
