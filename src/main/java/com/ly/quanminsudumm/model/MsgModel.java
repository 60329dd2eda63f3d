package com.ly.quanminsudumm.model;

/**
 * Result code with a text in msg.
 */
public class MsgModel {

    /**
     * resultcode is text, so compare it as a string, not as an int.
     */
    private String resultcode;
    private String msg;

    public String getResultcode() {
        return resultcode;
    }

    public String getMsg() {
        return msg;
    }
}
