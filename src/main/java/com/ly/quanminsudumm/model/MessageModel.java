/*
 * Holds a message list; each ContentBean carries title, time and content plus a collapsed flag,
 * and HomeNewsModel's beans inherit all of it.
 */
package com.ly.quanminsudumm.model;

import java.util.List;

/**
 * The rider's messages (mymessage); collapsed is only set on the client.
 */
public class MessageModel {

    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {

        private String title;
        private String time;
        private String content;
        /**
         * Starts false and is the only field with a setter.
         */
        private boolean collapsed;

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }

        public boolean isCollapsed() {
            return collapsed;
        }

        public void setCollapsed(boolean collapsed) {
            this.collapsed = collapsed;
        }
    }
}
