/*
 * Drives the home tab of HomeActivity against the test server for rider 1, in one fixed sequence
 * whose steps rely on the server changes made by the steps before them. A simulated GPS fix is fed
 * in before the activity is built. The test checks the first order row, the duty button, the
 * notice web view and the message badge, then grabs an order through its confirm dialog and goes
 * on duty. It then covers three more cases: refreshing after the list has ended, a stale grab
 * dialog, and refreshing with the server stopped. The helpers turn view or server state into
 * booleans and strings that waitUntil conditions can poll.
 */
package com.ly.quanminsudumm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ly.quanminsudumm.activities.HomeActivity;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.fragments.HomeFragment;
import com.ly.quanminsudumm.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab lists orders to grab, grabs one, goes on duty, uploads the position, shows notice and badge. */
public class HomeTest extends AppTestBase {

    /**
     * Returns the tv_0 text of the row bound at adapter position 0, or an empty string while no
     * holder is bound there, so it can be polled before the list has loaded.
     */
    private static String row0(RecyclerView rv) {
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(0);
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(R.id.tv_0)).getText().toString();
    }

    /** Scrolls to the end of the list; true once it holds the rows and its footer says there are no more. */
    private static boolean allShown(RecyclerView rv, int rows) {
        // Scrolling binds the last item, because findViewHolderForAdapterPosition only finds
        // holders for laid-out positions.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        // Rows take positions 0 to rows-1, so the footer sits at position rows. For example, with
        // rows = 10 the adapter must hold 11 items and the footer is at position 10.
        RecyclerView.ViewHolder footer = rv.findViewHolderForAdapterPosition(rows);
        return rv.getAdapter().getItemCount() == rows + 1 && footer != null && footer.itemView instanceof TextView
                && ((TextView) footer.itemView).getText().toString().equals("没有更多了");
    }

    /**
     * Any failure, such as the server not answering yet or the key being absent, counts as false
     * so the check can be retried by waitUntil.
     */
    private static boolean serverHas(String expected, String key, String path, String... params) {
        try {
            // Gson's get returns null for a missing key, so getAsString throws and the catch turns
            // that into false.
            return expected.equals(post(path, params).get(key).getAsString());
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void homeGrabsDutyLocationNoticeBadge() throws Exception {
        // The fix is simulated before the activity is set up, and these coordinates come back
        // below as the lat and lng strings in SPUtils and as the uploaded position.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Every MediaPlayer created from here on is recorded, so the player created last can be
        // checked after going on duty.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        loggedIn("1");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        TextView duty = activity.findViewById(R.id.tv_shangban);
        WebView notice = activity.findViewById(R.id.webNotice);
        // The list, duty label, notice HTML and badge all arrive asynchronously, so all four are
        // awaited together before the assertions that read them.
        waitUntil(() -> row0(rv).equals("火车东站--东广场出口") && duty.getText().toString().equals("立即上班")
                && shadowOf(notice).getLastLoadData() != null
                && activity.findViewById(R.id.mes_tv).getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(notice).getLastLoadData().data.contains("雨天配送提醒"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_notice).getVisibility());
        assertEquals("30.2741", SPUtils.get(app, "lat", ""));
        assertEquals("120.1551", SPUtils.get(app, "lng", ""));
        // The position reaches the server as "lat,lng" in the positionself field of the platnews
        // answer. This is polled because the upload happens after the fix, at its own time.
        waitUntil(() -> serverHas("30.2741,120.1551", "positionself", GlobalConstants.platnews, "uid", "1"));

        // Grabbing asks for confirmation first, and pressing the dialog's positive button sends
        // the grab.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_grab).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确定接受此订单?", ((TextView) confirm.findViewById(R.id.tv_msg)).getText().toString());
        confirm.findViewById(R.id.btn_pos).performClick();
        waitForToast("抢单成功");
        // Status "2" for W1011 shows that the grab reached the server. A different first row
        // afterwards shows that the grabbed order left the list.
        assertEquals("2", post(GlobalConstants.order_detail, "uid", "1", "ordernum", "W1011")
                .getAsJsonObject("order").get("status").getAsString());
        waitUntil(() -> row0(rv).equals("学院路12号--3号楼502室"));

        // Going on duty flips the label, makes changeWorkStatus with type 1 answer "1", and starts
        // the most recently created media player.
        duty.performClick();
        waitUntil(() -> duty.getText().toString().equals("立即下班"));
        assertEquals("1", post(GlobalConstants.changeWorkStatus, "rider_id", "1", "type", "1").get("data").getAsString());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());

        // an order given back makes eleven: a pull to refresh after the list had ended shows the next page again
        waitUntil(() -> allShown(rv, 10));
        // Giving W1011 back through reback leaves eleven orders on the server, one more than the
        // ten now listed.
        post(GlobalConstants.reback, "rid", "1", "ordernum", "W1011");
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh);
        // SwipeRefreshLayout.setRefreshing does not call its listener, so the pull is mimicked by
        // setting the spinner and calling onRefresh on the home fragment directly.
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        refresh.setRefreshing(true);
        home.onRefresh();
        waitUntil(() -> !refresh.isRefreshing());
        waitUntil(() -> allShown(rv, 11));

        // another rider takes the order while its confirm dialog is open and the list refreshes: that order is asked for
        rv.scrollToPosition(0);
        // idle lets the scroll lay out position 0, so its holder can be found.
        idle();
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_grab).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        // Rider 2 takes W1001 on the server while rider 1's dialog is still open. The broadcast
        // then makes the list reload, and the first row changes before the stale dialog is
        // confirmed.
        post(GlobalConstants.choose_order_sub, "uid", "2", "ordernum", "W1001");
        app.sendBroadcast(new Intent("order.refresh"));
        waitUntil(() -> !row0(rv).isEmpty() && !row0(rv).equals("学院路12号--3号楼502室"));
        second.findViewById(R.id.btn_pos).performClick();
        waitForToast("该订单已被抢");

        // with the server gone a pull to refresh still ends
        TestServer.stop();
        // The spinner must stop even though the request fails.
        refresh.setRefreshing(true);
        home.onRefresh();
        waitUntil(() -> !refresh.isRefreshing());

        // once the screen is gone, location fixes no longer reach it
        controller.destroy();
        // After destroy, the main looper is advanced six seconds so that delayed work runs. The
        // test has no assertion here and fails only if that work throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }
}
