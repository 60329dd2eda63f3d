/*
 * Drives the order tab of HomeActivity against the test server. openOrders logs in as user "1",
 * switches to the order tab, keeps the OrderFragment's view and RecyclerView in page and rv, and
 * waits for the seven rows the default tab shows. showTab selects a tab and waits until the labels
 * collected by rows() match the given list exactly. row and started let a test press a button in a
 * laid-out row and check which activity that press launched. Every helper except the paging test's
 * own setup relies on openOrders setting page and rv first.
 */
package com.ly.quanminsudumm;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.quanminsudumm.activities.EnsureActivity;
import com.ly.quanminsudumm.activities.HomeActivity;
import com.ly.quanminsudumm.activities.ShouhuoActivity;
import com.ly.quanminsudumm.activities.WriteEvalutionActivity;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.fragments.OrderFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The order tab's list by tab and date, and its contact and confirm buttons by status. */
@Config(qualifiers = "w360dp-h4000dp")
public class OrderListTest extends AppTestBase {
    /**
     * Labels shown in each order row's tv_0; the tests name rows by these to check which orders a
     * tab lists and in what order.
     */
    private static final String R1 = "延安路50号--金融中心B座", R2 = "环城北路30号--洁净干洗店", R3 = "菜市桥5号--水果店",
            R4 = "花市街5号--花店", R5 = "剧院路1号--大剧院售票处", R6 = "人民路1号--早餐店", R7 = "科技园路100号--创业大厦";
    private View page;
    private RecyclerView rv;

    private void openOrders() throws InterruptedException {
        loggedIn("1");
        HomeActivity activity = start(HomeActivity.class);
        activity.findViewById(R.id.rb_order).performClick();
        idle();
        page = fragmentView(activity, OrderFragment.class);
        rv = page.findViewById(R.id.rv);
        // Seven is the size of the default tab's list, in the order checked by
        // tabsShowTheirOrdersAndRowsFollowStatus.
        waitUntil(() -> rows().size() == 7);
    }

    /**
     * The wait only ends when the list equals rows exactly, so a missing order, an extra order or
     * a wrong order all keep it waiting; an empty rows argument waits for an empty list.
     */
    private void showTab(int index, String... rows) throws InterruptedException {
        ((TabLayout) page.findViewById(R.id.tab)).getTabAt(index).select();
        waitUntil(() -> rows().equals(Arrays.asList(rows)));
    }

    private List<String> rows() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            // Holders of any other view type are left out, so only order rows are counted.
            if (holder != null && holder.getItemViewType() == 0) texts.add(text(holder, R.id.tv_0));
        }
        return texts;
    }

    /**
     * Throws NullPointerException if the row at position i is not laid out.
     */
    private View row(int i, int id) {
        return rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private Intent started(Class<?> type, String ordernum) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls check
        // launches in the order they happened.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(ordernum, intent.getStringExtra("ordernum"));
        return intent;
    }

    @Test
    public void listByTabAndDateWithButtons() throws Exception {
        openOrders();
        showTab(1, R1, R2);
        // In tab 1 the same button opens different screens by row: row 0 (R1) goes to
        // ShouhuoActivity with type "orderList", and row 1 (R2) goes to EnsureActivity.
        row(0, R.id.bt_ensure_complete).performClick();
        assertEquals("orderList", started(ShouhuoActivity.class, "R2001").getStringExtra("type"));
        row(1, R.id.bt_ensure_complete).performClick();
        started(EnsureActivity.class, "R2002");
        row(0, R.id.bt_contact_user).performClick();
        // The contact sheet is the first child of the dialog's content frame, and its child 1 is
        // the row that shows the number.
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("联系收货人：13622222001", ((TextView) sheet.getChildAt(1)).getText().toString());
        sheet.getChildAt(1).performClick();
        // Read directly rather than through started(), because the call intent names no component
        // to compare.
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13622222001", call.getDataString());

        showTab(2, R4, R3, R5, R7);
        row(0, R.id.bt_contact_user).performClick();
        started(WriteEvalutionActivity.class, "R2004");
        // Choosing a day three days back and confirming narrows tab 2 from four rows to R5 alone,
        // and the label then shows that date in %tF form (year-month-day).
        page.findViewById(R.id.tv_select_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> rows().equals(Arrays.asList(R5)));
        assertEquals(String.format("%tF", day), ((TextView) page.findViewById(R.id.tv_select_time)).getText().toString());
    }

    @Test
    public void tabsShowTheirOrdersAndRowsFollowStatus() throws Exception {
        openOrders();
        waitUntil(() -> rows().equals(Arrays.asList(R4, R3, R1, R2, R6, R5, R7)));
        String[][] expected = {
                {"联系用户", app.getString(R.string.ensure_shouhuo), ""},
                {"联系用户", app.getString(R.string.ensure_complete), ""},
                {"查看评价", "已完成", "收货码:5821"},
                {"查看评价", "已完成", "收货码:3067"}};
        // In the default order R4, R3, R1, R2, ..., positions 2, 3, 1, 0 are R1, R2, R3, R4,
        // matching the rows of expected in turn. R1 and R2 carry action buttons and no receive
        // code, while R3 and R4 show a finished state and a code.
        int[] positions = {2, 3, 1, 0};
        for (int i = 0; i < positions.length; i++) {
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(positions[i]);
            assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.bt_contact_user).getVisibility());
            assertEquals(Arrays.asList(expected[i]), Arrays.asList(text(holder, R.id.bt_contact_user),
                    text(holder, R.id.bt_ensure_complete), text(holder, R.id.tv_receive_code)));
        }
        // Switching through tabs 2 and 3 and back to 1 checks that each switch replaces the list,
        // since every showTab compares the whole list.
        showTab(2, R4, R3, R5, R7);
        showTab(3, R4, R3, R1, R2);
        showTab(1, R1, R2);
    }

    @Test
    public void nextPageAndAFailedRefresh() throws Exception {
        // Eleven orders, W1001 to W1011, are added for user "2" before the app starts, so the
        // first load shows 11 items; scrolling to position 10, the last of them, must raise the
        // count to 12.
        for (int i = 1; i <= 11; i++) {
            post(GlobalConstants.choose_order_sub, "uid", "2", "ordernum", "W" + (1000 + i));
        }
        loggedIn("2");
        HomeActivity activity = start(HomeActivity.class);
        activity.findViewById(R.id.rb_order).performClick();
        page = fragmentView(activity, OrderFragment.class);
        rv = page.findViewById(R.id.rv);
        waitUntil(() -> rv.getAdapter().getItemCount() == 11);
        rv.scrollToPosition(10);
        waitUntil(() -> rv.getAdapter().getItemCount() == 12);

        SwipeRefreshLayout refresh = page.findViewById(R.id.refresh);
        TestServer.stop();
        // With the server stopped, the refresh must end with the spinner cleared and the latest
        // dialog no longer showing, instead of hanging. The fragment at index 1 of the support
        // manager is taken as the OrderFragment.
        refresh.setRefreshing(true);
        ((OrderFragment) activity.getSupportFragmentManager().getFragments().get(1)).onRefresh();
        waitUntil(() -> !refresh.isRefreshing() && !ShadowDialog.getLatestDialog().isShowing());
        // Restarts the server, which by TestServer's rule brings back fresh seed data for the
        // tests that follow.
        TestServer.start();
    }
}
