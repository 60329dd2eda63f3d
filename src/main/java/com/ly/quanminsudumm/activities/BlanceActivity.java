/*
 * Shows the account balance screen with a detail link and a two-step recharge flow. Tapping the
 * recharge row opens a first popup whose select callback records the chosen price in mPrice. Its
 * next callback dismisses that popup and opens a second popup built from the price. Both popups go
 * through showAndChange, which dims the activity window while a popup is open and restores it when
 * the popup is dismissed.
 */
package com.ly.quanminsudumm.activities;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ly.quanminsudumm.R;
import com.ly.quanminsudumm.wight.ViewTitle;
import com.ly.quanminsudumm.window.RechargePoPu;
import com.ly.quanminsudumm.window.RechargePopu2;

import qiu.niorgai.StatusBarCompat;

public class BlanceActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Window attributes used to change the activity's alpha; they are refreshed from getWindow()
     * before each change.
     */
    private WindowManager.LayoutParams params;
    /**
     * Price last chosen in the first recharge popup; null until select is called.
     */
    private String mPrice;

    @Override
    protected void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.alertdialog_line));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blance;
    }

    @Override
    protected void initView() {
        ViewTitle titlebar= (ViewTitle) findViewById(R.id.titlebar);
        titlebar.setTitleName(R.string.account_blance);
        TextView tv_right= (TextView) titlebar.activateView(ViewTitle.TitleType.RTEXT);
        tv_right.setText("明细");
        titlebar.activateView(ViewTitle.TitleType.BACK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_right.setOnClickListener(this);

        View rl_recharge= findViewById(R.id.rl_recharge);
        rl_recharge.setOnClickListener(this);

        View rl_reflect= findViewById(R.id.rl_reflect);
        rl_reflect.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_right:
                startActivity(new Intent(this,DetailActivity.class));
                break;
            case R.id.rl_recharge:
                showRechargePopuWindow();
                break;
            case R.id.rl_reflect:
                break;
        }
    }


    private void showRechargePopuWindow(){
        RechargePoPu popupWindow = new RechargePoPu(this) {
            @Override
            public void next() {
                dismiss();
                // dismiss runs the first popup's dismiss listener, so alpha returns to 1 before
                // the second popup dims the window to 0.7 again.
                showRechargePopu2(mPrice);
            }

            @Override
            public void select(String price) {
                 mPrice = price;
                Log.i("info",price);
            }
        };

        showAndChange(popupWindow);
    }

    private void showAndChange(PopupWindow popupWindow ){
        // The popup is anchored at the bottom center of the view with id main.
        popupWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        params = getWindow().getAttributes();
        // 0.7 dims the whole activity window behind the popup, and the dismiss listener below sets
        // it back to 1.
        params.alpha = 0.7f;
        getWindow().setAttributes(params);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    private void showRechargePopu2(String price){
        // The second popup receives the stored price; cancel only dismisses it, which restores the
        // window alpha.
        RechargePopu2 popupWindow = new RechargePopu2(this,price) {
            @Override
            public void cancel() {
                dismiss();
            }

            @Override
            public void recharge() {
                Log.i("info","============================");
            }
        };
        showAndChange(popupWindow);
    }
}
