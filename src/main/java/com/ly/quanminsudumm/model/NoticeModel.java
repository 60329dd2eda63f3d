/*
 * Holds a resultcode and a nested content object whose own content string is the notice's HTML.
 */
package com.ly.quanminsudumm.model;

/**
 * The platform notice (mymessage type 1); content holds HTML.
 */
public class NoticeModel {

    private String resultcode;
    private ContentBean content;

    public String getResultcode() {
        return resultcode;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {

        private String content;

        public String getContent() {
            return content;
        }
    }
}
