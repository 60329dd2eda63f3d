/*
 * Parses the text of an incoming custom push message as JSON into a PushModel. It then opens the
 * grab-order screen with that model in the "model" extra.
 */
package com.ly.quanminsudumm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.ly.quanminsudumm.activities.QiangDanActivity;
import com.ly.quanminsudumm.model.PushModel;

/**
 * 自定义推送消息（订单 JSON）打开抢单页
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushModel model = new Gson().fromJson(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), PushModel.class);
        // NEW_TASK is needed because a receiver's context is not an activity.
        context.startActivity(new Intent(context, QiangDanActivity.class)
                .putExtra("model", model)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
