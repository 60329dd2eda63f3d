/*
 * Keeps one static callback and calls it with an empty string when doCallBackMethod runs.
 */
package com.ly.quanminsudumm.mes;

public class CallBackUtils {
    private static CallBack callBack;

    public static void setCallBack(CallBack callBack) {
        CallBackUtils.callBack = callBack;
    }

    public static void doCallBackMethod() {
        callBack.doSomeThing("");
    }
}
