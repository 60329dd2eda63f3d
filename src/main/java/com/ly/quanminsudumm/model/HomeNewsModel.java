package com.ly.quanminsudumm.model;

import java.util.List;

/**
 * Platform news (platnews); collapsed is only set on the client.
 */
public class HomeNewsModel {

    private String positionself;
    private List<ContentBean> content;

    public String getPositionself() {
        return positionself;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    /**
     * Reuses the message row fields, including the client-only collapsed flag.
     */
    public static class ContentBean extends MessageModel.ContentBean {
    }
}
