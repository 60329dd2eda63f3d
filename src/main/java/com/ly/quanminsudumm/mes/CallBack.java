package com.ly.quanminsudumm.mes;

/**
 * Single-method callback that hands a raw JSON string to the receiver; parsing is left to the
 * implementer.
 */
public interface CallBack {
    void doSomeThing(String jsonStr);
}
