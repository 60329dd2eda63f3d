/*
 * Checks MyPicketActivity as user 1 against the wallet data from the test server. open waits until
 * the shown balance equals the server's money string, and withdraw goes through the confirm dialog
 * into the pop-up and submits an amount with a payment button. row binds a fresh holder, so any
 * adapter position can be read whether it is laid out or not. Server replies are fetched again
 * after each action to check what was recorded.
 */
package com.ly.quanminsudumm;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;
import com.ly.quanminsudumm.activities.MyPicketActivity;
import com.ly.quanminsudumm.constants.GlobalConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The wallet and a withdrawal, and the rules it rests on. */
public class WalletTest extends AppTestBase {

    private MyPicketActivity open() throws Exception {
        loggedIn("1");
        MyPicketActivity wallet = start(MyPicketActivity.class);
        String money = post(GlobalConstants.my_money, "uid", "1").get("money").getAsString();
        // The match is on the exact string, so the view must show money in the same form the
        // server sends it.
        waitUntil(() -> text(wallet, R.id.tv_blance).equals(money));
        return wallet;
    }

    private PopupWindow withdraw(MyPicketActivity wallet, String amount, int way) {
        click(wallet, R.id.rl_reflect);
        // The dialog's btn_pos leads on to the pop-up that holds the amount field and the payment
        // choices.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View view = popup.getContentView();
        ((TextView) view.findViewById(R.id.et_money)).setText(amount);
        view.findViewById(way).performClick();
        view.findViewById(R.id.bt_reflect).performClick();
        return popup;
    }

    private static String[] row(RecyclerView rv, int position) {
        // Binds a new holder of view type 0 at position, so rows are read regardless of scrolling;
        // only rows of that type fit this layout.
        BaseViewHolder holder = (BaseViewHolder) rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, position);
        String[] texts = new String[3];
        int[] ids = {R.id.tv_title, R.id.tv_status, R.id.tv_price};
        for (int i = 0; i < 3; i++) texts[i] = ((TextView) holder.itemView.findViewById(ids[i])).getText().toString();
        return texts;
    }

    @Test
    public void walletListedAndWithdrawalRecorded() throws Exception {
        MyPicketActivity wallet = open();
        assertEquals("300", text(wallet, R.id.tv_baozhengjin));
        RecyclerView rv = wallet.findViewById(R.id.rv);
        footer(rv, "没有更多了");
        double before = Double.parseDouble(text(wallet, R.id.tv_blance));
        PopupWindow popup = withdraw(wallet, "500", R.id.rb_wechat);
        waitForToast("提现成功");
        JsonObject money = post(GlobalConstants.my_money, "uid", "1");
        // A 500 withdrawal lowers the server balance by exactly 500, and the newest record (cztc
        // index 0) holds amount "500.00" with account_type "1" for the rb_wechat choice.
        assertEquals(before - 500, money.get("money").getAsDouble(), 0.001);
        JsonObject record = money.getAsJsonArray("cztc").get(0).getAsJsonObject();
        assertEquals("500.00", record.get("amount").getAsString());
        assertEquals("1", record.get("account_type").getAsString());
        waitUntil(() -> text(wallet, R.id.tv_blance).equals(money.get("money").getAsString()));
        assertFalse(popup.isShowing());
        assertEquals("提现--微信 [审核中] 500.00", String.join(" ", row(rv, 0)));
    }

    @Test
    public void withdrawalUnder500OrNotInHundredsRefused() throws Exception {
        MyPicketActivity wallet = open();
        JsonObject before = post(GlobalConstants.my_money, "uid", "1");
        // 400 is under 500 and 550 is not a multiple of 100, so both get the same refusal toast
        // and the pop-up closes.
        for (String amount : new String[]{"400", "550"}) {
            PopupWindow popup = withdraw(wallet, amount, R.id.rb_alipay);
            waitForToast("提现金额必须大于等于500元，整百方可提现。");
            assertFalse(popup.isShowing());
        }
        // JsonObject equality compares the whole reply, so any change to the balance or to the
        // records fails here.
        assertEquals(before, post(GlobalConstants.my_money, "uid", "1"));
    }

    @Test
    public void recordTitlesAndStatesByTypeAndStatus() throws Exception {
        MyPicketActivity wallet = open();
        RecyclerView rv = wallet.findViewById(R.id.rv);
        String[][] rows = {{"送货订单", "", "+12.50"}, {"买东西订单", "", "+18.00"}, {"提现--支付宝", "[审核中]", "500.00"},
                {"排队订单", "", "+15.00"}, {"送货订单", "", "+26.00"}, {"提现--支付宝", "[已驳回]", "600.00"},
                {"提现--微信", "[已完成]", "500.00"}};
        // Newer records, such as a withdrawal made earlier on the same server run, come first, so
        // the seven expected rows are compared from newer on. With 9 records, newer is 2 and
        // positions 2 to 8 are checked.
        int newer = post(GlobalConstants.my_money, "uid", "1").getAsJsonArray("cztc").size() - rows.length;
        for (int i = 0; i < rows.length; i++) assertEquals(String.join(" ", rows[i]), String.join(" ", row(rv, newer + i)));
    }

    @Test
    public void walletReloadedWithServerDownThenBackAndEmptied() throws Exception {
        MyPicketActivity wallet = open();
        RecyclerView rv = wallet.findViewById(R.id.rv);
        SwipeRefreshLayout refresh = wallet.findViewById(R.id.refresh);
        footer(rv, "没有更多了");
        reloads(wallet, rv, refresh);
    }
}
