/*
 * Checks the messages and platform news tabs of HomeActivity for rider 1. openTab starts the home
 * screen, switches to the tab, finds its fragment and waits until its list shows rows, keeping the
 * fragment in a field for the reload check. Each row is read through the child views of its
 * expandable_text group: child 0 holds the title and child 2 holds the body.
 */
package com.ly.quanminsudumm;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.quanminsudumm.activities.HomeActivity;
import com.ly.quanminsudumm.constants.GlobalConstants;
import com.ly.quanminsudumm.fragments.DongtaiFragment;
import com.ly.quanminsudumm.fragments.MessageFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The messages and platform news tabs of HomeActivity. */
public class MessagesTest extends AppTestBase {
    /**
     * Set by openTab and read afterwards, when reloads checks the tab's refresh.
     */
    private Fragment tab;

    private RecyclerView openTab(int button, Class<? extends Fragment> type) throws Exception {
        loggedIn("1");
        HomeActivity home = start(HomeActivity.class);
        click(home, button);
        Fragment fragment = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) fragment = f;
        RecyclerView rv = fragment.getView().findViewById(R.id.rv);
        // More than one child means at least two rows are bound, so the rows the tests read are
        // laid out.
        waitUntil(() -> rv.getChildCount() > 1);
        this.tab = fragment;
        return rv;
    }

    private static TextView line(RecyclerView rv, int row, int line) {
        // row is a child index among the RecyclerView's laid-out views, not an adapter position,
        // and line is a child index inside the row's expandable_text group.
        return (TextView) ((ViewGroup) rv.getChildAt(row).findViewById(R.id.expandable_text)).getChildAt(line);
    }

    @Test
    public void messagesListedUnfoldedAndMarkedRead() throws Exception {
        // The server reports 2 unread messages before the tab opens. By the time the first message
        // has been unfolded it reports 0.
        assertEquals("2", post(GlobalConstants.index, "uid", "1").get("message_r_count").getAsString());
        RecyclerView rv = openTab(R.id.rb_message, MessageFragment.class);
        assertEquals("新的评价", line(rv, 0, 0).getText().toString());
        assertEquals("订单R2004的用户给了您5星评价：送货很快，态度很好！", line(rv, 0, 2).getText().toString());
        assertEquals("提现驳回通知", line(rv, 2, 0).getText().toString());
        // The body shows at most three lines until its group is clicked, which lifts the limit to
        // Integer.MAX_VALUE.
        assertEquals(3, line(rv, 0, 2).getMaxLines());
        rv.getChildAt(0).findViewById(R.id.expandable_text).performClick();
        assertEquals(Integer.MAX_VALUE, line(rv, 0, 2).getMaxLines());
        assertEquals("0", post(GlobalConstants.index, "uid", "1").get("message_r_count").getAsString());
        reloads(tab, rv, tab.getView().findViewById(R.id.refresh));
    }

    @Test
    public void platformNewsListed() throws Exception {
        RecyclerView rv = openTab(R.id.rb_dongtai, DongtaiFragment.class);
        assertEquals("新版本上线", line(rv, 0, 0).getText().toString());
        assertEquals("提现规则调整", line(rv, 2, 0).getText().toString());
        assertEquals("雨雪等恶劣天气期间，每完成一单额外补贴1元，补贴随订单收入发放。", line(rv, 1, 2).getText().toString());
        reloads(tab, rv, tab.getView().findViewById(R.id.refresh));
    }
}
