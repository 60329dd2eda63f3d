package com.ly.quanminsudumm.model;

/**
 * Work status or bond answer: data, and tui_time for the grab countdown.
 */
public class ShangbanModel {

    private String data;
    /**
     * tui_time is text; parse it before using it as the grab countdown.
     */
    private String tui_time;

    public String getData() {
        return data;
    }

    public String getTui_time() {
        return tui_time;
    }
}
